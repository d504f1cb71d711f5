package ws.e2m.main.uielements;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * SwipeRefreshLayout whose "can the content still scroll up" test can come from the screen, for
 * layouts where the scrolling list is not the direct child.
 */
public class GeneralSwipeRefreshLayout extends SwipeRefreshLayout {
    
    private OnChildScrollUpListener mScrollListenerNeeded;
    
    public interface OnChildScrollUpListener {
        /** True while the content can scroll up, which keeps a pull from starting a refresh. */
        boolean canChildScrollUp();
    }
    
    public GeneralSwipeRefreshLayout(Context context) {
        super(context);
    }
    
    public GeneralSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setOnChildScrollUpListener(OnChildScrollUpListener listener) {
        mScrollListenerNeeded = listener;
    }
    
    @Override
    public boolean canChildScrollUp() {
        if (mScrollListenerNeeded != null) {
            return mScrollListenerNeeded.canChildScrollUp();
        }
        return super.canChildScrollUp();
    }
}
