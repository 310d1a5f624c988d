/*
 * Shows a bottom sheet of share targets. Each tap hands off to a share helper, an SMS composer or
 * a mail chooser, and the sheet is then dismissed whatever the target. The QQShared helper is
 * created on the first QQ or Qzone tap and kept in a field, so the hosting Activity must pass its
 * activity results to onActivityResult here for that helper to receive them. onCreate stretches
 * the window across the bottom of the screen.
 */
package com.dorrotro.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.utils.QQShared;
import com.dorrotro.android.utils.WeiChatShared;
import com.jalmenix.phone.R;

public class SharedBottomDialog extends Dialog implements View.OnClickListener {
    private static final String LOG_TAG = SharedBottomDialog.class.getSimpleName();
    private QQShared qqShared;
    private Activity mcontext;
    /**
     * Uses the BottomDialog style. The two-argument constructor accepts any theme.
     */
    public SharedBottomDialog(Activity context) {
        this(context, R.style.BottomDialog );
    }

    public SharedBottomDialog(Activity context, int theme) {
        super(context, theme);
        // Kept as an Activity because the share helpers and both startActivityForResult calls need
        // one.
        this.mcontext = context;
        View view = getLayoutInflater().inflate(R.layout.dialog_bottom, null);
        TextView img_circle_friends = view.findViewById(R.id.txt_circle_friends);
        TextView img_weichat = view.findViewById(R.id.txt_weichat);
        TextView txt_weibo = view.findViewById(R.id.txt_weibo);
        TextView img_qq = view.findViewById(R.id.txt_qq);
        TextView txt_sms = view.findViewById(R.id.txt_sms);
        TextView txt_email = view.findViewById(R.id.txt_email);
        TextView q_zone = view.findViewById(R.id.q_zone);
        img_circle_friends.setOnClickListener(this);
        img_weichat.setOnClickListener(this);
        txt_weibo.setOnClickListener(this);
        img_qq.setOnClickListener(this);
        txt_sms.setOnClickListener(this);
        txt_email.setOnClickListener(this);
        q_zone.setOnClickListener(this);
        super.setContentView(view);
    }

    /**
     * The body is two string resources joined by a comma, followed by a fixed download address. No
     * recipient is set, so the user fills it in within the chosen app. The outcome returns to the
     * Activity under request code 1001.
     */
    private void sendMail() {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("plain/text");
        String content = mcontext.getResources().getString(R.string.xf_play)+","+mcontext.getResources().getString(R.string.share_txt)
                +"http://download.example/?t=wx&v=500391";
        email.putExtra(Intent.EXTRA_SUBJECT, mcontext.getResources().getString(R.string.xf_play));

        email.putExtra(Intent.EXTRA_TEXT, content);

        mcontext.startActivityForResult(Intent.createChooser(email, mcontext.getResources().getString(R.string.email_select)), 1001);
    }

    /**
     * Builds the same message text as sendMail and passes it as the sms_body extra of an
     * ACTION_VIEW intent. The outcome returns to the Activity under request code 1002.
     */
    private void sendSMS() {
        String content = mcontext.getResources().getString(R.string.xf_play)+","+mcontext.getResources().getString(R.string.share_txt)
                +"http://download.example/?t=wx&v=500391";
         Uri smsToUri = Uri.parse("smsto:");
         Intent intent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
        intent.putExtra("sms_body", content);
        intent.setType("vnd.android-dir/mms-sms");

        mcontext.startActivityForResult(intent, 1002);

    }

    /**
     * Runs when the dialog is first created, so the layout params set here carry over to later
     * shows of the same instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        getWindow().setAttributes(lp);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is the full default-display width in pixels and gravity is bottom-left, so the
        // sheet spans the screen on its bottom edge. Height wraps the layout.
        lp.width = d.getWidth();
        lp.gravity = Gravity.LEFT |Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);

    }

    public void onNewIntent(Intent intent) {
        LogManager.d(LOG_TAG,"onNewIntent");
    }

    /**
     * Results are forwarded only once a QQShared exists. Before the first QQ or Qzone tap they are
     * just logged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogManager.d(LOG_TAG,"onActivityResult requestCode " + requestCode + ",resultCode " + resultCode);
        if (qqShared != null) {
            qqShared.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.q_zone:
                LogManager.d(LOG_TAG,"onClick q_zone");
                // The same instance serves both QQ and Qzone, so forwarded results reach whichever
                // one started the share.
                if(qqShared == null){
                    qqShared = new QQShared(mcontext);
                }
                qqShared.qZoneshare();
                break;
            case R.id.txt_circle_friends:
                LogManager.d(LOG_TAG,"onClick img_circle_friends");
                // A new WeiChatShared is made per tap. The boolean is true for the circle-friends
                // target and false for the direct WeChat target.
                new WeiChatShared().shared(mcontext,true);
                break;
            case R.id.txt_weichat:
                LogManager.d(LOG_TAG,"onClick img_weichat");
                new WeiChatShared().shared(mcontext,false);
            break;
            case R.id.txt_weibo:
                LogManager.d(LOG_TAG,"onClick txt_weibo");
                break;
            case R.id.txt_qq:
                LogManager.d(LOG_TAG,"onClick txt_qq");
                if(qqShared == null){
                  qqShared = new QQShared(mcontext);
                }
                qqShared.qqshare();
                break;
            case R.id.txt_sms:
                LogManager.d(LOG_TAG,"onClick txt_sms");
                sendSMS();
                break;
            case R.id.txt_email:
                LogManager.d(LOG_TAG,"onClick txt_email");
                sendMail();
                break;

            default:break;

        }
        // Runs after every branch, so the sheet closes once any target is tapped.
        dismiss();

    }
}
