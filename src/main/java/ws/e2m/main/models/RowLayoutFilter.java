/*
 * A flow layout: onMeasure and onLayout walk the visible children in the same order with the same
 * wrap rule, so the rows measured are the rows placed. A child's footprint is its measured size
 * plus its margins, and a new row starts when a child would pass the available width, unless it is
 * first in its row. GONE children take no space. The LayoutParams overrides give every child
 * MarginLayoutParams, which margins() reads.
 */
package ws.e2m.main.models;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Lays its children out left to right, wrapping to a new row when the width runs out. */
public class RowLayoutFilter extends ViewGroup {

	public RowLayoutFilter(Context context) {
		super(context);
	}

	public RowLayoutFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RowLayoutFilter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Gives left, top, right and bottom margins in that order; a child whose params carry no
	 * margins counts as having zero on every side.
	 */
	private static int[] margins(View child) {
		LayoutParams lp = child.getLayoutParams();
		if (lp instanceof MarginLayoutParams) {
			MarginLayoutParams m = (MarginLayoutParams) lp;
			return new int[] { m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin };
		}
		return new int[4];
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An UNSPECIFIED width sets no limit, so all children stay on one row; otherwise the
		// padding is taken off the width given.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, rowHeight = 0, height = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int[] m = margins(child);
			int w = child.getMeasuredWidth() + m[0] + m[2];
			int h = child.getMeasuredHeight() + m[1] + m[3];
			// The x > 0 test keeps a child wider than the limit on a row of its own instead of
			// wrapping before it. With maxWidth 100 and widths 60, 50 and 120, the rows hold 60,
			// then 50, then 120.
			if (x > 0 && x + w > maxWidth) {
				height += rowHeight;
				x = 0;
				rowHeight = 0;
			}
			x += w;
			widest = Math.max(widest, x);
			rowHeight = Math.max(rowHeight, h);
		}
		// The loop closes a row only when the next child wraps, so the last row's height is added
		// here.
		height += rowHeight;
		// resolveSize fits the wanted size to the spec: an EXACTLY size wins, and an AT_MOST size
		// caps the wanted one.
		int w = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int h = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Positions here include padding, unlike onMeasure's x, so the right edge is the content
		// limit.
		int maxX = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			int[] m = margins(child);
			int w = child.getMeasuredWidth() + m[0] + m[2];
			int h = child.getMeasuredHeight() + m[1] + m[3];
			// The same wrap test as in onMeasure, shifted by the left padding. When the final
			// width equals the measured one, the rows placed match the rows measured.
			if (x > getPaddingLeft() && x + w > maxX) {
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
			// The child sits inside its own margins, and x then moves on by its full footprint.
			child.layout(x + m[0], y + m[1], x + m[0] + child.getMeasuredWidth(),
					y + m[1] + child.getMeasuredHeight());
			x += w;
			rowHeight = Math.max(rowHeight, h);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// The default params carry margins, so checkLayoutParams accepts them.
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// When this returns false, ViewGroup converts the params through
		// generateLayoutParams(LayoutParams), so margins() finds MarginLayoutParams on every
		// child.
		return p instanceof MarginLayoutParams;
	}
}
