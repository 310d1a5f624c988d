/*
 * Draws a rounded button whose filled width follows progress out of max, with a one-pixel border
 * and centred text on top, and reports each finger lift to a listener. Colours, starting progress,
 * text and text size come from XML attributes with fixed fallbacks. setProgress is the only setter
 * that redraws, and it replaces the text with a percentage; the other setters store values that
 * appear at the next draw.
 */
package com.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalmenix.phone.R;

/**
 * Function ：自定义按钮进度条View
 */

public class MyProgressButton extends View {
    private int progress=0;
    private int foreground;
    private int backgroundColor;
    private int boderColor;
    private int textColor;
    private Paint paint;
    private Paint.FontMetrics fm;
    private float textSize;
    private String text;
    private int max=100;
    private int corner=10;

    /**
     * The white colour and size 10 set here are replaced by init, whose fallbacks are black and 30
     * pixels.
     */
    public MyProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.textColor=Color.WHITE;
        this.textSize=10;
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.MyProgressButton);
        backgroundColor=typedArray.getInteger(R.styleable.MyProgressButton_background,Color.parseColor("#eeeeee"));
        foreground=typedArray.getInteger(R.styleable.MyProgressButton_foreground,Color.parseColor("#3399fe"));
        boderColor=typedArray.getInteger(R.styleable.MyProgressButton_boderColor,Color.parseColor("#ffffff"));
        textColor=typedArray.getInteger(R.styleable.MyProgressButton_textColor,Color.BLACK);
        progress=typedArray.getInteger(R.styleable.MyProgressButton_progress,0);
        text=typedArray.getString(R.styleable.MyProgressButton_text);
        // getDimension converts the attribute to pixels; the fallback 30 is already pixels.
        textSize=typedArray.getDimension(R.styleable.MyProgressButton_textSize,30);
        typedArray.recycle();
    }

    public MyProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }

    public int getMax() {
        return max;
    }

    public int getProgress(){
        return progress;
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5);
        /**
         * 实现一个矩形框
         */
        RectF rectF=new RectF(0,0,getWidth(),getHeight());
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rectF,corner,corner,paint);//画背景
        //画进度
        paint.setColor(foreground);

        // While progress is at most corner, the fill is inset vertically by corner - progress and
        // rounded by progress, so a thin start stays inside the rounded ends; e.g. corner 10,
        // progress 4, width 200, height 60, max 100 gives (0, 6, 8, 54) with radius 4, the width
        // using integer division 800 / 100.
        if(progress<=corner){
            RectF rectRoud=new RectF(0,corner-progress,getWidth()*progress/max,getHeight()-corner+progress);
            canvas.drawRoundRect(rectRoud,progress,progress,paint);
        }else{
            RectF rectRoud=new RectF(0,0,getWidth()*progress/max,getHeight());
            canvas.drawRoundRect(rectRoud,corner,corner,paint);
        }
        Paint boderPaint=new Paint();
        boderPaint.setStrokeWidth(1);
        boderPaint.setStyle(Paint.Style.STROKE);
        boderPaint.setColor(boderColor);
        RectF rectFBoder=new RectF(0,0,getWidth(),getHeight());
        canvas.drawRoundRect(rectFBoder,corner,corner,boderPaint);
        // Null or empty text is skipped; the baseline centres the ascent-to-descent box
        // vertically, e.g. height 60, ascent -28, descent 7 gives 30 - 7 + 17.5 = 40.5.
        if(!"".equals(text)&&text!=null){
            paint.setTextSize(textSize);//设置字号
            fm=paint.getFontMetrics();
            paint.setColor(textColor);
            float textCenterVerticalBaselineY=getHeight()/2-fm.descent+(fm.descent-fm.ascent)/2;
            canvas.drawText(text,(getMeasuredWidth()-paint.measureText(text))/2,textCenterVerticalBaselineY,paint);//畫Text
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the view receiving the gesture, so ACTION_UP
        // arrives and fires the listener even if the finger has moved away.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (buttonClickListener != null) {
                buttonClickListener.onClickListener();
            }
        }
        return true;
    }

    @Override
    public void setBackgroundColor(int background) {
        this.backgroundColor = background;
    }

    public void setForeground(int foreground) {
        this.foreground = foreground;
    }

    public void setMax(int max) {
        this.max = max;
    }
    private OnProgressButtonClickListener buttonClickListener;
    public void setOnProgressButtonClickListener(OnProgressButtonClickListener listener) {
        buttonClickListener = listener;
    }
    /**
     * Values above max are ignored; negative values are stored and redrawn without touching the
     * text; others also set the text to a percentage, e.g. 42 gives "42%".
     */
    public void setProgress(int progress) {
        if(progress>max){
            return;
        }
        if(progress<0){
            this.progress=progress;
            this.postInvalidate();
            return;
        }
        this.progress=progress;
        text=progress+"%";
        this.postInvalidate();
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Takes a raw pixel size and, like the other plain setters, does not redraw.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public interface OnProgressButtonClickListener {
        void onClickListener();
    }
}
