package ws.e2m.main.uielements;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import ws.e2m.main.adapters.AmazingAdapter;

/**
 * ListView over an AmazingAdapter that keeps a pinned header at its top showing the section of
 * the first visible row. The next section pushes the header up as it scrolls in.
 */
public class AmazingListView extends ListView {
    
    private AmazingAdapter adapter;
    private View mHeaderView;
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;
    
    public AmazingListView(Context context) {
        super(context);
    }
    
    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        // The header covers the top edge, so no fading edge is drawn beneath it.
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }
    
    /**
     * Only an AmazingAdapter (or null) may be set; it also becomes the scroll listener that keeps
     * the pinned header in step.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = (AmazingAdapter) adapter;
        setOnScrollListener(this.adapter);
        super.setAdapter(adapter);
    }
    
    @Override
    public AmazingAdapter getAdapter() {
        return adapter;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // full width; the height its layout gives, or its content's
            int height = mHeaderView.getLayoutParams() == null ? LayoutParams.WRAP_CONTENT : mHeaderView.getLayoutParams().height;
            mHeaderView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                    MeasureSpec.EXACTLY), height >= 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }
    
    /**
     * Sets the pinned header for the list position at the top (header views added with
     * addHeaderView count in it, and show no pinned header).
     */
    public void configureHeaderView(int position) {
        if (mHeaderView == null || adapter == null) {
            return;
        }
        position -= getHeaderViewsCount();
        switch (adapter.getPinnedHeaderState(position)) {
            case AmazingAdapter.PINNED_HEADER_VISIBLE:
                adapter.configurePinnedHeader(mHeaderView, position, 255);
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case AmazingAdapter.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                int y = 0;
                int alpha = 255;
                if (firstView != null && firstView.getBottom() < mHeaderViewHeight) {
                    y = firstView.getBottom() - mHeaderViewHeight;
                    alpha = 255 * (mHeaderViewHeight + y) / mHeaderViewHeight;
                }
                adapter.configurePinnedHeader(mHeaderView, position, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
            default:
                mHeaderViewVisible = false;
                break;
        }
        invalidate();
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // The header is no child of the list, so it is drawn by hand over the rows.
            canvas.save();
            canvas.translate(getPaddingLeft(), mHeaderView.getTop());
            mHeaderView.draw(canvas);
            canvas.restore();
        }
    }
}
