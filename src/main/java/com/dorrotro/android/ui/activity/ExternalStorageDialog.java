package com.dorrotro.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorrotro.android.utils.BaseHandleMessage;
import com.jalmenix.phone.R;

/**
 * From Android 11 on, asks for access to all files. The answer is kept in
 * jalmenix_ExternalStorage_version so the question comes once, and the splash is resumed through
 * message 50: "6" when access is granted, "1" when refused (load without the service), "24" on back.
 */
public class ExternalStorageDialog extends AppCompatActivity implements View.OnClickListener {

    private boolean askedSettings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_dialog_auth);
        ((TextView) findViewById(R.id.auth_text)).setText(R.string.external_storage_text);
        findViewById(R.id.allow).setOnClickListener(this);
        findViewById(R.id.refuse).setOnClickListener(this);
        // Only the buttons or back can close the dialog.
        setFinishOnTouchOutside(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only checked after the settings screen was opened, so the first resume does not close
        // the dialog.
        if (askedSettings && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && Environment.isExternalStorageManager()) {
            // Access granted in settings is picked up on return.
            close(2, "6");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.allow) {
            if (Environment.isExternalStorageManager()) {
                close(2, "6");
            } else {
                // Marks that the answer is to be checked in onResume.
                askedSettings = true;
                startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + getPackageName())));
            }
        } else if (v.getId() == R.id.refuse) {
            close(0, "1");
        }
    }

    @Override
    public void onBackPressed() {
        close(1, "24");
    }

    private void close(int version, String message) {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putInt("jalmenix_ExternalStorage_version", version).apply();
        BaseHandleMessage.getInstance().setHandlerMessage(50, message);
        finish();
    }
}
