package com.dorrotro.android.ui.adapter.contactlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmenix.phone.R;

/**
 * One of the fixed rows on top of the contact list (new friends, the helper account): avatar and
 * name; taps on the row and on the avatar go to the listener with the row's position.
 */
public class NewFriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface Listener {
        void onNewFriendAvatarClick(int postion);

        void onNewFriendItemClick(int postion);
    }

    public final View root_view;
    public final TextView text_name;
    public final ImageView avatar;
    private final Listener listener;

    public NewFriendViewHolder(View view, Listener listener) {
        super(view);
        this.listener = listener;
        root_view = view.findViewById(R.id.root_view);
        text_name = view.findViewById(R.id.text_name);
        avatar = view.findViewById(R.id.avatar);
        // The tap is set on the whole item view, not the inner root_view field.
        view.setOnClickListener(this);
        avatar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The position may be NO_POSITION (-1) and is passed on as is.
        if (v == avatar) {
            listener.onNewFriendAvatarClick(getAdapterPosition());
        } else {
            listener.onNewFriendItemClick(getAdapterPosition());
        }
    }
}
