/*
 * Tells the user the balance is too low and offers a recharge. It uses the same layout and button
 * wiring as the delete-authorization dialog. Back and outside taps cannot close it; confirm runs
 * the optional callback and then closes, while cancel only closes.
 */
package com.dorrotro.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalmenix.phone.R;

public class RechargeMoneyDialog extends Dialog implements View.OnClickListener {
    private onClick onClick;
    private TextView difference_recharge;
    /**
     * Kept so setMoney can read the string resource.
     */
    private Context context;
    public RechargeMoneyDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_unenough_money);
        setCancelable(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        difference_recharge = findViewById(R.id.difference_recharge);
        TextView  sure = findViewById(R.id.sure);
        TextView  cancel = findViewById(R.id.cancel);
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sure:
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

    /**
     * Replaces every "XX" in the difference_recharge string with money exactly as given, so
     * "12.50" appears verbatim with no formatting added. A null amount leaves the text unchanged.
     */
    public void setMoney(String money){
        if(difference_recharge!= null && money!=null ){
           String difference_recharge_text = context.getResources().getString(R.string.difference_recharge).replace("XX",money);
            difference_recharge.setText(difference_recharge_text);
        }
    }

    public void setOnClick(RechargeMoneyDialog.onClick onClick) {
        this.onClick = onClick;
    }

    public interface onClick{
          void sure();

    }
}
