/*
 * Dialog that reports a conflict, reusing the account-delete layout with the title changed and the
 * buttons relabelled as exit and login. Taps go to ConflictDialogListener, and unlike CommonDialog
 * the dialog does not close itself, so the listener must dismiss it if needed.
 */
package com.dorrotro.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalmenix.phone.R;

public class ConflictDialog  extends Dialog implements View.OnClickListener {
    public ConflictDialogListener mOnConflictDialogListener;
    private Context mContext;

    public ConflictDialog(@NonNull Context context, boolean cancelable) {
        super(context);
        mContext = context;
        // Window features must be requested before content is set, so this call has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_account_delete);
        // The cancelable flag decides whether the back key can close the dialog; with false, only
        // listener code can close it.
        setCancelable(cancelable);
        TextView title = findViewById(R.id.title);
        TextView cancle = findViewById(R.id.cancel);
        TextView suer = findViewById(R.id.suer);
        title.setText(mContext.getResources().getString(R.string.conflict));
        suer.setText(mContext.getResources().getString(R.string.login));
        cancle.setText(mContext.getResources().getString(R.string.exit));
        cancle.setOnClickListener(this);
        suer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Neither branch calls dismiss, and with no listener set both buttons do nothing.
        switch (v.getId()) {
            case R.id.cancel:
                if (mOnConflictDialogListener != null) {
                    mOnConflictDialogListener.onCancelClick(v);
                }
                break;
            case R.id.suer:
                if (mOnConflictDialogListener != null) {
                    mOnConflictDialogListener.onSuerClick(v);
                }
                break;
        }
    }

    public void setOnConflictDialogListener(ConflictDialogListener mOnConflictDialogListener) {
        this.mOnConflictDialogListener = mOnConflictDialogListener;
    }

    public interface ConflictDialogListener {
        void onCancelClick(View   v);

        void onSuerClick(View  v);
    }

}
