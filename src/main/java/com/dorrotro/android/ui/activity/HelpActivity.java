/*
 * Help menu screen with four rows. Two rows open WebViewActivity pages chosen by a web_view_key
 * extra, one opens a chat with a fixed support contact, and one opens the dialer with a fixed
 * number. onCreate reads the current account from the "accountjid_key" intent extra, themes the
 * toolbar, and registers this activity as the click listener for every row. onClick then
 * dispatches on the view id, and the account is only used when opening the support chat.
 */
package com.dorrotro.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.ui.color.ColorManager;
import com.dorrotro.android.ui.fragment.ContactAddFragment;
import com.jalmenix.phone.R;

public class HelpActivity extends ManagedActivity implements View.OnClickListener, ContactAddFragment.Listener {
    private AccountJid account;
    private static final String LOG_TAG = "NewContactListAdapter";
    private RelativeLayout layout_Common;
    private RelativeLayout layout_online;
    private RelativeLayout layout_hotline;
    private RelativeLayout layout_tutorial;
    /**
     * Passed to the dialer as a tel: URI by the hotline row.
     */
    private String phoneNumber = "555-0100";

    public static Intent createIntent(Context context) {
        return new Intent(context, HelpActivity.class);
    }

    /**
     * Required by ContactAddFragment.Listener; selecting an account has no effect on this screen.
     */
    @Override
    public void onAccountSelected(AccountJid account) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // getSerializableExtra returns null when the caller did not supply this key, and that null
        // is then passed on to the chat intent.
        account = (AccountJid) getIntent().getSerializableExtra("accountjid_key");
        LinearLayout mainContent = findViewById(R.id.main_content);
        mainContent.setBackgroundColor(ColorManager.getInstance().getContactListBackgroundColor());
        Toolbar toolbar = findViewById(R.id.toolbar_default);
        toolbar.setTitle(R.string.help);
        toolbar.setNavigationIcon(R.drawable.nav_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        BarPainter barPainter = new BarPainter(this, toolbar);
        barPainter.setDefaultColor();


        layout_Common = findViewById(R.id.layout_Common);
        layout_online = findViewById(R.id.layout_online);
        layout_hotline = findViewById(R.id.layout_hotline);
        layout_tutorial = findViewById(R.id.layout_tutorial);

        layout_Common.setOnClickListener(this);
        layout_online.setOnClickListener(this);
        layout_hotline.setOnClickListener(this);
        layout_tutorial.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_Common:
                Intent intent = new Intent(this,WebViewActivity.class);
                // Value 3 selects the page WebViewActivity shows for this row; the tutorial row
                // sends 2 instead.
                intent.putExtra("web_view_key",3);
                startActivity(intent);
                break;
            case R.id.layout_online:
                // Parsing the support address and starting the chat share one try block, so any
                // failure in either is logged and the user stays on this screen.
                try {
                    LogManager.d(LOG_TAG, "onClick layout_online account " + account);
                    UserJid chat = UserJid.from("support@chat.example");
                    startActivity(ChatActivity.createSpecificChatIntent(this,account, chat));
                } catch (Exception e) {
                    Log.e(LOG_TAG, "onClick layout_online e ", e);
                }
                break;
            case R.id.layout_hotline:
                // ACTION_DIAL only fills the number into the dialer, so no call permission is
                // needed and the user still confirms the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNumber)));
                break;
            case R.id.layout_tutorial:
                Intent intent2 = new Intent(this,WebViewActivity.class);
                intent2.putExtra("web_view_key",2);
                startActivity(intent2);
                break;

        }
    }
}
