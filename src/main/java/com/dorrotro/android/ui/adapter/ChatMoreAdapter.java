package com.dorrotro.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrotro.android.data.entity.UserJid;
import com.jalmenix.phone.R;

import java.util.List;

/**
 * Entries of the chat "more" panel, one labelled cell each; a tap reports the entry's position.
 */
public class ChatMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The peer of the chat that is open, read by screens that send to it from outside the chat.
     */
    public static UserJid user;

    /**
     * The caller's list is kept as passed. A null list counts as 0 rows.
     */
    private final List<String> list;
    private OnItemChatMoreClickLitener mOnItemClickLitener;

    public ChatMoreAdapter(Context context, List<String> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent's context.
        return new ChatMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_more, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChatMoreViewHolder viewHolder = (ChatMoreViewHolder) holder;
        viewHolder.text_title.setText(list.get(position));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // The layout position is the one the user sees on screen at the moment of the
                    // tap.
                    mOnItemClickLitener.OnItemChatMoreClickLitener(viewHolder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setOnItemClickLitener(OnItemChatMoreClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemChatMoreClickLitener {
        void OnItemChatMoreClickLitener(int position);
    }

    private static class ChatMoreViewHolder extends RecyclerView.ViewHolder {
        TextView text_title;

        ChatMoreViewHolder(View itemView) {
            super(itemView);
            text_title = itemView.findViewById(R.id.text_title);
        }
    }
}
