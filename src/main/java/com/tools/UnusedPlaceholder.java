/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.tools;

class UnusedPlaceholder {
}
