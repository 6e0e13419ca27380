/*
 * Plain enum of four constants, carrying no fields or methods.
 */
package com.obmeren;

enum ResultAction 
{
	NATIVE_APP_INTENT,PRODUCT_SEARCH_LINK, ZXING_LINK, NONE
}
