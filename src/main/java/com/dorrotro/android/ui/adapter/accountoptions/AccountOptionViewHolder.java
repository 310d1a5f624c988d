package com.dorrotro.android.ui.adapter.accountoptions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmenix.phone.R;

/**
 * A tap on the row reports the row's position to the listener.
 */
public class AccountOptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final ImageView icon;
    final TextView title;
    final TextView description;
    final View separator;
    private final AccountOptionClickListener listener;

    public AccountOptionViewHolder(View itemView, AccountOptionClickListener listener) {
        super(itemView);
        this.listener = listener;
        icon = itemView.findViewById(R.id.icon);
        title = itemView.findViewById(R.id.title);
        description = itemView.findViewById(R.id.description);
        separator = itemView.findViewById(R.id.separator);
        // The whole row takes the tap. The listener is called without a null check, so it must be
        // given.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        // NO_POSITION occurs while the row is removed or not yet laid out; those taps are dropped.
        if (position != RecyclerView.NO_POSITION) {
            listener.onAccountOptionClick(position);
        }
    }
}
