/*
 * Lets the user pick a contact from a letter-indexed list, either to forward a text or to return a
 * user name to the caller. ChooseFriendAdapter fills the RecyclerView. Sidebar letters arrive as
 * message 20 through BaseHandleMessage, and touching a letter scrolls to the adapter's first row
 * for it. If the intent action is "shared_Forward_txt_key", a tap asks for confirmation, sends the
 * text with MessageManager and posts message 12. Otherwise it returns RESULT_OK with the user name
 * under "shared_friend_vcard_key".
 */
package com.dorrotro.android.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrotro.android.data.extension.vcard.VCardManager;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.data.message.MessageManager;
import com.dorrotro.android.data.roster.AbstractContact;
import com.dorrotro.android.ui.adapter.contactlist.ChooseFriendAdapter;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.dorrotro.android.utils.StringUtils;
import com.dorrotro.android.utils.sortrecyclerview.SideBar;
import com.jalmenix.phone.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友转发
 */
public class ChooseFriendActivity extends ManagedActivity implements ChooseFriendAdapter.ChooseFriendAdapterListener{
    private static final String LOG_TAG = "ChooseFriendActivity";
    private RecyclerView recycler_view_choose_list;
    private ChooseFriendAdapter adapter;
    private SideBar sideBar;
    /**
     * Non-null only in forward mode; onContactClick chooses its branch from this.
     */
    private String sendText;

    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what){
                // sidebar letters update
                case 20:
                    // Only the map's values become sidebar letters, in the LinkedHashMap's
                    // insertion order; keys are unused and a null map is ignored.
                    LinkedHashMap<String, String> map = (LinkedHashMap<String, String>) msg.obj;
                    if (map != null) {
                        List<String> list = new ArrayList<>();
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            LogManager.d(LOG_TAG,"UPDATE_CONTACTLISTFRAFMENT_SIDEBAR entry.getValue() " + entry.getValue());
                            list.add(entry.getValue());
                        }
                        // For example, values "A", "B", "#" give a three-letter array in that
                        // order.
                        String[] words = list.toArray(new String[list.size()]);
                        // Guards against a message handled before initSideBar has assigned the
                        // view.
                        if (sideBar != null) {
                            sideBar.setLetters(words);
                            sideBar.invalidate();
                        }
                    }
                    break;
            }

            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogManager.d(LOG_TAG,"onCreate");
        setContentView(R.layout.activity_choose_friend);
        // Registered for the whole activity lifetime and removed in onDestroy.
        BaseHandleMessage.getInstance().addBaseHandleMessage(handler);

        recycler_view_choose_list = findViewById(R.id.recycler_view_choose_list);

        Toolbar toolbar = findViewById(R.id.toolbar_default);
        toolbar.setTitle(R.string.choose_friend);
        toolbar.setNavigationIcon(R.drawable.nav_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        new BarPainter(this, toolbar).setDefaultColor();
        adapter = new ChooseFriendAdapter(this,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view_choose_list.setLayoutManager(layoutManager);
        recycler_view_choose_list.setAdapter(adapter);

        initSideBar(layoutManager);

        adapter.onChange();

        // The action picks the mode; any other action, null included, gives pick mode with
        // sendText null.
        String intentAction = getIntent().getAction();

        if ("shared_Forward_txt_key".equals(intentAction)) {
            sendText = getIntent().getStringExtra("shared_Forward_txt");
        } else {
            sendText = null;
        }
    }

    private void initSideBar(final LinearLayoutManager layoutManager){
        sideBar = findViewById(R.id.sideBar);
        TextView textView = findViewById(R.id.text_sidebar);
        sideBar.setTextView(textView);
        //设置字母导航触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (adapter == null) {
                    return;
                }
                // Uses the first character of the touched letter. -1 means no contact falls under
                // it, so nothing scrolls. Otherwise offset 0 puts that row at the top.
                int position = adapter.getPositionForSection(s.charAt(0));
                if(position != -1 && layoutManager != null){
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseHandleMessage.getInstance().removeBaseHandleMessage(handler);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onContactClick(final AbstractContact m_contact) {
        if (sendText != null) {
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both buttons share this listener. Only the positive one sends; cancel just
                    // dismisses the dialog and the list stays open.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        MessageManager.getInstance().sendMessage(m_contact.getAccount(), m_contact.getUser(), sendText);
                        // Posts message 12 with true through BaseHandleMessage after the send is
                        // issued, then closes the picker.
                        BaseHandleMessage.getInstance().setHandlerMessage(12,true);
                        finish();
                    }
                }
            };

            // The dialog title uses the vCard display name, cut at "@".
            String user_name = VCardManager.getInstance().getName(m_contact.getUser().getJid());
            user_name = StringUtils.subStringStart(user_name,"@");

            //防止user_name为@之前为空
            if (user_name == null || user_name.isEmpty()) {
                // Falls back to the contact's user string cut at "@" when the vCard name gives
                // nothing.
                user_name = StringUtils.subStringStart(m_contact.getUser().toString(),"@");
            }

            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.send_txt_to) + " " + user_name)
                    .setMessage(sendText)
                    .setPositiveButton(getResources().getString(R.string.send_log_file), onClickListener)
                    .setNegativeButton(getResources().getString(R.string.action_cancel), onClickListener)
                    .show();
        } else {
            // Pick mode: the user name before "@" is handed back to the caller.
            String user = StringUtils.subStringStart(m_contact.getUser().toString(),"@");
            LogManager.d(LOG_TAG,"onContactClick user " + user);
            Intent intent = new Intent();
            intent.putExtra("shared_friend_vcard_key", user);
            // Returned to the caller's onActivityResult as RESULT_OK under
            // "shared_friend_vcard_key".
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
