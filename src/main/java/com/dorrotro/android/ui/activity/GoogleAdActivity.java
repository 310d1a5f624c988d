/*
 * Full-screen host that plays a rewarded ad loaded elsewhere and closes itself when the ad ends.
 * onCreate hides the system bars and creates a main-looper Handler with this activity as its
 * callback. It then starts Mobile Ads initialization and immediately tries to show the ad held in
 * ContactListActivity's static rewardedAd field. Whether the ad is dismissed, fails to show or is
 * absent, control ends in next(), which finishes the activity. A separate timer path posts ticks
 * through the Handler to decrement a counter on the main thread.
 */
package com.dorrotro.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.jalmenix.phone.R;

import java.util.Timer;
import java.util.TimerTask;

public class GoogleAdActivity  extends Activity implements Handler.Callback {
    private TextView tv_time;
    private Handler mHandler;
    private Timer timerTip;
    private TimerTask timerTaskTip;
    /**
     * Ticks left; startTimer sets it to 10 and each handled message lowers it by one.
     */
    private int count;
    private static final String TAG = "GoogleAdActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_ad);

        // Sticky immersive mode keeps the status and navigation bars hidden, and a swipe reveals
        // them only briefly, so the ad fills the screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        mHandler = new Handler(Looper.getMainLooper(), this);
        // The listener is empty; the show attempt below does not wait for initialization to
        // finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        tv_time = findViewById(R.id.tv_time);
        showRewardedAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void next() {
        finish();
    }
    private void showRewardedAd() {
        // The ad is shared through a static field; when it is null the activity finishes at once.
        if (ContactListActivity.rewardedAd != null) {
            ContactListActivity.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Clearing the shared field stops a later launch from trying to show this ad
                    // again, since a RewardedAd is meant to be shown only once.
                    ContactListActivity.rewardedAd = null;
                    next();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // A failed show is handled like a dismissal: drop the shared ad and leave.
                    ContactListActivity.rewardedAd = null;
                    next();
                }
            });
            ContactListActivity.rewardedAd.show(GoogleAdActivity.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    int rewardAmount = rewardItem.getAmount();
                    String rewardType = rewardItem.getType();
                }
            });
        } else {
            next();
        }
    }

    private void startTimer() {
        count = 10;
        timerTip = new Timer();
        timerTaskTip = new TimerTask() {
            @Override
            public void run() {
                if (mHandler != null) {
                    // Posting to the main-looper handler moves the count update off the Timer's
                    // background thread onto the main thread.
                    mHandler.sendEmptyMessage(1);
                }
            }
        };
        // First tick after one second, then one tick every second.
        timerTip.schedule(timerTaskTip, 1000, 1000);
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Every message decrements the count whatever its what value; the timer only ever sends 1.
        count--;
        return true;
    }
}
