/*
 * A RecyclerView adapter for the order filter options in a popup list. Each row shows an option's
 * name. The option whose id equals order_type is marked selected, and every other row is cleared.
 * setOrder_type changes that selection and rebinds all rows. A row click passes its current
 * position and its OrderFilterBean to an optional listener.
 */
package com.dorrotro.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrotro.android.bean.OrderFilterBean;
import com.dorrotro.android.data.log.LogManager;
import com.jalmenix.phone.R;

import java.util.List;

public class OrderFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<OrderFilterBean> list;
    /**
     * Starts as "0" and is compared with each bean's id. If no id matches, no row is selected.
     */
    private String order_type="0";

    /**
     * The list is kept by reference. A null list gives an item count of 0.
     */
    public OrderFilterAdapter(List<OrderFilterBean> list){
        this.list = list;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popuwindow_order_filter_list_item, parent, false);
        return new OrderFilterViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderFilterViewHolder viewHolder = (OrderFilterViewHolder) holder;
        // Final so the click listener below can hand back the bean bound to this row.
        final OrderFilterBean orderFilterBean = list.get(position);
        String title = orderFilterBean.getName();
        LogManager.d("PopupWindowList ", "onBindViewHolder title " + title);
        // equals is called on order_type, so it must not be null when rows are bound. For example,
        // with order_type "0" only the bean whose id is "0" is selected.
        if (order_type.equals(orderFilterBean.getId())){
            //选中
            viewHolder.itemView.setSelected(true);
        }else{
            // Clearing selection explicitly is needed because a recycled row may still be selected
            // from its last bind.
            viewHolder.itemView.setSelected(false);
        }
        viewHolder.text_title.setText(title);
        viewHolder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // The position is read at click time, while the bean is the one captured at
                    // bind time.
                    mOnItemClickLitener.onItemClick(viewHolder.getLayoutPosition(),orderFilterBean);
                }
            }
        });
    }

    /**
     * Every row is rebound, so both the old and the new selected rows update.
     */
    public void setOrder_type(String order_type) {
        this.order_type = order_type;
        notifyDataSetChanged();
    }

    private static class OrderFilterViewHolder extends RecyclerView.ViewHolder {

        TextView text_title;

        OrderFilterViewHolder(View itemView) {
            super(itemView);
            text_title = itemView.findViewById(R.id.text_title);
        }
    }


    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(int position, OrderFilterBean orderFilterBean);
    }
}
