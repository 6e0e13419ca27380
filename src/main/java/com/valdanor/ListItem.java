/*
 * Lets staff list entries report whether they are section headings or staff rows.
 */
package com.valdanor;

public interface ListItem {
    public boolean isSectionHeader();
}
