package com.dorrotro.android.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A small red label (a count or a word) laid over the top of another view. The target view is
 * wrapped in a FrameLayout in its parent so the badge can sit at a gravity inside it.
 */
public class BadgeView extends AppCompatTextView {

    public BadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        // Sizes are in dip, so they scale with screen density.
        setPadding(dip(5), dip(1), dip(5), dip(1));
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(dip(9));
        shape.setColor(Color.RED);
        setBackground(shape);
        // These default params put the badge in the top-right corner of whichever FrameLayout
        // holds it.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
    }

    /** Puts the badge over the target: into its FrameLayout parent, or wraps it in a new one. */
    public void setTargetView(View target) {
        // Detaches from any earlier target first, so a badge sits on only one view.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A null target, or one without a ViewGroup parent, leaves the badge detached.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        // A FrameLayout parent already stacks its children, so the badge goes on top without
        // wrapping. It is then placed within the whole parent, not within the target.
        if (parent instanceof FrameLayout) {
            parent.addView(this);
            return;
        }
        // Index and params are taken before removal so the wrapper takes the target's exact slot
        // and size.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, params);
        // The target fills the wrapper, and the badge is added last so it draws on top.
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
    }

    public void setBadgeGravity(int gravity) {
        // Assumes the FrameLayout params set in the constructor; other params make this cast
        // throw.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    /** Margins in dip. */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(dip(left), dip(top), dip(right), dip(bottom));
        setLayoutParams(params);
    }

    /** Shows the count; hidden when it is 0 or less. */
    public void setBadgeCount(int count) {
        // A count of 0 or less passes null, which hides the badge.
        setBadgeTxt(count > 0 ? String.valueOf(count) : null);
    }

    /** Shows the text; hidden when it is empty. */
    public void setBadgeTxt(String text) {
        setText(text);
        // GONE rather than INVISIBLE, so a hidden badge takes no space.
        setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private int dip(int value) {
        // For example, 5 dip at density 2 is 10 px; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
