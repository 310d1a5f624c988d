package com.dorrotro.android.ui.adapter.accountoptions;

/**
 * One row of the account options list: icon, title and a line of description.
 */
public class AccountOption {

    private final int iconId;
    private final int titleId;
    private final String description;

    /**
     * iconId and titleId are resource ids. description is already text.
     */
    public AccountOption(int iconId, int titleId, String description) {
        this.iconId = iconId;
        this.titleId = titleId;
        this.description = description;
    }

    public int getIconId() {
        return iconId;
    }

    public int getTitleId() {
        return titleId;
    }

    public String getDescription() {
        return description;
    }
}
