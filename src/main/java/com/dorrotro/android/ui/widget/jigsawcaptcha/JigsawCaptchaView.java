package com.dorrotro.android.ui.widget.jigsawcaptcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Random;

/**
 * Slider captcha: a square hole at a random place and a piece the slider moves along; it matches
 * when the piece is dropped on the hole.
 */
public class JigsawCaptchaView extends AppCompatImageView {

    public interface OnCaptchaMatchCallback {
        void matchFailed(JigsawCaptchaView swipeCaptchaView);

        void matchSuccess(JigsawCaptchaView swipeCaptchaView);
    }

    private final Random random = new Random();
    private final Paint holePaint = new Paint();
    private final Paint piecePaint = new Paint();
    private OnCaptchaMatchCallback onCaptchaMatchCallback;
    private int size;
    private int target;
    private int value;

    public JigsawCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holePaint.setColor(Color.DKGRAY);
        piecePaint.setColor(Color.rgb(255, 160, 0));
    }

    public void setOnCaptchaMatchCallback(OnCaptchaMatchCallback onCaptchaMatchCallback) {
        this.onCaptchaMatchCallback = onCaptchaMatchCallback;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Size and target depend on the view's width and height, so every resize deals a new
        // puzzle.
        createCaptcha();
    }

    public void createCaptcha() {
        // Both squares are a third of the height; for example, a 300 px height gives 100.
        size = getHeight() / 3;
        value = 0;
        // For width 600 and size 100 the target falls in 100..499. Math.max keeps nextInt's bound
        // positive when the view is narrow or not yet laid out.
        target = size + random.nextInt(Math.max(1, getMaxSwipeValue() - size));
        invalidate();
    }

    /**
     * The piece's left edge in px; the value is not clamped.
     */
    public void setCurrentSwipeValue(int value) {
        this.value = value;
        invalidate();
    }

    public int getMaxSwipeValue() {
        return getWidth() - size;
    }

    public void matchCaptcha() {
        if (onCaptchaMatchCallback == null) {
            // With no callback set, a drop does nothing.
            return;
        }
        // The tolerance is an eighth of the piece, in integers: size 100 accepts a 12 px miss.
        if (Math.abs(value - target) <= size / 8) {
            onCaptchaMatchCallback.matchSuccess(this);
        } else {
            onCaptchaMatchCallback.matchFailed(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both squares sit on the same vertically centred row, so only x differs.
        int top = (getHeight() - size) / 2;
        canvas.drawRect(target, top, target + size, top + size, holePaint);
        canvas.drawRect(value, top, value + size, top + size, piecePaint);
    }
}
