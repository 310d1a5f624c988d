package com.dorrotro.android.ui.color;

/**
 * The app's colours that screens set from code.
 */
public class ColorManager {

    private static final ColorManager instance = new ColorManager();

    public static ColorManager getInstance() {
        return instance;
    }

    private final AccountPainter accountPainter = new AccountPainter();

    public AccountPainter getAccountPainter() {
        return accountPainter;
    }

    /** Background of the contact list and of the screens drawn like it. */
    public int getContactListBackgroundColor() {
        return 0xFFF2F2F2;
    }

    /** Text of inputs and titles on the white account screens. */
    public int getItemTitleTextColor() {
        return 0xFF333333;
    }

    public int getHintTextColor() {
        return 0xFFAAAAAA;
    }

    /** Links (agreement, privacy) on the account screens. */
    public int getSideBarChooseTextColor() {
        return 0xFF3399FE;
    }
}
