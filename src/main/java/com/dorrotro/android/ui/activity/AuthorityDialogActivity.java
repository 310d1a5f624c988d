/*
 * Shows a dialog-style screen asking the user to grant the phone-state permission. The button
 * opens the app's permission settings and the close icon finishes the screen. Each time the screen
 * resumes it checks READ_PHONE_STATE and closes itself once the permission is granted. Outside
 * touches and the back key do not dismiss it.
 */
package com.dorrotro.android.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.jalmenix.permissions.XXPermissions;
import com.jalmenix.phone.R;

public class AuthorityDialogActivity extends Activity {
    private Button auth_button;
    private ImageView auth_close;
    private static String Tag = "Xf/AuthorityDialogActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority_dialog);
        auth_button=findViewById(R.id.auth_button);
        auth_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This leaves the app for the settings screen; the outcome is picked up in
                // onResume, not through a callback.
                XXPermissions.gotoPermissionSettings(AuthorityDialogActivity.this);
            }
        });
        auth_close=findViewById(R.id.auth_close);
        auth_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Stops an outside touch from closing the dialog-themed window.
        setFinishOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the settings screen resumes this activity, so checking here closes the
        // dialog as soon as the user has granted the permission there.
        int permission = ContextCompat.checkSelfPermission(AuthorityDialogActivity.this,
                Manifest.permission.READ_PHONE_STATE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored; the dialog closes via the close button or once the permission is granted.
    }
}
