/*
 * Shows a list of prompt strings in a RecyclerView, with one TextView row per entry inflated from
 * item_auth_prompt. setList replaces the whole list and triggers a full rebind; until it is
 * called, the adapter reports zero rows. whereAuth, fixed at construction, picks the text style: 0
 * gives text_16sp with color_666666, and any other value gives text_12sp with color_0c0c0c.
 */
package com.renraro.auth;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmenix.phone.R;

import java.util.ArrayList;

public class AuthPromptAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<String> items;
    /**
     * Only the value 0 is treated specially when binding; every other value gets the smaller
     * style.
     */
    private int whereAuth;

    public AuthPromptAdapter(Context mContext, int whereAuth) {
        this.context = mContext;
        this.whereAuth = whereAuth;
    }

    @Override
    public int getItemCount() {
        // A null list before setList counts as empty rather than failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PromptViewHolder h = (PromptViewHolder) holder;
        // The empty-string prefix turns a null entry into the text "null" instead of passing null
        // to setText.
        h.textView.setText("" + items.get(position));
        if (whereAuth == 0) {
            // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the sp dimension from
            // being scaled a second time.
            h.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_16sp));
            h.textView.setTextColor(context.getResources().getColor(R.color.color_666666));
        } else {
            h.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_12sp));
            h.textView.setTextColor(context.getResources().getColor(R.color.color_0c0c0c));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auth_prompt, parent, false);
        return new PromptViewHolder(view);
    }

    private class PromptViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        PromptViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.auth_prompt);
        }
    }

    public void setList(ArrayList<String> mList) {
        // The list is kept by reference, so later changes the caller makes to it appear only at
        // the next notify or rebind.
        this.items = mList;
        notifyDataSetChanged();
    }
}
