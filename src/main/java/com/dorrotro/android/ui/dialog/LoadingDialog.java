/*
 * Shows the loading layout in an untitled dialog with a transparent background. Unlike the
 * confirmation dialogs, it stays cancelable, so back can close it.
 */
package com.dorrotro.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import androidx.annotation.NonNull;

import com.jalmenix.phone.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_loading);
        setCancelable(true);
    }
}
