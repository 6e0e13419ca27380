/*
 * Empty package-private class with no fields or methods.
 */
package com.obmeren;

class ScannerStub {

}
