package com.dorrotro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.ui.fragment.ContactListFragment;
import com.dorrotro.android.ui.fragment.FoundFragment;
import com.dorrotro.android.ui.fragment.MeFragment;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.jalmenix.browser.XfmainActivity;
import com.jalmenix.play.gui.audio.NetWorkActivity;
import com.jalmenix.phone.R;

/**
 * The main screen. LoadActivity opens it, with the int extra "extra_parse" when an app shortcut
 * asked for a page: 5 video, 6 audio, 7 browser, 100 downloads. Its tabs switch between the
 * contact list and the other pages, keeping each page's fragment (shown or hidden).
 */
public class ContactListActivity extends ManagedActivity implements View.OnClickListener {

    private static final int[] TAB_IDS = {R.id.tab_contacts, R.id.tab_found, R.id.tab_me};

    /** 3 while the main screen is up, so LoadActivity does not open a second one. */
    public static int Resum_Load = 0;
    /** versionCode of the running build, set by LoadActivity. */
    public static int mVersionNumber = 0;
    /** The rewarded ad GoogleAdActivity shows, once loaded. */
    public static RewardedAd rewardedAd;
    public static boolean is_RestupdateRecentChats = false;
    public static int update_jalmenix_vcard = 0;

    /** Message 63: a QR code scanned in the Found tab or the add-user screen opens that user's profile. */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 63) {
                // The scanned text is passed as the user, and source 1 marks a QR code.
                startActivity(ContactAddActivity.createIntent(ContactListActivity.this)
                        .putExtra("user_name_key", (String) msg.obj).putExtra("source_key", 1));
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        // Set back to 0 in onDestroy.
        Resum_Load = 3;
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        showTab(0);
        // Registered until onDestroy, so scans from other screens reach this handler while the
        // main screen exists.
        BaseHandleMessage.getInstance().addBaseHandleMessage(handler);
        int page = getIntent().getIntExtra("extra_parse", 0);
        // Pages 7 and 100 open over the main screen. Every other value, 5 and 6 included, goes on
        // to the account check.
        if (page == 7) {
            XfmainActivity.launch(this, null);
        } else if (page == 100) {
            startActivity(new Intent(this, NetWorkActivity.class));
        } else if (!AccountManager.getInstance().hasAccounts()) { // a new user logs in first, as the SDK screens ask
            startActivity(LoginHomeActivity.createIntent(this));
            // The main screen closes, so back from login does not return to it.
            finish();
        }
    }

    private static Fragment createTab(int index) {
        switch (index) {
            case 1:
                return new FoundFragment();
            case 2:
                return new MeFragment();
            default:
                return new ContactListFragment();
        }
    }

    /**
     * Shows the page of the tab at index and hides the others. All pages are added at the first call,
     * so the Me tab loads the user's own info (and saves a new user's nickname) with the main screen.
     */
    private void showTab(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            // The tags "tab0" to "tab2" also find pages restored after recreation.
            Fragment fragment = fragmentManager.findFragmentByTag("tab" + i);
            if (fragment == null) {
                transaction.add(R.id.container, fragment = createTab(i), "tab" + i);
            }
            if (i == index) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        // commitNow adds the pages at once, so a quick second tab click finds them by tag instead
        // of adding duplicates.
        transaction.commitNow();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            // The clicked view's id picks the tab.
            if (TAB_IDS[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseHandleMessage.getInstance().removeBaseHandleMessage(handler);
        Resum_Load = 0;
    }

    /**
     * Called by media screens as they come to the front, to bring back the audio player bar; the
     * player is not part of this build, so there is nothing to bring back.
     */
    public static void PlayerResume(Activity activity) {
    }
}
