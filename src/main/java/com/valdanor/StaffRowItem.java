/*
 * Holds one staff name as a list entry that always reports not being a header.
 */
package com.valdanor;

public class StaffRowItem implements ListItem {
    public final String staffName;

    public StaffRowItem(String staffName) {
        this.staffName = staffName;
    }

    @Override
    public boolean isSectionHeader() {
        return false;
    }

}
