package com.dorrotro.android.ui.adapter.contactlist;

import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmenix.phone.R;

/**
 * A contact row (item_contact): the letter header, the avatar, the name and, when asked for, the
 * JID. Taps, avatar taps and long presses go to the listener with the row's position.
 */
public class ContactViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnCreateContextMenuListener {

    public interface ContactListener {
        void onContactAvatarClick(int adapterPosition);

        void onContactClick(int adapterPosition);

        void onContactCreateContextMenu(int adapterPosition, ContextMenu menu);
    }

    /** The listener of the main contact list. */
    public interface Listener extends ContactListener {
    }

    public final TextView tag;
    public final ImageView avatar;
    public final TextView name;
    public final TextView jid;
    private final ContactListener listener;

    public ContactViewHolder(View view, ContactListener listener, boolean showJid) {
        super(view);
        this.listener = listener;
        tag = view.findViewById(R.id.tag);
        avatar = view.findViewById(R.id.avatar);
        name = view.findViewById(R.id.contact_list_item_name);
        jid = view.findViewById(R.id.contact_list_item_jid);
        // GONE keeps a hidden JID from taking up room in the row.
        jid.setVisibility(showJid ? View.VISIBLE : View.GONE);
        // Taps and the context menu belong to the inner item view, not the row root. The avatar
        // has its own tap.
        view.findViewById(R.id.contact_list_item_view).setOnClickListener(this);
        view.findViewById(R.id.contact_list_item_view).setOnCreateContextMenuListener(this);
        avatar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The avatar is told apart by identity. The position may be NO_POSITION (-1) and is passed
        // on as is.
        if (v == avatar) {
            listener.onContactAvatarClick(getAdapterPosition());
        } else {
            listener.onContactClick(getAdapterPosition());
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The listener fills the menu for the row's position.
        listener.onContactCreateContextMenu(getAdapterPosition(), menu);
    }
}
