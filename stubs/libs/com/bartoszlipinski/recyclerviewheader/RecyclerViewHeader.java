// Stand-in for the header library's RecyclerViewHeader: a layout over a vertical RecyclerView that acts as its first row.
package com.bartoszlipinski.recyclerviewheader;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class RecyclerViewHeader extends RelativeLayout {

    private RecyclerView recycler;
    private boolean alreadyAligned;

    public RecyclerViewHeader(Context context) {
        super(context);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reserves this view's height above the list's first item and moves with it as the list
     * scrolls. Unless headerAlreadyAligned, the header is first shifted onto the list's top edge
     * (both must share a parent). Call after the list has its layout manager and adapter.
     */
    public void attachTo(RecyclerView recyclerView, boolean headerAlreadyAligned) {
        recycler = recyclerView;
        alreadyAligned = headerAlreadyAligned;
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // measured before the list lays out its rows, as both sit in one parent
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = getMeasuredHeight();
                }
            }
        });
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                follow();
            }
        });
        recycler.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                follow();
            }
        });
    }

    private void follow() {
        RecyclerView.LayoutManager manager = recycler.getLayoutManager();
        View first = manager == null ? null : manager.findViewByPosition(0);
        boolean empty = recycler.getAdapter() == null || recycler.getAdapter().getItemCount() == 0;
        if (first == null && !empty) {
            // the first row has scrolled out of the list, and the header with it
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);
        int base = alreadyAligned ? 0 : recycler.getTop() - getTop();
        setTranslationY(base + (first == null ? recycler.getPaddingTop() : manager.getDecoratedTop(first)));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && recycler != null) {
            // the first item's offset is this view's height
            recycler.invalidateItemDecorations();
            follow();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (recycler == null) {
            return super.onTouchEvent(ev);
        }
        // drags that start on the header scroll the list beneath it
        MotionEvent forwarded = MotionEvent.obtain(ev);
        forwarded.offsetLocation(getLeft() + getTranslationX() - recycler.getLeft(),
                getTop() + getTranslationY() - recycler.getTop());
        boolean handled = recycler.onTouchEvent(forwarded);
        forwarded.recycle();
        return handled;
    }
}
