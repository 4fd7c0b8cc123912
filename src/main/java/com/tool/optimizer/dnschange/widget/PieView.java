/*
 * Draws a donut chart whose slices come from fractions in percentages and colours in colors,
 * paired by index. The constructor sizes everything and loads three default slices, and setData
 * swaps in new lists and redraws. When labels are on, onDraw draws each slice's wedge, then a dot,
 * a two-segment leader line and a percentage label via computeArcPoint and drawLabel. textBounds,
 * measured from the first slice's label, sets the margin kept around the pie in both onMeasure and
 * onDraw. A dark circle of half the radius is painted over the centre last.
 */
package com.tool.optimizer.dnschange.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import ads.mediation.AppUtils;

public class PieView extends View {
    public Context context;
    /**
     * Parallel lists: percentages holds Float fractions of the whole (0.3 is 30%), and colors
     * holds the Integer colour of the slice at the same index.
     */
    public List colors = new ArrayList();
    public int extraOffset = 0;
    /**
     * Degrees trimmed from the end of each wedge's sweep; start angles still advance by the full
     * share, leaving a gap after each slice.
     */
    public int gapAngle = 0;
    public int labelGap;
    public int offset;
    public Paint paint;
    public List percentages = new ArrayList();
    public Point previousPoint;
    public float radius;
    public boolean showLabels;
    /**
     * Running angle in degrees where the next slice begins; onDraw advances it by each slice's
     * share.
     */
    public int startAngle = 0;
    public float textSize;
    public int tickLength;
    public Rect textBounds;

    public PieView(Context context2, AttributeSet attributeSet) {
        this(context2, attributeSet, 0);
    }

    public PieView(Context context2, AttributeSet attributeSet, int i) {
        super(context2, attributeSet, i);
        // initDimensions must run first because it creates the paint that loadDefaultData measures
        // with. percentages is still empty here, so initDimensions skips measuring.
        this.context = context2;
        initDimensions();
        loadDefaultData();
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The pie's box is pushed in by offset + labelGap + tickLength plus the label width
        // (height for top), so labels drawn beside the pie stay inside the view.
        float left = (float) (this.offset + this.labelGap + this.tickLength + this.textBounds.width());
        float top = (float) (this.offset + this.labelGap + this.tickLength + this.textBounds.height());
        float f = this.radius;
        RectF rectF = new RectF(left, top, (f * 2.0f) + left, (f * 2.0f) + top);
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < this.percentages.size(); i++) {
            // Reset to FILL on each pass because drawLabel leaves the paint in STROKE.
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(((Integer) this.colors.get(i)).intValue());
            // useCenter true makes a wedge. The sweep is the share in whole degrees minus
            // gapAngle, for example 0.5 * 360 = 180 with gap 0.
            canvas.drawArc(rectF, (float) this.startAngle, (float) (((int) (((Float) this.percentages.get(i)).floatValue() * 360.0f)) - this.gapAngle), true, this.paint);
            if (this.showLabels) {
                // Label anchor sits at the middle of the slice's arc
                computeArcPoint(rectF, (float) this.startAngle, ((((Float) this.percentages.get(i)).floatValue() * 360.0f) - ((float) this.gapAngle)) / 2.0f, arrayList);
                // One point is appended per labelled slice, and the list is new on each draw, so
                // index i is this slice's anchor.
                Point point = (Point) arrayList.get(i);
                this.paint.setColor(-1);
                // The white dot of radius offset marks where the leader line starts.
                canvas.drawCircle((float) point.x, (float) point.y, (float) this.offset, this.paint);
                drawLabel(canvas, point, i, arrayList);
            }
            // The int cast drops any fraction of a degree from each share before it is added.
            this.startAngle += (int) (((Float) this.percentages.get(i)).floatValue() * 360.0f);
        }
        this.paint.setColor(Color.parseColor("#3A3939"));
        this.paint.setStyle(Paint.Style.FILL);
        // This centre equals the box's left and top plus radius; a filled circle of half the
        // radius over the wedges turns the pie into a ring.
        canvas.drawCircle(this.radius + this.offset + (this.labelGap + this.tickLength + this.textBounds.width()), this.radius + this.offset + (this.labelGap + this.tickLength + this.textBounds.height()), this.radius / 2.0f, this.paint);
    }

    public void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        int mode = MeasureSpec.getMode(i);
        int mode2 = MeasureSpec.getMode(i2);
        int size = MeasureSpec.getSize(i);
        int size2 = MeasureSpec.getSize(i2);
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST. In that mode the view asks for the diameter
        // plus offset and label margin on both sides plus padding; other modes keep the spec's
        // size.
        if (mode2 == Integer.MIN_VALUE) {
            size2 = (int) (this.radius * 2.0f) + this.offset * 2 + getPaddingLeft() + getPaddingRight() + (this.labelGap + this.tickLength + this.textBounds.height()) * 2;
        }
        if (mode == Integer.MIN_VALUE) {
            size = (int) (this.radius * 2.0f) + this.offset * 2 + getPaddingLeft() + getPaddingRight() + (this.labelGap + this.tickLength + this.textBounds.width()) * 2;
        }
        setMeasuredDimension(size, size2);
    }

    /**
     * Two fixed decimals with no required integer digit, in the default locale: 30.0 becomes
     * "30.00" and 0.5 becomes ".50".
     */
    public String formatPercent(float f) {
        return new DecimalFormat(".00").format(f);
    }

    /**
     * Builds a new paint on every call, which also clears the alignment and style left by
     * drawLabel. When slices exist it re-measures textBounds from the first label; otherwise
     * textBounds keeps its previous value.
     */
    public final void initDimensions() {
        this.radius = AppUtils.INSTANCE.dpToPx(50.0f);
        this.offset = AppUtils.INSTANCE.dpToPx(2.0f);
        this.labelGap = AppUtils.INSTANCE.dpToPx(20.0f);
        this.tickLength = AppUtils.INSTANCE.dpToPx(5.0f);
        this.textSize = AppUtils.INSTANCE.dpToPx(20.0f);
        Paint paint2 = new Paint(1);
        this.paint = paint2;
        paint2.setColor(-65536);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextSize(this.textSize);
        if (this.percentages.size() > 0) {
            this.textBounds = new Rect();
            Paint paint3 = this.paint;
            StringBuilder sb = new StringBuilder();
            sb.append(formatPercent(((Float) this.percentages.get(0)).floatValue() * 100.0f));
            sb.append("%");
            String sb2 = sb.toString();
            StringBuilder sb3 = new StringBuilder();
            sb3.append(formatPercent(((Float) this.percentages.get(0)).floatValue() * 100.0f));
            sb3.append("%");
            // Only the first slice's label is measured, and its width and height serve as the
            // margin for every label.
            paint3.getTextBounds(sb2, 0, sb3.toString().length(), this.textBounds);
        }
    }

    public final void loadDefaultData() {
        // Defaults are given in percent and stored as fractions, so 30 becomes 0.3; the three
        // colours pair with them by index.
        float[] fArr = {30.0f, 40.0f, 30.0f};
        int[] iArr = {Color.parseColor("#35CD7A"), Color.parseColor("#EB4646"), Color.parseColor("#FF9E2C")};
        for (int i = 0; i < 3; i++) {
            this.percentages.add(Float.valueOf(fArr[i] / 100.0f));
            this.colors.add(Integer.valueOf(iArr[i]));
        }
        // textBounds is created here because initDimensions, called just before, found no slices
        // and left it unset.
        this.textBounds = new Rect();
        if (this.percentages.size() > 0) {
            Paint paint2 = this.paint;
            StringBuilder sb = new StringBuilder();
            sb.append(formatPercent(((Float) this.percentages.get(0)).floatValue() * 100.0f));
            sb.append("%");
            String sb2 = sb.toString();
            StringBuilder sb3 = new StringBuilder();
            sb3.append(formatPercent(((Float) this.percentages.get(0)).floatValue() * 100.0f));
            sb3.append("%");
            paint2.getTextBounds(sb2, 0, sb3.toString().length(), this.textBounds);
        }
    }

    /**
     * Adds an arc from f sweeping f2 degrees to a path and takes the position at its full length,
     * the arc's end point. With f2 set to half the slice's sweep, that is the middle of the slice
     * on the pie's edge. The point is rounded and appended to list.
     */
    public final void computeArcPoint(RectF rectF, float f, float f2, List list) {
        Path path = new Path();
        path.addArc(rectF, f, f2);
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float[] fArr = new float[2];
        pathMeasure.getPosTan(pathMeasure.getLength() / 1, fArr, null);
        float f3 = fArr[0];
        float f4 = fArr[1];
        list.add(new Point(Math.round(f3), Math.round(f4)));
    }

    /**
     * Lists are stored as given, not copied. onDraw reads colors at each percentages index, so
     * colors needs at least as many entries, with Float and Integer elements respectively.
     */
    public void setData(List list, List list2, boolean z) {
        this.showLabels = z;
        this.percentages = list;
        this.colors = list2;
        initDimensions();
        invalidate();
    }

    /**
     * Fills an 8-float array with two segments from point: a short diagonal of tickLength outward,
     * then a horizontal run ending labelGap from point. The label is drawn at the end of that run.
     */
    public final void drawLabel(Canvas canvas, Point point, int i, List list) {
        if (i == 0) {
            this.previousPoint = (Point) list.get(0);
        } else {
            this.previousPoint = (Point) list.get(i - 1);
        }
        float[] fArr = new float[8];
        fArr[0] = (float) point.x;
        fArr[1] = (float) point.y;
        // Points at or right of the pie's centre x get left-aligned text extending rightward. The
        // tick goes up when the point is at or above the centre y, down otherwise.
        if (((float) point.x) >= ((float) this.offset) + this.radius + ((float) (this.labelGap + this.tickLength + this.textBounds.width()))) {
            this.paint.setTextAlign(Paint.Align.LEFT);
            fArr[6] = (float) (point.x + this.labelGap);
            if (((float) point.y) <= ((float) this.offset) + this.radius + ((float) (this.labelGap + this.tickLength + this.textBounds.height()))) {
                fArr[2] = (float) (point.x + this.tickLength);
                fArr[3] = (float) (point.y - this.tickLength);
                fArr[4] = (float) (point.x + this.tickLength);
                fArr[5] = (float) (point.y - this.tickLength);
                fArr[7] = (float) (point.y - this.tickLength);
            } else {
                fArr[2] = (float) (point.x + this.tickLength);
                fArr[3] = (float) (point.y + this.tickLength);
                fArr[4] = (float) (point.x + this.tickLength);
                fArr[5] = (float) (point.y + this.tickLength);
                fArr[7] = (float) (point.y + this.tickLength);
            }
        } else {
            this.paint.setTextAlign(Paint.Align.RIGHT);
            fArr[6] = (float) (point.x - this.labelGap);
            // On the left side the text is right-aligned and extends leftward; the up or down
            // choice here compares against offset + radius.
            if (((float) point.y) <= ((float) this.offset) + this.radius) {
                fArr[2] = (float) (point.x - this.tickLength);
                fArr[3] = (float) (point.y - this.tickLength);
                fArr[4] = (float) (point.x - this.tickLength);
                fArr[5] = (float) (point.y - this.tickLength);
                fArr[7] = (float) (point.y - this.tickLength);
            } else {
                fArr[2] = (float) (point.x - this.tickLength);
                fArr[3] = (float) (point.y + this.tickLength);
                fArr[4] = (float) (point.x - this.tickLength);
                fArr[5] = (float) (point.y + this.tickLength);
                fArr[7] = (float) (point.y + this.tickLength);
            }
        }
        this.paint.setColor(Color.parseColor("#3A3939"));
        // drawLines reads the array as endpoint pairs: (0,1)-(2,3) and (4,5)-(6,7).
        canvas.drawLines(fArr, this.paint);
        // The label text is drawn outlined in the same dark colour; onDraw restores FILL for the
        // next wedge.
        this.paint.setStyle(Paint.Style.STROKE);
        if (this.percentages.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(formatPercent(((Float) this.percentages.get(i)).floatValue() * 100.0f));
            sb.append("%");
            // Adding half the first label's height lowers the baseline so the text sits roughly
            // centred on the line: a height of 20 puts the baseline 10 below it.
            canvas.drawText(sb.toString(), fArr[6], fArr[7] + ((float) (this.textBounds.height() / 2)), this.paint);
        }
    }
}
