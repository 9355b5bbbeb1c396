// Stand-in for lib.homhomlib.view2.DivergeView (the DivergeView library is not served here): each
// startDiverges(obj) floats the provider's bitmap for obj from the start point to the end point
// along a curve with a random bend, fading it out on the way.
package lib.homhomlib.view2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DivergeView extends View {

    public interface DivergeViewProvider {
        Bitmap getBitmap(Object obj);
    }

    private static final long DURATION_MS = 3000;

    private final List<Diverge> diverges = new ArrayList<>();
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PointF startPoint;
    private PointF endPoint;
    private DivergeViewProvider provider;

    public DivergeView(Context context) {
        super(context);
    }

    public DivergeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DivergeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStartPoint(PointF point) {
        startPoint = point;
    }

    public void setEndPoint(PointF point) {
        endPoint = point;
    }

    public void setDivergeViewProvider(DivergeViewProvider provider) {
        this.provider = provider;
    }

    public void startDiverges(Object obj) {
        if (provider == null || startPoint == null || endPoint == null) {
            return;
        }
        Bitmap bitmap = provider.getBitmap(obj);
        if (bitmap == null) {
            return;
        }
        final Diverge diverge = new Diverge();
        diverge.bitmap = bitmap;
        diverge.start = new PointF(startPoint.x, startPoint.y);
        diverge.end = new PointF(endPoint.x, endPoint.y);
        float spread = Math.max(getWidth() / 2f, 1f);
        diverge.control = new PointF((startPoint.x + endPoint.x) / 2 + (random.nextFloat() - 0.5f) * spread,
                (startPoint.y + endPoint.y) / 2);
        diverges.add(diverge);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                diverge.progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                diverges.remove(diverge);
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Diverge d : diverges) {
            float t = d.progress;
            float u = 1 - t;
            // quadratic Bezier from start through the control point's pull to end
            float x = u * u * d.start.x + 2 * u * t * d.control.x + t * t * d.end.x;
            float y = u * u * d.start.y + 2 * u * t * d.control.y + t * t * d.end.y;
            paint.setAlpha((int) (255 * u));
            canvas.drawBitmap(d.bitmap, x - d.bitmap.getWidth() / 2f, y - d.bitmap.getHeight() / 2f, paint);
        }
    }

    private static class Diverge {
        Bitmap bitmap;
        PointF start;
        PointF end;
        PointF control;
        float progress;
    }
}
