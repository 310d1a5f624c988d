package com.dorrotro.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorrotro.android.ui.helper.ToolbarHelper;
import com.jalmenix.phone.R;

/**
 * Edits one line of text: title from "edit_title", text from "edit_date"; Save returns the text
 * as "edit_back_data".
 */
public class EditActivity extends ManagedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        ToolbarHelper.setUpDefaultToolbar(this, getIntent().getStringExtra("edit_title"))
                .setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back in the toolbar closes without a result, so the caller gets
                        // RESULT_CANCELED.
                        finish();
                    }
                });
        final EditText editText = findViewById(R.id.edit_text);
        // A missing "edit_date" leaves the field empty.
        editText.setText(getIntent().getStringExtra("edit_date"));
        findViewById(R.id.edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved text is trimmed and can be empty.
                setResult(RESULT_OK, new Intent().putExtra("edit_back_data", editText.getText().toString().trim()));
                finish();
            }
        });
    }
}
