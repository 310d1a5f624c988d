/*
 * Shows a single delete row. Tapping it calls the listener set by setOnClickListener, if there is
 * one, and then always dismisses the dialog. The nested no-argument OnClickListener shadows the
 * inherited DialogInterface.OnClickListener name inside this class and is separate from
 * View.OnClickListener.
 */
package com.dorrotro.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalmenix.phone.R;

public class DeleteDialog extends Dialog {
    private static final String LOG_TAG = DeleteDialog.class.getSimpleName();
    private OnClickListener onClickListener;
    public interface OnClickListener{
         void onClick();
    }
    public DeleteDialog(Context context) {
        super(context);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = getLayoutInflater().inflate(R.layout.dialog_delete, null);
        RelativeLayout layout_delete = view.findViewById(R.id.layout_delete);
        layout_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, so it is called while the dialog is still
                // showing.
                if(onClickListener != null){
                    onClickListener.onClick();
                }
                dismiss();
            }
        });
        super.setContentView(view);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
