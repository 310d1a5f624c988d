package com.dorrotro.android.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Group headers over a list: a header is drawn above the first row of each group (rows with the
 * same getHeaderName), and the current group's header sticks to the top. A null name draws none.
 */
public abstract class NormalDecoration extends RecyclerView.ItemDecoration {

    /**
     * Receives the adapter position of the topmost visible row when its sticky header is tapped.
     */
    public interface OnHeaderClickListener {
        void headerClick(int pos);
    }

    /**
     * Sizes are in pixels. The header height is both the gap reserved above a group and the tap
     * area at the top of the list.
     */
    private int headerHeight = 100;
    private int textPaddingLeft = 30;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnHeaderClickListener onHeaderClickListener;
    private boolean touchListenerAdded;

    public NormalDecoration() {
        backgroundPaint.setColor(Color.parseColor("#f2f2f2"));
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(40);
    }

    public abstract String getHeaderName(int pos);

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public void setTextPaddingLeft(int textPaddingLeft) {
        this.textPaddingLeft = textPaddingLeft;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener onHeaderClickListener) {
        this.onHeaderClickListener = onHeaderClickListener;
    }

    /**
     * A row with a null name never starts a group. Position 0 starts one whenever it has a name.
     */
    private boolean isFirstInGroup(int pos) {
        String name = getHeaderName(pos);
        return name != null && (pos == 0 || !name.equals(getHeaderName(pos - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // Reserves header space only above each group's first row. Rows with no adapter position,
        // such as ones being removed, get none.
        outRect.top = pos != RecyclerView.NO_POSITION && isFirstInGroup(pos) ? headerHeight : 0;
    }

    @Override
    public void onDrawOver(Canvas c, final RecyclerView parent, RecyclerView.State state) {
        // The touch listener is added on first draw, the first point where the RecyclerView is in
        // hand. The flag keeps it to one, so only the first list drawn gets it.
        if (!touchListenerAdded) {
            touchListenerAdded = true;
            parent.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    // Only a release inside the top headerHeight pixels counts. Returning false
                    // lets the tap still reach the rows below.
                    if (onHeaderClickListener != null && e.getAction() == MotionEvent.ACTION_UP && e.getY() < headerHeight
                            && rv.getChildCount() > 0) {
                        onHeaderClickListener.headerClick(rv.getChildAdapterPosition(rv.getChildAt(0)));
                    }
                    return false;
                }
            });
        }
        int left = parent.getPaddingLeft(), right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            // Rows being animated out have no adapter position and draw no header.
            if (pos == RecyclerView.NO_POSITION) {
                continue;
            }
            String name = getHeaderName(pos);
            if (name == null) {
                continue;
            }
            int bottom;
            if (i == 0) {
                // sticky: pushed up by the next group's header
                bottom = Math.max(headerHeight, child.getTop());
                // On the last item this compares the item with itself, so the header is never
                // pushed up.
                String next = getHeaderName(pos + 1 < parent.getAdapter().getItemCount() ? pos + 1 : pos);
                if (next != null && !next.equals(name)) {
                    // Example: height 100, the row spans -40 to 60 and the next row starts a new
                    // group, so the header spans -40 to 60.
                    bottom = Math.min(bottom, child.getBottom());
                }
            } else if (isFirstInGroup(pos)) {
                bottom = child.getTop();
            } else {
                continue;
            }
            c.drawRect(left, bottom - headerHeight, right, bottom, backgroundPaint);
            // The baseline sits half the spare height above the bottom. With height 100 and text
            // size 40 it lands at bottom minus 30.
            c.drawText(name, left + textPaddingLeft, bottom - (headerHeight - textPaint.getTextSize()) / 2, textPaint);
        }
    }
}
