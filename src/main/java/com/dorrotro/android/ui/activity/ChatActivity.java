package com.dorrotro.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;
import com.dorrotro.android.data.extension.vcard.VCardManager;
import com.dorrotro.android.data.intent.EntityIntentBuilder;
import com.dorrotro.android.data.message.MessageManager;
import com.dorrotro.android.data.message.OnChatChangedListener;
import com.dorrotro.android.ui.helper.ToolbarHelper;
import com.dorrotro.android.utils.StringUtils;
import com.dorrotro.android.utils.ToastUtils;
import com.jalmenix.phone.R;

import org.jivesoftware.smack.packet.Message;

/**
 * The chat with one contact: its messages of this run and a field to send text.
 */
public class ChatActivity extends ManagedActivity implements OnChatChangedListener {

    private AccountJid account;
    private UserJid user;
    private String name;
    private ArrayAdapter<String> adapter;
    private EditText input;

    public static Intent createSpecificChatIntent(Context context, AccountJid account, UserJid user) {
        return new EntityIntentBuilder(context, ChatActivity.class).setAccount(account).setUser(user).build();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no keyboard to hide.
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = EntityIntentBuilder.getAccount(getIntent());
        user = EntityIntentBuilder.getUser(getIntent());
        // Without both extras there is no chat to show. The return stops anything below from
        // running with null fields.
        if (account == null || user == null) {
            ToastUtils.showLong(this, R.string.login_frist);
            finish();
            return;
        }
        setContentView(R.layout.activity_chat);
        name = VCardManager.getInstance().getName(user.getJid());
        if (name.isEmpty()) {
            // With no vCard name, the title uses the JID cut by subStringStart at "@".
            name = StringUtils.subStringStart(user.toString(), "@");
        }
        Toolbar toolbar = ToolbarHelper.setUpDefaultToolbar(this, name);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.chat_messages)).setAdapter(adapter);
        input = findViewById(R.id.chat_input);
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String text = input.getText().toString().trim();
                // Input is trimmed, and blank text is not sent.
                if (text.isEmpty()) {
                    return;
                }
                // The field is cleared at once, and the send runs in the background, off the UI
                // thread.
                input.setText("");
                Application.getInstance().runInBackgroundUserRequest(new Runnable() {
                    @Override
                    public void run() {
                        MessageManager.getInstance().sendMessage(account, user, text);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Application.getInstance().addUIListener(OnChatChangedListener.class, this);
        MessageManager.getInstance().openChat(account, user);
        // Redraws at once, since changes made while paused reached no listener.
        onChatChanged(account, user);
    }

    @Override
    protected void onPause() {
        // Removed on pause, so only the chat in front redraws.
        Application.getInstance().removeUIListener(OnChatChangedListener.class, this);
        super.onPause();
    }

    @Override
    public void onChatChanged(AccountJid account, UserJid user) {
        // Events for other chats are ignored.
        if (!this.account.equals(account) || !this.user.equals(user)) {
            return;
        }
        // The whole list is rebuilt on each change.
        adapter.clear();
        for (Message message : MessageManager.getInstance().getChat(account, user).getMessages()) {
            String from = user.equals(message.getFrom()) ? name : getString(R.string.chat_me);
            adapter.add(from + ": " + message.getBody());
        }
    }
}
