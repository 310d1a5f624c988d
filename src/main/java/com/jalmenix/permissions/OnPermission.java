package com.jalmenix.permissions;

import java.util.List;

/**
 * Result of a permission request.
 */
public interface OnPermission {

    /**
     * XXPermissions calls this only when nothing is left denied, so isAll is true.
     */
    void hasPermission(List<String> granted, boolean isAll);

    /** quick: at least one permission is denied for good, so only the settings page can grant it. */
    void noPermission(List<String> denied, boolean quick);
}
