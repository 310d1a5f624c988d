package com.dorrotro.android.ui.color;

/**
 * The app's colours that screens set from code.
 */
public class ColorManager {

    private static final ColorManager instance = new ColorManager();

    public static ColorManager getInstance() {
        return instance;
    }

    /** Background of the contact list and of the screens drawn like it. */
    public int getContactListBackgroundColor() {
        return 0xFFF2F2F2;
    }
}
