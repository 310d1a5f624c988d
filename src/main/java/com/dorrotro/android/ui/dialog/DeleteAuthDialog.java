/*
 * Asks the user to confirm deleting an authorization. It reuses the insufficient-balance layout
 * and replaces its title text. The confirm button runs the callback set through setOnClick and
 * then closes the dialog, while cancel only closes it. setTips fills in the message with the app's
 * name.
 */
package com.dorrotro.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalmenix.phone.R;

public class DeleteAuthDialog extends Dialog implements View.OnClickListener{
    private onClick onClick;
    private Context context;
    private TextView text_title;
    private TextView text_tips;
    public DeleteAuthDialog(@NonNull Context context ) {
        super(context );
        this.context = context;
        setContentView(R.layout.dialog_unenough_money);
        // Back presses and outside taps are ignored, so the two buttons are the only way to close
        // the dialog.
        setCancelable(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        text_title = findViewById(R.id.text_money);
        text_title.setText(R.string.delete_authorization);
        text_tips = findViewById(R.id.difference_recharge);
        TextView  sure = findViewById(R.id.sure);
        TextView  cancel = findViewById(R.id.cancel);
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sure:
                // The callback is optional. Without it, the confirm button just closes the dialog.
                if(onClick != null){
                    onClick.sure();
                }
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }


    public void setOnClick(DeleteAuthDialog.onClick onClick) {
        this.onClick = onClick;
    }

    public interface onClick{
          void sure();

    }

    /**
     * Replaces every "XX" in the confirmation string with appName, so "Mail" turns "…XX…" into
     * "…Mail…". A null name leaves the layout's default tips text.
     */
    public void setTips(String appName){
        if(text_tips!= null && appName!=null ){
            String string_tips = context.getResources().getString(R.string.delete_authorization_sure).replace("XX",appName);
            text_tips.setText(string_tips);
        }
    }
}
