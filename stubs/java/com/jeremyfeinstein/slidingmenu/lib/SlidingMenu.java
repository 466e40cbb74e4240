/*
 * Stand-in for the SlidingMenu library, a small working replacement written from the app's calls:
 * a menu lying behind the activity's content, which slides aside to show it, by toggle or by a
 * horizontal swipe, leaving the behind offset of the content in view.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnCloseListener {
		void onClose();
	}

	private final FrameLayout behind;
	private final View shadow;
	private final FrameLayout above;
	private final int touchSlop;
	private int touchMode;
	private int behindOffset;
	private float fadeDegree;
	private boolean showing;
	private OnOpenListener openListener;
	private OnCloseListener closeListener;
	// the swipe under way: where it started, and whether it has toggled the menu
	private float downX, downY;
	private boolean swiped;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(INVISIBLE);
		shadow = new View(context);
		shadow.setVisibility(INVISIBLE);
		above = new FrameLayout(context);
		addView(behind);
		addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		addView(above);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setTouchModeAbove(int mode) {
		touchMode = mode;
	}

	public void setShadowWidthRes(int resId) {
		shadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		behind.setPadding(0, 0, behindOffset, 0);
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		behind.setAlpha(1 - fadeDegree);
	}

	/** Moves the activity's content into this view, which takes its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(child);
		}
		content.addView(this);
	}

	public void setMenu(int layoutId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, behind);
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	public boolean isMenuShowing() {
		return showing;
	}

	public void toggle() {
		toggle(true);
	}

	public void toggle(boolean animate) {
		showing = !showing;
		float x = showing ? getWidth() - behindOffset : 0;
		behind.setVisibility(showing ? VISIBLE : INVISIBLE);
		shadow.setVisibility(showing ? VISIBLE : INVISIBLE);
		if (animate) {
			above.animate().translationX(x);
			shadow.animate().translationX(x - shadow.getLayoutParams().width);
			behind.animate().alpha(showing ? 1 : 1 - fadeDegree);
		} else {
			above.setTranslationX(x);
			shadow.setTranslationX(x - shadow.getLayoutParams().width);
			behind.setAlpha(showing ? 1 : 1 - fadeDegree);
		}
		if (showing && openListener != null) {
			openListener.onOpen();
		} else if (!showing && closeListener != null) {
			closeListener.onClose();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiped = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !swiped) {
			float dx = ev.getX() - downX;
			boolean horizontal = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
			// a swipe to the right opens the menu in full-screen mode; one to the left closes it
			if (horizontal && (showing ? dx < 0 : dx > 0 && touchMode == TOUCHMODE_FULLSCREEN)) {
				swiped = true;
				toggle(true);
			}
		}
		return swiped;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		onInterceptTouchEvent(ev);
		return true;
	}
}
