package com.dorrotro.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.jalmenix.browser.XfmainActivity;
import com.jalmenix.phone.R;

/**
 * The main screen. LoadActivity opens it, with the int extra "extra_parse" when an app shortcut
 * asked for a page: 5 video, 6 audio, 7 browser, 100 downloads.
 */
public class ContactListActivity extends AppCompatActivity {

    /** 3 while the main screen is up, so LoadActivity does not open a second one. */
    public static int Resum_Load = 0;
    /** versionCode of the running build, set by LoadActivity. */
    public static int mVersionNumber = 0;
    /** The rewarded ad GoogleAdActivity shows, once loaded. */
    public static RewardedAd rewardedAd;
    public static boolean is_RestupdateRecentChats = false;
    public static int gengxin_jalmenix_vcard = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        Resum_Load = 3;
        if (getIntent().getIntExtra("extra_parse", 0) == 7) {
            XfmainActivity.launch(this, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Resum_Load = 0;
    }

    /**
     * Called by media screens as they come to the front, to bring back the audio player bar; the
     * player is not part of this build, so there is nothing to bring back.
     */
    public static void PlayerResume(Activity activity) {
    }
}
