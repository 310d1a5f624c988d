package com.dorrotro.android.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmenix.phone.R;

/**
 * Drop-down popup with a title and one delete-style action, placed near a touch point.
 */
public class PopupWindowAsDropDown  {

    private Context context;
    private OnPopupClickListener onPopupClickListener;
    private PopupWindowHelper popupWindowHelper;

    public PopupWindowAsDropDown(Context context, int resId) {
        this.context = context;

        View commanPopView = LayoutInflater.from(context).inflate(R.layout.popuwindow_show_drop_delete, null);

        RelativeLayout lyaout_delete = commanPopView.findViewById(R.id.lyaout_delete);
        TextView text_title = commanPopView.findViewById(R.id.text_title);
        // resId must be a string resource id, since setText(int) looks it up.
        text_title.setText(resId);
        popupWindowHelper = new PopupWindowHelper(commanPopView);

        lyaout_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPopupClickListener != null) {
                    onPopupClickListener.onPopupClick();
                }
                // The popup is dismissed after the listener runs, whether or not a listener is
                // set.
                popupWindowHelper.dismiss();
            }
        });

    }

    public interface OnPopupClickListener {
        void onPopupClick();
    }

    public void setOnDeleteClickListener(OnPopupClickListener onPopupClickListener) {
        this.onPopupClickListener = onPopupClickListener;
    }

    /**
     * Marks itemView selected while the popup is open and clears it on dismiss, so the row stays
     * highlighted only during the popup.
     */
    public void showAsDropDownForTouch(final View itemView, int x, int y) {
        int screenHeight = ScreenUtils.getScreenHeight(context);
        popupWindowHelper.showAsDropDownForTouch(itemView, x, y, screenHeight);
        if (itemView != null) {
            itemView.setSelected(true);
        }
        // The dismiss listener is attached after showing, so it relies on the helper having
        // created the window by then.
        PopupWindow popupWindow = popupWindowHelper.getPopupWindow();
        if (popupWindow != null) {
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (itemView != null) {
                        itemView.setSelected(false);
                    }
                }
            });
        }
    }
}
