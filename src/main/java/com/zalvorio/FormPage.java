package com.zalvorio;

/**
 * Enum to hold collision tab page key
 */
enum FormPage{
	
	/**
	 * One constant for each page of the collision form.
	 */
	accident_info,
	other_driver,
	police_info,
	additional_nfo;
}
