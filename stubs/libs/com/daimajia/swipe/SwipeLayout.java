// Stand-in for the swipe library's SwipeLayout: a FrameLayout whose top child slides left to reveal the bottom child.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    /**
     * The library's SwipeListener has separate calls for start of opening, open, start of closing,
     * close, update and hand release; this stub reports only the settled open or closed state.
     */
    public interface SwipeListener {
        void onStateChanged(SwipeLayout layout, boolean open);
    }

    private boolean swipeEnabled = true;
    private boolean open;
    private boolean dragging;
    private float downX, downY, startTranslation;
    private final int touchSlop;
    private SwipeListener swipeListener;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    /** The child drawn on top, the last one in the layout. */
    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** The child that the surface uncovers, the first one in the layout. */
    public View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    /**
     * The library offers getOpenStatus with open, closed and middle states; this stub keeps one
     * flag set by open and close, so a half-dragged row still reads as its last settled state.
     */
    public boolean isOpen() {
        return open;
    }

    public void open(boolean smooth) {
        View bottom = getBottomView();
        moveSurface(bottom == null ? 0 : -bottom.getWidth(), smooth);
        setOpen(true);
    }

    public void close(boolean smooth) {
        moveSurface(0, smooth);
        setOpen(false);
    }

    private void setOpen(boolean value) {
        if (open != value) {
            open = value;
            if (swipeListener != null) {
                swipeListener.onStateChanged(this, value);
            }
        }
    }

    private void moveSurface(float x, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        surface.animate().cancel();
        if (smooth) {
            surface.animate().translationX(x).setDuration(200).start();
        } else {
            surface.setTranslationX(x);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // a layout pass keeps an open row open at the bottom view's current width
        if (open && !dragging && getBottomView() != null) {
            moveSurface(-getBottomView().getWidth(), false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || getBottomView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startTranslation = getSurfaceView().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || getBottomView() == null) {
            return super.onTouchEvent(ev);
        }
        int width = getBottomView().getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startTranslation = getSurfaceView().getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                float x = Math.max(-width, Math.min(0, startTranslation + ev.getX() - downX));
                getSurfaceView().setTranslationX(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (-getSurfaceView().getTranslationX() > width / 2f) {
                    open(true);
                } else {
                    close(true);
                }
                return true;
            default:
                return true;
        }
    }
}
