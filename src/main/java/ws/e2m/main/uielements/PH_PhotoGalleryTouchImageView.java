/*
 * A single Matrix holds the image's whole transform, and every gesture edits it in place.
 * fitToView rebuilds it whenever the drawable or the view size changes. The scale listener and the
 * MOVE branch of onTouchEvent each post a change onto it and then call keepInside, which measures
 * where the image now lies and posts a shift to pull it back. zoom tracks the total scale relative
 * to the fitted size, so the 1x to 4x limits apply across many pinches.
 */
package ws.e2m.main.uielements;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for a full-screen photo: the image starts fitted and centered, two fingers zoom it
 * (up to 4x) and a drag pans it. It never pans past its edges, and stays centered on an axis
 * where it is smaller than the view.
 */
public class PH_PhotoGalleryTouchImageView extends ImageView {
    
    private static final float MAX_ZOOM = 4f;
    
    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    /**
     * Scale relative to the fitted image: 1 means as fitted, and onScale keeps it between 1 and
     * MAX_ZOOM.
     */
    private float zoom = 1f;
    /**
     * Finger midpoint from the previous touch event, which the MOVE branch uses to compute each
     * pan step.
     */
    private float lastX, lastY;
    
    public PH_PhotoGalleryTouchImageView(Context context) {
        super(context);
        init(context);
    }
    
    public PH_PhotoGalleryTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    private void init(Context context) {
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The clamp works on the total zoom, not the step: at zoom 3 a pinch factor of 2
                // gives target 4, so the matrix only grows by 4/3.
                float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float factor = target / zoom;
                zoom = target;
                // Scaling about the focus point keeps the spot under the fingers in place.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
        fitToView();
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's own constructor can get here before init
        if (matrix != null) {
            fitToView();
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
    }
    
    private void fitToView() {
        Drawable drawable = getDrawable();
        // zoom is reset even when nothing can be fitted yet, so a new image never inherits an old
        // zoom.
        zoom = 1f;
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // CENTER keeps the aspect ratio and centers the image, leaving bars on one axis.
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }
    
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The drawable's rectangle mapped through the matrix gives the image's on-screen bounds.
        matrix.mapRect(bounds);
        matrix.postTranslate(correction(bounds.left, bounds.right, getWidth()),
                correction(bounds.top, bounds.bottom, getHeight()));
        setImageMatrix(matrix);
    }
    
    /**
     * Returns the shift along one axis that centers a short image or closes a gap at either edge
     * of a long one.
     */
    private static float correction(float start, float end, int size) {
        if (end - start <= size) {
            // A 300-wide image at left 50 in a 500-wide view gives (500-300)/2-50 = 50, so it
            // moves to left 100.
            return (size - (end - start)) / 2f - start;
        }
        // Image wider than the view with a gap at the start, for example left 20, is shifted by
        // -20.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Panning follows the midpoint of the fingers still down.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        x /= count;
        y /= count;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                matrix.postTranslate(x - lastX, y - lastY);
                keepInside();
                break;
            default:
                break;
        }
        // Updated on every event, including DOWN and POINTER_UP, so the next MOVE measures from
        // the current fingers and the image does not jump when a finger lifts.
        lastX = x;
        lastY = y;
        // While zoomed in, a drag pans the photo instead of scrolling a parent.
        if (zoom > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true keeps receiving the rest of the gesture.
        return true;
    }
}
