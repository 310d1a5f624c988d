package com.dorrotro.android.utils;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Shows a content view in a focusable popup, below an anchor or at a touch point.
 */
public class PopupWindowHelper {

    private final View contentView;
    private PopupWindow popupWindow;

    public PopupWindowHelper(View contentView) {
        this.contentView = contentView;
    }

    /**
     * A new window is made on each call. It is focusable, so it takes key and touch input.
     */
    private void create(int width, int height) {
        popupWindow = new PopupWindow(contentView, width, height, true);
        // A background, even a transparent one, lets outside touches and the back key dismiss the
        // window on older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
    }

    /** Below the anchor, width and height as ViewGroup.LayoutParams values. */
    public void show(View anchor, int width, int height) {
        create(width, height);
        popupWindow.showAsDropDown(anchor);
    }

    /** At the touch point; opens upwards when the point is in the lower half of the screen. */
    public void showAsDropDownForTouch(View anchor, int x, int y, int screenHeight) {
        create(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The content is measured before showing, since its height decides whether the popup opens
        // upwards.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Example: screen 2000, touch y 1500, content 400 tall gives top 1100, so the bottom edge
        // meets the touch point.
        int top = y > screenHeight / 2 ? y - contentView.getMeasuredHeight() : y;
        // The anchor only supplies the window. x and top are absolute offsets from the top-left.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, x, top);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void dismiss() {
        // There is nothing to close before the first show.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
