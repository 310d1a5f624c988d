package com.dorrotro.android.ui.color;

import android.preference.PreferenceManager;

import com.dorrotro.android.data.Application;
import com.jalmenix.phone.R;

/**
 * The app's colours that screens set from code.
 */
public class ColorManager {

    /**
     * Created eagerly, so one instance serves the whole app.
     */
    private static final ColorManager instance = new ColorManager();

    public static ColorManager getInstance() {
        return instance;
    }

    private final AccountPainter accountPainter = new AccountPainter();

    public AccountPainter getAccountPainter() {
        return accountPainter;
    }

    /** Background of the contact list and of the screens drawn like it; dark grey in night mode. */
    public int getContactListBackgroundColor() {
        // The preference is read on every call, so a night mode change shows on the next call.
        return PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
                .getBoolean("night_mode_string_key", false) ? 0xFF303030 : 0xFFF2F2F2;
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

    /** Background resource of the Me tab's profile header. */
    public int getMeInfoColor() {
        // Unlike the other getters, this returns a resource id, not a colour value; callers must
        // resolve it.
        return R.color.primary;
    }
}
