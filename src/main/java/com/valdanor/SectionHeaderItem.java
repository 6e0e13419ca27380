/*
 * Titled list entry that always reports being a section header, so StaffListAdapter draws it as a
 * heading row.
 */
package com.valdanor;

public class SectionHeaderItem implements ListItem {
    private final String title;

    public SectionHeaderItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isSectionHeader() {
        return true;
    }

}
