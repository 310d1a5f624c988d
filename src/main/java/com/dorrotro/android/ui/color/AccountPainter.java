package com.dorrotro.android.ui.color;

import com.dorrotro.android.data.entity.AccountJid;

/**
 * Gives each account a colour of its own from a small palette, the same one on every call.
 */
public class AccountPainter {

    private static final int[] ACCOUNT_TEXT_COLORS = {
            0xFF3399FE, 0xFF2E7D32, 0xFFC62828, 0xFF6A1B9A, 0xFFEF6C00, 0xFF00838F,
    };

    public int getAccountTextColor(AccountJid account) {
        // The remainder can be negative; abs brings it into 0 to 5. For example, a hash of -7
        // gives -7 % 6 = -1, which becomes index 1.
        return ACCOUNT_TEXT_COLORS[Math.abs(account.toString().hashCode() % ACCOUNT_TEXT_COLORS.length)];
    }
}
