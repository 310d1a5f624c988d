package com.dorrotro.android.ui.widget.passwordview;

/**
 * Holds the listener of the code grid ({@link GridTextView}).
 */
public class GridPasswordView {

    /**
     * onChanged fires on every edit; onMaxLength fires too once all digits are typed.
     */
    public interface OnPasswordChangedListener {
        void onChanged(String psw);

        void onMaxLength(String psw);
    }
}
