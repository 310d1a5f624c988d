/*
 * Shows a fixed array of AccountOption entries as rows of icon, title and description, and turns a
 * row click into a callback that carries the option itself. Each holder gets this adapter as its
 * AccountOptionClickListener, and onAccountOptionClick maps the clicked adapter position back into
 * the array before calling the outer Listener.
 */
package com.dorrotro.android.ui.adapter.accountoptions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmenix.phone.R;

public class AccountOptionsAdapter extends RecyclerView.Adapter<AccountOptionViewHolder>
        implements AccountOptionClickListener {

    private final AccountOption[] options;
    private final Listener listener;

    public AccountOptionsAdapter(AccountOption[] options, Listener listener) {
        this.options = options;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return options.length;
    }

    @Override
    public void onBindViewHolder(AccountOptionViewHolder holder, int position) {
        AccountOption option = options[position];
        holder.icon.setImageResource(option.getIconId());
        holder.title.setText(option.getTitleId());
        holder.description.setText(option.getDescription());
        // The first row hides its separator, so dividers appear only between rows.
        if (position == 0) {
            holder.separator.setVisibility(View.GONE);
        } else {
            holder.separator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public AccountOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_option, parent, false);
        return new AccountOptionViewHolder(view, this);
    }

    @Override
    public void onAccountOptionClick(int adapterPosition) {
        // adapterPosition must lie in 0 to options.length - 1, since it indexes the array
        // directly.
        listener.onAccountOptionClick(options[adapterPosition]);
    }

    public interface Listener {
        void onAccountOptionClick(AccountOption option);
    }
}
