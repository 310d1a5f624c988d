/*
 * Edit text that, while empty, draws a search icon followed by a localized search hint centered in
 * the view. Size and color come from styled attributes read in the constructor before the paint is
 * built; the icon is loaded when the view attaches and released when it detaches, and onDraw
 * paints the hint after the normal text drawing.
 */
package com.dorrotro.android.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.jalmenix.phone.R;

public class EditSearchView extends AppCompatEditText {
    private Drawable mDrawable;
    private Paint paint;
    private float searchSize = 0f;
    private int textColor;
    private float textSize = 0f;

    public EditSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.textColor = Color.BLACK;
        // Attributes must be read before InitPaint, which copies textColor and textSize into the
        // paint.
        InitResource(context, attrs);
        InitPaint();
    }

    private void DrawSearchIcon(Canvas canvas) {
        if (getText().toString().length() == 0) {
            String secTip = getResources().getString(R.string.search);
            float secWid = this.paint.measureText(secTip);
            float leading = getFontLeading(this.paint);
            // Centers icon, an 8 pixel gap and text together: width 300, icon 48 and text 100 give
            // (300 - 48 - 100 - 8) / 2 = 76.
            float pageSX = (getWidth() - this.searchSize - secWid - 8.0f) / 2.0f;

            float pageSY = (getHeight() - this.searchSize) / 2.0f;
            canvas.save();
            // Adding the scroll offsets keeps the hint in place in the visible area when the
            // content is scrolled.
            canvas.translate(getScrollX() + pageSX, getScrollY() + pageSY);
            if (this.mDrawable != null) {
                this.mDrawable.draw(canvas);
            }
            // x starts past the icon and the same 8 pixel gap; y centers the font height in the
            // view and subtracts pageSY to undo the translate.
            canvas.drawText(secTip, getScrollX() + this.searchSize + 8.0f, getHeight() - (getHeight() - leading) / 2.0f + getScrollY() - this.paint.getFontMetrics().bottom - pageSY, this.paint);
            canvas.restore();
        }
    }

    private void InitPaint() {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(this.textColor);
        this.paint.setTextSize(this.textSize);
    }

    private void InitResource(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.searchedit);
        float density = context.getResources().getDisplayMetrics().density;
        // Defaults convert dp to pixels with a rounding offset: 18 dp at density 2 gives 36.5.
        this.searchSize = typedArray.getDimension(R.styleable.searchedit_searchSize, (18.0f * density) + 0.5f);
        this.textColor = typedArray.getColor(R.styleable.searchedit_searchTextColor, -8092540);
        this.textSize = typedArray.getDimension(R.styleable.searchedit_searchTextSize, (14.0f * density) + 0.5f);
        // Values must be read before recycle hands the TypedArray back to the framework.
        typedArray.recycle();
    }

    public float getFontLeading(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Full line height from top to bottom, used to center the hint vertically.
        return fm.bottom - fm.top;
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.mDrawable == null) {
            try {
                this.mDrawable = getContext().getResources().getDrawable(R.mipmap.icon_search);
                // Square bounds at searchSize let draw place the icon directly; a load failure
                // leaves mDrawable null and only the text is drawn.
                this.mDrawable.setBounds(0, 0, (int) this.searchSize, (int) this.searchSize);
            } catch (Exception e) {
            }
        }
    }

    protected void onDetachedFromWindow() {
        if (this.mDrawable != null) {
            // Clearing the callback and reference stops the drawable pointing back at this view;
            // the next attach loads it again.
            this.mDrawable.setCallback(null);
            this.mDrawable = null;
        }
        super.onDetachedFromWindow();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The hint is painted after super so it sits over the empty text area.
        DrawSearchIcon(canvas);
    }
}
