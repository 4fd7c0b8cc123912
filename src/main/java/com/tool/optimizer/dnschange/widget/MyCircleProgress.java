/*
 * Draws a circular progress ring. onMeasure records the measured width as the diameter, and onDraw
 * sweeps an arc counterclockwise from the top in proportion to current/max. A thin white arc over
 * the same angle sits 12 px inside the edge. Each setter stores its value and schedules a redraw.
 */
package com.tool.optimizer.dnschange.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MyCircleProgress extends View {
    public int arcColor = Color.parseColor("#FDA41E");
    public RectF arcRect;
    public Rect bounds;
    public float diameter;
    public RectF innerArcRect;
    public Paint paint;
    public float strokeWidth = 20.0f;
    public int current = 1;
    public int max = 100;

    public MyCircleProgress(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MyCircleProgress(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Paint paint2 = new Paint();
        this.paint = paint2;
        paint2.setAntiAlias(true);
        this.arcRect = new RectF();
        this.bounds = new Rect();
        this.innerArcRect = new RectF();
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setColor(0);
        float f = this.diameter / 2.0f;
        canvas.drawCircle(f, f, f - this.strokeWidth, this.paint);
        this.paint.setColor(this.arcColor);
        // The box is inset by the full stroke width on every side so the thick stroke, centred on
        // the path, stays inside the view.
        this.arcRect.set(this.strokeWidth, this.strokeWidth, this.diameter - this.strokeWidth, this.diameter - this.strokeWidth);
        // A negative sweep from 270 (the top) runs counterclockwise, and integer division
        // truncates: current 25, max 100 gives 25*360/100 = 90, a quarter turn, while the default
        // current 1 gives 3 degrees.
        canvas.drawArc(this.arcRect, 270.0f, (float) (-((this.current * 360) / this.max)), false, this.paint);
        this.paint.setColor(-1);
        this.paint.setStrokeWidth(2.0f);
        this.innerArcRect.set(12.0f, 12.0f, this.diameter - 12.0f, this.diameter - 12.0f);
        canvas.drawArc(this.innerArcRect, 270.0f, (float) (-((this.current * 360) / this.max)), false, this.paint);
    }

    public void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        // Only the width is used, so the ring is sized to the view's width whatever its height.
        this.diameter = (float) getMeasuredWidth();
    }

    public void setArcColor(int i) {
        this.arcColor = i;
        postInvalidate();
    }

    /**
     * postInvalidate rather than invalidate, so progress can be updated from a non-UI thread.
     */
    public void setCurrent(int i) {
        this.current = i;
        postInvalidate();
    }
}
