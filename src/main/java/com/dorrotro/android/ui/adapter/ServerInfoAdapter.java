/*
 * Shows each string of a list as one text row. setServerInfoList replaces the whole list and
 * rebinds every row.
 */
package com.dorrotro.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmenix.phone.R;

import java.util.ArrayList;
import java.util.List;

public class ServerInfoAdapter extends RecyclerView.Adapter {

    /**
     * Starts as an empty list so getItemCount works before setServerInfoList is called. The list
     * passed in later must not be null, since size is called on it.
     */
    private List<String> serverInfoList = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServerInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_server_info, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ServerInfoViewHolder viewHolder = (ServerInfoViewHolder) holder;
        String item = serverInfoList.get(position);
        viewHolder.text.setText(item);
    }

    @Override
    public int getItemCount() {
        return serverInfoList.size();
    }

    /**
     * The list is kept by reference, not copied, and all rows are rebound.
     */
    public void setServerInfoList(List<String> serverInfoList) {
        this.serverInfoList = serverInfoList;
        notifyDataSetChanged();
    }

    private static class ServerInfoViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        ServerInfoViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.item_server_info_text);
        }
    }
}
