/*
 * Draws a round check box whose state lives in one boolean flag, and every change of that flag
 * redraws the view. Its colour comes from the theme when the accent attribute resolves to a colour
 * value. The size defaults to a fixed number of dp, and the drawing scales the ring, the fill and
 * the tick with the radius of the space left inside the padding.
 */
package com.obvalor.shop.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;

/**
 * A round check box: a grey ring when unchecked, a filled circle in the theme's accent colour
 * with a white tick when checked. A click toggles it unless another click listener replaces
 * that.
 */
public class SmoothCheckBox extends View implements Checkable {

    private static final int DEFAULT_SIZE_DP = 22;
    private static final int UNCHECKED_COLOR = 0xFFDFDFDF;
    private static final int DEFAULT_CHECKED_COLOR = 0xFFFB4846;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private final int checkedColor;
    private boolean checked;

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue value = new TypedValue();
        // A theme whose accent does not resolve to a colour int falls back to the built-in colour.
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            checkedColor = value.data;
        } else {
            checkedColor = DEFAULT_CHECKED_COLOR;
        }
        setClickable(true);
        // A later setOnClickListener replaces this listener, and the box then no longer toggles on
        // click.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same state again neither changes anything nor redraws.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    /**
     * The change is drawn at once whether or not animate is set.
     */
    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rounds 22 dp to pixels; at density 2 that is 44 px, which resolveSize keeps unless the
        // parent gives an exact size or a smaller upper bound.
        int size = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The smaller inner side sets the radius, so a non-square view still draws a circle
        // centred in its padded area.
        float radius = Math.min(width, height) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // The stroke is an eighth of the radius but at least 1 px; a 44 px box without padding has
        // radius 22 and stroke 2.75.
        float stroke = Math.max(1f, radius / 8f);
        paint.setStrokeWidth(stroke);

        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(checkedColor);
            canvas.drawCircle(cx, cy, radius, paint);

            tick.reset();
            // The tick runs down to a low point just left of centre and then up to the right, at
            // points scaled by the radius so it fits any size.
            tick.moveTo(cx - radius * 0.45f, cy);
            tick.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            tick.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(0xFFFFFFFF);
            canvas.drawPath(tick, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(UNCHECKED_COLOR);
            // The stroke is centred on the path, so the ring is drawn half a stroke smaller to
            // keep its outer edge inside the radius.
            canvas.drawCircle(cx, cy, radius - stroke / 2f, paint);
        }
    }
}
