package com.dorrotro.android.ui.activity;

import android.widget.EditText;

/**
 * The trimmed text of an input field.
 */
public class EditTextUtils {

    public static String getText(EditText editText) {
        return editText.getText().toString().trim();
    }
}
