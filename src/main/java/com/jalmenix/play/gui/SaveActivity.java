package com.jalmenix.play.gui;

import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import com.dorrotro.android.ui.activity.ManagedActivity;
import com.jalmenix.phone.R;

/**
 * Shows the folder downloads are saved to.
 */
public class SaveActivity extends ManagedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pref_save_path);
        TextView path = new TextView(this);
        // The app's own Downloads folder on external storage, which needs no storage permission.
        path.setText(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        setContentView(path);
    }
}
