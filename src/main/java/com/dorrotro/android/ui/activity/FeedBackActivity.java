/*
 * Collects free-text feedback plus an optional contact note and sends them as one chat message to
 * a fixed support address. onCreate builds the themed toolbar and wires the views. A text watcher
 * keeps a remaining-character counter in step with the feedback field, and the submit button
 * routes through onClick to sendFeedback. The BarPainter created in onCreate is also used by
 * onAccountSelected, so that callback relies on onCreate having run first.
 */
package com.dorrotro.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;
import com.dorrotro.android.data.message.MessageManager;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.ui.color.ColorManager;
import com.dorrotro.android.ui.fragment.ContactAddFragment;
import com.dorrotro.android.utils.ToastUtils;
import com.jalmenix.phone.R;

import java.util.ArrayList;
import java.util.Collections;

public class FeedBackActivity extends ManagedActivity implements View.OnClickListener, ContactAddFragment.Listener {
    private EditText text_feed_back;

    private EditText text_contact_way;
    private TextView text_count;

    private Button Submit_button;
    /**
     * Assigned in onCreate; onAccountSelected dereferences it, so it has to be set before any
     * account callback arrives.
     */
    BarPainter barPainter;


    public static Intent createIntent(Context context) {
        return new Intent(context, FeedBackActivity.class);
    }

    @Override
    public void onAccountSelected(AccountJid account) {
        barPainter.updateWithAccountName(account);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        LinearLayout mainContent = findViewById(R.id.main_content);
        mainContent.setBackgroundColor(ColorManager.getInstance().getContactListBackgroundColor());
        Toolbar toolbar = findViewById(R.id.toolbar_default);
        toolbar.setTitle(R.string.feed_back);
        toolbar.setNavigationIcon(R.drawable.nav_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        barPainter = new BarPainter(this, toolbar);
        barPainter.setDefaultColor();


        text_feed_back = findViewById(R.id.text_feed_back);
        text_contact_way = findViewById(R.id.text_contact_way);
        text_count = findViewById(R.id.text_count);
        Submit_button = findViewById(R.id.Submit_button);
        Submit_button.setOnClickListener(this);
        text_feed_back.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many of 300 characters remain, counted on the untrimmed text; typing
                // "hello" (5 characters) shows 295.
                int count = 300 - s.toString().length();
                android.util.Log.d("FeedBackActivity", "count " + count);
                text_count.setText(count+"");
            }
        });


    }

    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener, so any other id falls through
        // with no action.
        switch (v.getId()) {
            case R.id.Submit_button:
                sendFeedback();
                break;
        }
    }

    /** Sends the feedback and the contact way as a chat message to support from the first account. */
    private void sendFeedback() {
        // Trimmed so input made only of spaces or newlines counts as empty.
        String feedback = text_feed_back.getText().toString().trim();
        // Copied into a new list so it can be sorted without reordering the manager's own
        // collection.
        ArrayList<AccountJid> accounts = new ArrayList<>(AccountManager.getInstance().getEnabledAccounts());
        if (feedback.isEmpty() || accounts.isEmpty()) {
            // When both checks fail, the empty-feedback message wins; the activity stays open so
            // the user can correct the input.
            ToastUtils.showLong(this, feedback.isEmpty() ? R.string.feedback_empty : R.string.login_frist);
            return;
        }
        // Sorting by AccountJid's natural order means the sender is the first account in that
        // order every time, whatever order the manager returns.
        Collections.sort(accounts);
        try {
            // The body is the trimmed feedback, a newline, then the contact field as typed; an
            // empty contact field leaves the body ending in a newline.
            MessageManager.getInstance().sendMessage(accounts.get(0), UserJid.from("support@chat.example"),
                    feedback + "\n" + text_contact_way.getText());
        } catch (UserJid.UserJidCreateException e) {
            // If the support address cannot be parsed, nothing is sent, no toast appears and the
            // screen stays open.
            return;
        }
        // Reached only after sendMessage returns without that exception.
        ToastUtils.showLong(this, R.string.feedback_sent);
        finish();
    }
}
