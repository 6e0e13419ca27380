/*
 * Lowercases the string, then uppercases its first character and each character that follows
 * whitespace. For example, "hELLO  wORLD" becomes "Hello  World".
 */
package com.zalvorio.util;

public class TitleCaser {
	
	public String toTitleCase(String str) {
		
	    // toLowerCase uses the default locale, and a null argument throws NullPointerException.
	    str = str.toLowerCase();

	    boolean prevWasWhiteSp = true;
	    char[] chars = str.toCharArray();

	    for (int i = 0; i < chars.length; i++) {
	        if (Character.isWhitespace(chars[i])) {
	            prevWasWhiteSp = true;
	        }
	        else if (prevWasWhiteSp) {
	            chars[i] = Character.toUpperCase(chars[i]);
	            prevWasWhiteSp = false;
	        }
	    }

	    return new String(chars);
	}

}
