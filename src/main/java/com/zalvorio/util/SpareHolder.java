/*
 * Declares another empty package-private class with no members at all.
 */
package com.zalvorio.util;

class SpareHolder  {
}
