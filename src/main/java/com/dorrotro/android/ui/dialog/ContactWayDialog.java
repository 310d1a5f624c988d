/*
 * Shows a contact dialog for one order. setOrderInfoBean fills the phone and email labels. Tapping
 * the phone row opens the dialer with the displayed number, and tapping the email row opens a mail
 * chooser addressed from the order data. Both tap handlers depend on state that setOrderInfoBean
 * provides, so until it is called the labels stay at their layout defaults and the email row does
 * nothing.
 */
package com.dorrotro.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrotro.android.bean.OrderInfoBean;
import com.dorrotro.android.data.log.LogManager;
import com.jalmenix.phone.R;

public class ContactWayDialog extends Dialog {
    private static final String LOG_TAG = ContactWayDialog.class.getSimpleName();
    private TextView phone;
    private TextView email;
    private RelativeLayout  layout_phone;
    private RelativeLayout layout_email;
    private OrderInfoBean orderInfoBean;
    public ContactWayDialog(final Activity context ) {
        super(context );
        // The window background is made transparent so only the inflated layout's own shape is
        // visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = getLayoutInflater().inflate(R.layout.dialog_contact_way, null);
        phone = view.findViewById(R.id.phone);
        email = view.findViewById(R.id.email);
        layout_phone = view.findViewById(R.id.layout_phone);
        layout_email = view.findViewById(R.id.layout_email);

        layout_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dials only when the label has text. ACTION_DIAL opens the dialer with the number
                // filled in but does not place the call.
                if(phone != null && phone.getText() != null && !phone.getText().toString().isEmpty()){
                    String phone_text = phone.getText().toString();
                    Intent intent =new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +phone_text));
                    context.startActivity(intent);
                }
            }
        });

        layout_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label text only gates the tap. The recipient, subject and ids that are sent
                // all come from orderInfoBean, not from the label.
                if(email != null && email.getText() != null && !email.getText().toString().isEmpty() && orderInfoBean != null){
                    sendMail(context,orderInfoBean.getEmail(),orderInfoBean.getOrderName(),orderInfoBean.getOrderId(),orderInfoBean.getOut_trade_no());

                }
            }
        });
        super.setContentView(view);
    }

    /**
     * Builds an ACTION_SEND mail intent and lets the user pick an app through a chooser. The
     * Activity receives the outcome in its onActivityResult under request code 1001.
     */
    private void sendMail( Activity context, String strEmail, String title, String orderId, String out_trade_no) {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("plain/text");
        // 设置邮件默认标题
        email.putExtra(Intent.EXTRA_SUBJECT, title);
        //  设置邮件默认内容
        String orderId_text = context.getResources().getString(R.string.order_id);
        String order_id_out = context.getResources().getString(R.string.order_id_out);
        // For example, orderId "A1" and out_trade_no "B2" give "<order_id text> : A1,<order_id_out
        // text> : B2". A null or empty out_trade_no leaves only the first part.
        String emailBody = orderId_text + " : " + orderId;
        if(out_trade_no != null && !out_trade_no.isEmpty()){
            emailBody += "," + order_id_out + " : " + out_trade_no;
        }

        email.putExtra(Intent.EXTRA_TEXT, emailBody);
        //  设置邮件收件人
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{strEmail});

        LogManager.d(LOG_TAG,"title "+title+","+"emailBody "+emailBody+","+"strEmail "+strEmail);

        // 调用系统的邮件系统
        context.startActivityForResult(Intent.createChooser(email, context.getResources().getString(R.string.email_select)), 1001);
    }

    /**
     * The bean is stored for the email tap and must be non-null, because its getters are called
     * without a check. A null phone or email leaves that label's previous text in place.
     */
    public void setOrderInfoBean(OrderInfoBean orderInfoBean) {
        this.orderInfoBean = orderInfoBean;
        if(phone!= null && orderInfoBean.getPhoneNo() != null)
        phone.setText(orderInfoBean.getPhoneNo());

        if(email!= null && orderInfoBean.getEmail() != null)
            email.setText(orderInfoBean.getEmail());
    }

}
