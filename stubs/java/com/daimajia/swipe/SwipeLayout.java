// Stand-in for com.daimajia.swipe.SwipeLayout (the AndroidSwipeLayout library is not served
// here): a FrameLayout whose surface (its last child) is dragged sideways to reveal a bottom view
// given with addDrag; DragEdge.Right puts the bottom view at the right edge, revealed by a drag
// to the left. Released past half the bottom view's width it opens, otherwise it closes.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SwipeLayout extends FrameLayout {

    /**
     * This stub knows only sideways drags; the library's DragEdge also has Top and Bottom.
     */
    public enum DragEdge {
        Left,
        Right
    }

    public enum ShowMode {
        LayDown,
        PullOut
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final Map<DragEdge, View> bottomViews = new EnumMap<>(DragEdge.class);
    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private boolean leftSwipeEnabled = true;
    private boolean rightSwipeEnabled = true;
    private DragEdge currentEdge = DragEdge.Right;
    private int offset;
    private int startOffset;
    private float downX;
    private float downY;
    private boolean dragging;
    private VelocityTracker velocityTracker;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        applyOffset();
    }

    public void addDrag(DragEdge edge, View bottomView) {
        bottomViews.put(edge, bottomView);
        applyOffset();
    }

    public void setLeftSwipeEnabled(boolean enabled) {
        leftSwipeEnabled = enabled;
    }

    public void setRightSwipeEnabled(boolean enabled) {
        rightSwipeEnabled = enabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void open() {
        if (bottomOf(currentEdge) == null) {
            currentEdge = currentEdge == DragEdge.Right ? DragEdge.Left : DragEdge.Right;
        }
        if (bottomOf(currentEdge) != null) {
            settle(true, true);
        }
    }

    public void close() {
        settle(false, true);
    }

    private View bottomOf(DragEdge edge) {
        boolean enabled = edge == DragEdge.Right ? rightSwipeEnabled : leftSwipeEnabled;
        return enabled ? bottomViews.get(edge) : null;
    }

    private View getSurfaceView() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (!bottomViews.containsValue(child)) {
                return child;
            }
        }
        return null;
    }

    private int openOffset() {
        View bottom = bottomViews.get(currentEdge);
        int width = bottom == null ? 0 : bottom.getWidth() > 0 ? bottom.getWidth() : bottom.getMeasuredWidth();
        return currentEdge == DragEdge.Right ? -width : width;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        for (Map.Entry<DragEdge, View> e : bottomViews.entrySet()) {
            View view = e.getValue();
            if (view == null || view.getParent() != this) {
                continue;
            }
            int w = view.getMeasuredWidth();
            int l = e.getKey() == DragEdge.Right ? width - w : 0;
            view.layout(l, view.getTop(), l + w, view.getTop() + view.getMeasuredHeight());
        }
        if (offset != 0) {
            offset = openOffset();
        }
        applyOffset();
    }

    /** Moves the surface (and, in PullOut mode, the bottom view) to the current offset. */
    private void applyOffset() {
        View surface = getSurfaceView();
        if (surface != null) {
            surface.setTranslationX(offset);
        }
        for (Map.Entry<DragEdge, View> e : bottomViews.entrySet()) {
            View view = e.getValue();
            if (view == null) {
                continue;
            }
            boolean shown = offset != 0 && e.getKey() == currentEdge;
            view.setVisibility(shown ? VISIBLE : INVISIBLE);
            float pull = e.getKey() == DragEdge.Right ? view.getWidth() + offset : offset - view.getWidth();
            view.setTranslationX(showMode == ShowMode.PullOut && shown ? pull : 0);
        }
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        applyOffset();
        View surface = getSurfaceView();
        for (SwipeListener l : new ArrayList<>(listeners)) {
            l.onUpdate(this, surface == null ? offset : surface.getLeft() + offset,
                    surface == null ? 0 : surface.getTop());
        }
    }

    /**
     * Unlike the library, which animates the surface and reports onOpen or onClose only once it
     * comes to rest, this stub moves the surface in one step and fires onOpen or onClose right
     * after the move.
     */
    private void settle(boolean open, boolean fireStart) {
        if (fireStart) {
            for (SwipeListener l : new ArrayList<>(listeners)) {
                if (open) {
                    l.onStartOpen(this);
                } else {
                    l.onStartClose(this);
                }
            }
        }
        moveTo(open ? openOffset() : 0);
        for (SwipeListener l : new ArrayList<>(listeners)) {
            if (open) {
                l.onOpen(this);
            } else {
                l.onClose(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleTouch(ev, true) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = handleTouch(ev, false);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        return handled;
    }

    /** Tracks a sideways drag; true once the drag belongs to this layout. */
    private boolean handleTouch(MotionEvent ev, boolean intercepting) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = offset;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging) {
                    if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
                        return false;
                    }
                    if (startOffset == 0) {
                        DragEdge edge = dx < 0 ? DragEdge.Right : DragEdge.Left;
                        if (bottomOf(edge) == null) {
                            return false;
                        }
                        currentEdge = edge;
                    }
                    dragging = true;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    for (SwipeListener l : new ArrayList<>(listeners)) {
                        if (startOffset == 0) {
                            l.onStartOpen(this);
                        } else {
                            l.onStartClose(this);
                        }
                    }
                }
                int full = openOffset();
                int target = startOffset + (int) dx;
                moveTo(full < 0 ? Math.max(full, Math.min(0, target)) : Math.min(full, Math.max(0, target)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                velocityTracker.computeCurrentVelocity(1000);
                float xvel = velocityTracker.getXVelocity();
                float yvel = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (wasDragging) {
                    for (SwipeListener l : new ArrayList<>(listeners)) {
                        l.onHandRelease(this, xvel, yvel);
                    }
                    // The library also weighs the release velocity and uses different thresholds
                    // for opening and closing; this stub ignores the velocity and opens only past
                    // half the bottom view's width: with a 200-pixel bottom view, offset -120
                    // opens (240 > 200) and -90 closes (180 < 200).
                    settle(Math.abs(offset) * 2 > Math.abs(openOffset()), false);
                    return true;
                }
                if (!intercepting && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    performTap();
                }
                return false;
            default:
                return false;
        }
    }

    /** A tap on the layout itself: an open layout closes, a closed one clicks the row holding it. */
    private void performTap() {
        if (offset != 0) {
            close();
            return;
        }
        if (hasOnClickListeners()) {
            performClick();
            return;
        }
        ViewParent parent = getParent();
        while (parent instanceof View) {
            View view = (View) parent;
            if (view.isClickable()) {
                view.performClick();
                return;
            }
            parent = view.getParent();
        }
    }
}
