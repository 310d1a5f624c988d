package com.dorrotro.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dorrotro.android.utils.BaseHandleMessage;
import com.jalmenix.permissions.OnPermission;
import com.jalmenix.permissions.Permission;
import com.jalmenix.permissions.XXPermissions;
import com.jalmenix.phone.R;

import java.util.List;

/**
 * Blocking screen that stays open until storage write permission is granted, then hands off to the
 * next step and finishes.
 */
public class StorageAuthDialog extends AppCompatActivity implements View.OnClickListener {

    private static String Tag="Xf/StorageAuthDialog";

    private Context context;
    private ImageView app_logo;
    private TextView app_name;
    private boolean open_Settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_dialog_auth);
        setSystemUIVisible();
        context = this;
        open_Settings = false;
        app_logo=findViewById(R.id.app_logo);
        app_name=findViewById(R.id.app_name);

        TextView allow=findViewById(R.id.allow);
        TextView refuse=findViewById(R.id.refuse);
        allow.setOnClickListener(this);
        refuse.setOnClickListener(this);
        // Together with the empty back handler, this means only granting the permission can
        // dismiss the screen.
        setFinishOnTouchOutside(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on resume because the system can restore the bars while the activity is in the
        // background.
        setSystemUIVisible();
        // Checked on every resume, so returning from the settings page with the permission granted
        // closes this screen without another tap.
        boolean status=(ContextCompat.checkSelfPermission(this,"android.permission.WRITE_EXTERNAL_STORAGE")== PackageManager.PERMISSION_GRANTED);
        if(status){
            closeRequestPermissionActivity();
        }
    }

    private void setSystemUIVisible () {
        try {
            Window window = getWindow();
            View decorView = window.getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOptions);
        }catch (Exception e){ ; }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.allow) {
            // Set before the request, so a quick denial from a tap on allow always reaches the
            // quick-denial branch in checkAndRequestPermission_storage.
            open_Settings =true;
            checkAndRequestPermission_storage();
        }
    }

    private void checkAndRequestPermission_storage() {
        XXPermissions.with(this).permission(Permission.Group.STORAGE).request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                closeRequestPermissionActivity();
            }
            @Override
            public void noPermission(List<String> denied, boolean quick) {
                // Non-quick denials do nothing and leave the screen open for another try.
                if(quick) {
                    // permanently denied: open the app settings page
                    if(open_Settings){
                        XXPermissions.gotoPermissionSettings(StorageAuthDialog.this);
                    }
                    open_Settings =true;
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Deliberately swallowed so the screen cannot be dismissed without the permission.
        return;
    }


    private void closeRequestPermissionActivity() {
        // From Android 11 (API 30) on, another dialog follows; older versions instead post message
        // 50 with "8".
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            startActivity(new Intent(context, ExternalStorageDialog.class));
        }else{
            BaseHandleMessage.getInstance().setHandlerMessage(50, "8");
        }
        // Runs on both branches, so this screen never stays under the next one.
        finish();
    }
}
