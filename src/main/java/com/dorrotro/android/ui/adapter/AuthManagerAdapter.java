package com.dorrotro.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrotro.android.bean.AuthAppInfo;
import com.jalmenix.phone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps the user has authorised, one row each; click and long-press go to the listener.
 */
public class AuthManagerAdapter extends RecyclerView.Adapter<AuthManagerAdapter.ViewHolder> {

    public interface OnItemClickLitener {
        void onItemClick(int position);

        void onItemLongClick(int position, View view);
    }

    private final Context context;
    /**
     * The list is owned here; getList returns it live. Changes made through getList need a notify
     * call to show.
     */
    private final List<AuthAppInfo> list = new ArrayList<>();
    private OnItemClickLitener onItemClickLitener;

    public AuthManagerAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    public List<AuthAppInfo> getList() {
        return list;
    }

    /**
     * Appends and never replaces. A null argument throws from addAll.
     */
    public void addList(ArrayList<AuthAppInfo> appinfos) {
        list.addAll(appinfos);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached; RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_auth_manager, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.appName.setText(list.get(position).getAppname());
        // The position is read at click time, not bind time, so it stays right after moves. It is
        // NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickLitener != null) {
                    onItemClickLitener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickLitener != null) {
                    onItemClickLitener.onItemLongClick(holder.getAdapterPosition(), v);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView appName;

        ViewHolder(View itemView) {
            super(itemView);
            appName = itemView.findViewById(R.id.app_name);
        }
    }
}
