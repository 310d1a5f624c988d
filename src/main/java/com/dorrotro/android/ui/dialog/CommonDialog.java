/*
 * Shows a title with two buttons, cancel and suer, and reports which one was tapped through
 * OnSuerClickLitener. The dialog always closes after either tap.
 */
package com.dorrotro.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalmenix.phone.R;

public class CommonDialog extends Dialog implements View.OnClickListener{
    public TextView cancel;
    public TextView suer;
    private OnSuerClickLitener mOnSuerClickLitener;

    public CommonDialog(@NonNull Context context, String strTitle) {
        super(context);
        setContentView(strTitle);
    }

    /**
     * This private overload takes the title text and loads the layout through the platform's
     * setContentView(int), so the views it looks up exist only after that call.
     */
    private void setContentView(String strTitle) {
        setContentView(R.layout.dialog_common);
        setCancelable(true);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView title = findViewById(R.id.title);
        title.setText(strTitle);
         cancel = findViewById(R.id.cancel);
         suer = findViewById(R.id.suer);
        cancel.setOnClickListener(this);
        suer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // The listener runs before dismiss, and it is optional: with none set, either
                // button just closes the dialog.
                if (mOnSuerClickLitener != null) {
                    mOnSuerClickLitener.OnCanleClick();
                }
                dismiss();
                break;
            case R.id.suer:
                if (mOnSuerClickLitener != null) {
                    mOnSuerClickLitener.OnSuerClick();
                }
                dismiss();
                break;
        }
    }

    public void setmOnSuerClickLitener(OnSuerClickLitener mOnSuerClickLitener) {
        this.mOnSuerClickLitener = mOnSuerClickLitener;
    }

    public interface OnSuerClickLitener {
        void OnSuerClick();

        void OnCanleClick();
    }
}
