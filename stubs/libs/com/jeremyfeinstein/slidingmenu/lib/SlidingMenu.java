// Stand-in for the SlidingMenu library: a side menu view shown beside the content, opened by toggle() or an edge swipe.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private View menu;
	private View content;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private boolean slidingEnabled = true;
	private boolean menuShowing = false;
	private float downX;

	public SlidingMenu(Context context) {
		super(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** In XML the first child is the menu and the second the content. */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 1) {
			menu = getChildAt(0);
			content = getChildAt(1);
			menu.setVisibility(View.GONE);
		}
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public int getTouchModeAbove() {
		return touchModeAbove;
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
		if (!enabled && menuShowing)
			showContent();
	}

	public boolean isSlidingEnabled() {
		return slidingEnabled;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menuShowing)
			showContent();
		else
			showMenu();
	}

	/**
	 * Shows the menu at once, with no slide animation, unlike the SlidingMenu library, which
	 * scrolls the content aside smoothly.
	 */
	public void showMenu() {
		if (!slidingEnabled || menu == null)
			return;
		menuShowing = true;
		menu.setVisibility(View.VISIBLE);
		content.setTranslationX(menuWidth());
	}

	public void showContent() {
		if (menu == null)
			return;
		menuShowing = false;
		menu.setVisibility(View.GONE);
		content.setTranslationX(0);
	}

	/**
	 * Uses the menu view's own width, falling back to four fifths of this view, whereas the
	 * library sizes the menu from its behind offset.
	 */
	private int menuWidth() {
		int w = menu.getWidth();
		return w > 0 ? w : getWidth() * 4 / 5;
	}

	/** A horizontal swipe opens the menu (from the left edge, or anywhere in full-screen mode) or closes it. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!slidingEnabled || menu == null || (touchModeAbove == TOUCHMODE_NONE && !menuShowing))
			return false;
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			boolean fromEdge = touchModeAbove == TOUCHMODE_FULLSCREEN || downX < getWidth() / 10f;
			if (!menuShowing && fromEdge && dx > slop * 4) {
				showMenu();
				return true;
			}
			if (menuShowing && dx < -slop * 4) {
				showContent();
				return true;
			}
			break;
		}
		return false;
	}
}
