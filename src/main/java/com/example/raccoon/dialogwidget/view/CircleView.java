/*
 * Draws a filled circle sized from the measured width, white until setColor is called. onMeasure
 * caches the size, onDraw reads it, and setColor changes the shared paint and invalidates to force
 * a redraw.
 */
package com.example.raccoon.dialogwidget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {
    private Paint paint;
    private int width, height;

    public CircleView(Context context) {
        super(context);
        initPaint();
    }

    public CircleView(Context context, AttributeSet set) {
        super(context, set);
        initPaint();
    }

    private void initPaint(){
        paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 100-pixel-wide view gives r = 50, so the circle is centred at (50, 50) and exactly
        // spans the width; height is not read here.
        int r = width / 2;
        canvas.drawCircle(r, r, r, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    public void setColor(String colorString){
        paint.setColor(Color.parseColor(colorString));
        invalidate();
    }
}
