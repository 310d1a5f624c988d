/*
 * Shows the About screen: a toolbar with a back arrow, the application title with the first
 * character of the version name, the full version name, and rows that open WebViewActivity,
 * UserAgreementActivity or FeedBackActivity, or post message 64. onCreate inflates the layout,
 * paints the toolbar through BarPainter, binds the rows to this activity's onClick, and spins the
 * logo when it is tapped. As a ContactAddFragment listener it repaints the toolbar for the chosen
 * account.
 */
package com.dorrotro.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.ui.color.ColorManager;
import com.dorrotro.android.ui.fragment.ContactAddFragment;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.jalmenix.phone.R;

/**
 * 关于
 *
 */

public class AboutActivity extends ManagedActivity implements View.OnClickListener, ContactAddFragment.Listener {

    public static Intent createIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }


    /**
     * Created in onCreate, so onAccountSelected relies on being called after onCreate.
     */
    BarPainter barPainter;
    private RelativeLayout layout_checkout, rl_check;
    private RelativeLayout layout_user_agreement, layout_function, layout_feedback;
    /**
     * Filled by getVersionName as a side effect, so it must be looked up before that call.
     */
    TextView text_check_version;


    /**
     * Returns the full application title plus the first character of versionName, e.g. versionName
     * "3.2.0" gives the title followed by " 3", and writes the whole versionName into
     * text_check_version; on NameNotFoundException it logs and returns an empty string.
     */
    private String getVersionName() {
        try {
            // 获取packagemanager的实例
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(),0);
            String version = packInfo.versionName;
            text_check_version.setText(version);
            return getString(R.string.application_title_full) + " " + version.substring(0, 1);
        } catch (PackageManager.NameNotFoundException e) {
            LogManager.exception(this, e);
        }
        return "";
    }

    /**
     * Returns versionName with a leading space, e.g. " 3.2.0", or an empty string after logging if
     * the package lookup fails.
     */
    private String getVersionNumber() {
        try {
            return " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogManager.exception(this, e);
        }
        return "";
    }

    @Override
    public void onAccountSelected(AccountJid account) {
        barPainter.updateWithAccountName(account);
    }

    @Override
    public void onClick(View v) {
        // Dispatch by the clicked view's id; an id with no matching case is ignored.
        switch (v.getId()) {
            case R.id.layout_user_agreement:
                startActivity(new Intent(this, WebViewActivity.class));
                break;
            case R.id.layout_function:
                Intent intent = new Intent(this, UserAgreementActivity.class);
                // Unlike the agreement row, this row passes web_view_key 1 in the intent extras.
                intent.putExtra("web_view_key", 1);
                startActivity(intent);
                break;
            case R.id.layout_feedback:
                startActivity(FeedBackActivity.createIntent(this));
                break;
            case R.id.service_privacy:
                // SINGLE_TOP reuses a WebViewActivity already at the top of the task instead of
                // stacking another, and web_view_key 5 is passed in the extras.
                startActivity(new Intent(this, WebViewActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("web_view_key", 5));
                break;
            case R.id.rl_check:
                // Posts message code 64 with an empty payload through the shared BaseHandleMessage
                // instance; this screen does nothing further with it.
                BaseHandleMessage.getInstance().setHandlerMessage(64, "");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        LinearLayout contactList = findViewById(R.id.main_content);
        contactList.setBackgroundColor(ColorManager.getInstance().getContactListBackgroundColor());

        Toolbar toolbar = findViewById(R.id.toolbar_default);
        toolbar.setTitle(R.string.preference_about);
        toolbar.setNavigationIcon(R.drawable.nav_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes only this activity.
                finish();
            }
        });
        // setDefaultColor paints the toolbar without an account; onAccountSelected later repaints
        // it for a chosen account.
        barPainter = new BarPainter(this, toolbar);
        barPainter.setDefaultColor();

        layout_checkout = findViewById(R.id.layout_checkout);
        layout_user_agreement = findViewById(R.id.layout_user_agreement);
        layout_function = findViewById(R.id.layout_function);
        layout_feedback = findViewById(R.id.layout_feedback);
        rl_check = findViewById(R.id.rl_check);

        layout_checkout.setOnClickListener(this);
        layout_user_agreement.setOnClickListener(this);
        layout_function.setOnClickListener(this);
        layout_feedback.setOnClickListener(this);
        rl_check.setOnClickListener(this);

        TextView text_version = findViewById(R.id.text_version);
        // Looked up before getVersionName runs on the next line, which writes into it.
        text_check_version = findViewById(R.id.text_check_version);
        text_version.setText(getVersionName());

        final ImageView logo = findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationSet animationSet = new AnimationSet(true);
                // One full turn, 0 to 360 degrees, pivoting on the logo's centre (0.5 of its own
                // width and height), over 800 ms and slowing toward the end; each tap starts a new
                // animation set.
                RotateAnimation rotateAnimation = new RotateAnimation(
                        0.0f, 360.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                );
                rotateAnimation.setDuration(800);
                rotateAnimation.setInterpolator(new DecelerateInterpolator());
                animationSet.addAnimation(rotateAnimation);
                logo.startAnimation(animationSet);
            }
        });
    }
}
