package com.dorrotro.android.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.account.CommonState;
import com.dorrotro.android.data.connection.ConnectionItem;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.roster.AbstractContact;
import com.dorrotro.android.data.roster.OnContactChangedListener;
import com.dorrotro.android.data.roster.RosterContact;
import com.dorrotro.android.ui.activity.ChatActivity;
import com.dorrotro.android.ui.activity.ManagedActivity;
import com.dorrotro.android.ui.adapter.contactlist.NewContactListAdapter;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.dorrotro.android.utils.sortrecyclerview.SideBar;
import com.jalmenix.phone.R;

import java.util.Collection;
import java.util.Map;

/**
 * The contacts tab of the main screen: a search box that filters the list, the new-friends row,
 * the helper account and the friends A-Z with a letter side bar. NewContactListAdapter asks for
 * a rebuild with message 9 and sends the side-bar letters as message 20.
 */
public class ContactListFragment extends ManageFragment implements NewContactListAdapter.ContactListAdapterListener,
        OnContactChangedListener {

    private NewContactListAdapter adapter;
    private SideBar sideBar;

    /**
     * Bound to the looper of the thread creating the fragment, so bus messages are handled on that
     * thread.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Other message numbers are ignored.
            switch (msg.what) {
                // Rebuild the list and recount the new-friends badge.
                case 9:
                    adapter.update_List();
                    adapter.setBadgeCount(getNewFriendCount());
                    break;
                case 20:
                    // msg.obj must be a Map<String, String>; the side bar shows its values in the
                    // map's iteration order.
                    sideBar.setLetters(((Map<String, String>) msg.obj).values().toArray(new String[0]));
                    sideBar.invalidate();
                    break;
            }
            return false;
        }
    });

    /** Incoming friend requests not yet answered. */
    private static int getNewFriendCount() {
        // Only "request" and "from" entries count; an empty map gives 0.
        int count = 0;
        for (String nexus : ConnectionItem.getAllNexusMap().values()) {
            if ("request".equals(nexus) || "from".equals(nexus)) {
                count++;
            }
        }
        return count;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = rootView = inflater.inflate(R.layout.fragment_contact_list, container, false);
        setRootViewBackground();
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_choose_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The hosting activity must be a ManagedActivity, or this cast throws.
        adapter = new NewContactListAdapter((ManagedActivity) getActivity(), null, this);
        recyclerView.setAdapter(adapter);
        sideBar = view.findViewById(R.id.sideBar);
        sideBar.setTextView(view.findViewById(R.id.text_sidebar));
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character is used. -1 means no section starts with it, and the
                // list stays put; offset 0 puts the section's first row at the top.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        ((EditText) view.findViewById(R.id.edit_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refilters on every edit; clearing the box passes an empty string.
                adapter.getFilter().filter(s);
            }
        });
        // Registered here and removed in onDestroyView, so bus messages still reach the list while
        // the fragment is paused.
        BaseHandleMessage.getInstance().addBaseHandleMessage(handler);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Contact changes are listened to only between onResume and onPause; run() and
        // removeRefreshRequests() pair with that.
        Application.getInstance().addUIListener(OnContactChangedListener.class, this);
        adapter.run();
    }

    @Override
    public void onPause() {
        super.onPause();
        Application.getInstance().removeUIListener(OnContactChangedListener.class, this);
        adapter.removeRefreshRequests();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BaseHandleMessage.getInstance().removeBaseHandleMessage(handler);
    }

    @Override
    public void onContactsChanged(Collection<RosterContact> entities) {
        // The changed contacts are ignored; any change only asks the adapter for a refresh.
        adapter.refreshRequest();
    }

    @Override
    public void onContactListChanged(CommonState commonState, boolean hasAccounts, boolean hasContacts, boolean isFiltered) {
    }

    @Override
    public void onContactClick(AbstractContact abstractContact) {
        // Tapping a contact opens the chat with it.
        startActivity(ChatActivity.createSpecificChatIntent(getActivity(), abstractContact.getAccount(),
                abstractContact.getUser()));
    }

    @Override
    public void onAccountMenuClick(AccountJid accountJid, View view) {
    }
}
