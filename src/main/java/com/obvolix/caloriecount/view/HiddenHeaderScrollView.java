/*
 * Keeps a header view (id totalBguDumb) scrolled out of sight, and stops the scroll at a marker
 * view (id scrollPath) that sits at the end of the eatings list. onScrollChanged pushes the scroll
 * position back into that allowed band on every scroll change. onTouchEvent records the touch
 * state that band check reads, and on release animates the header away. animateHeaderScroll plays
 * the same kind of animation on demand. All of this depends on eatingsCount, which callers set
 * through setEatingsCount; the band for an empty list sits one pixel higher.
 */
package com.obvolix.caloriecount.view;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.obvolix.caloriecount.R;

import unnamed.HeaderAnimationListener;
import unnamed.ScrollAnimationListener;

public class HiddenHeaderScrollView extends ScrollView {
	/**
	 * Set to true on ACTION_UP or ACTION_CANCEL and false on down or move; onScrollChanged snaps
	 * back to the header bottom only while this is true.
	 */
	public boolean touchReleased = false;
	/**
	 * While true, onScrollChanged does not snap back to the header bottom after release.
	 */
	public boolean scrollLocked = false;
	/**
	 * While true, onScrollChanged does nothing at all, not even the superclass call.
	 */
	public boolean suppressScrollHandling = false;
	public boolean dragging = false;	
	public int eatingsCount = 0;
	
	public HiddenHeaderScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}	
	
	public HiddenHeaderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HiddenHeaderScrollView(Context context) {
		super(context);
	}	
	
	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);		
	}
	
	/**
	 * Animates the scroll position either to the end of the list or to the bottom edge of the header.
	 */
	public final void animateHeaderScroll(AnimatorListenerAdapter listener) {
		View headerBody = findViewById(R.id.totalBguDumb);
		View scrollPath = findViewById(R.id.scrollPath);
		
		if (headerBody != null) {
			AnimatorSet set = new AnimatorSet();
			
			set.addListener(listener);
			
			// Acts only when the marker's top is inside the viewport, less 24 px. For example,
			// with scrollY 1000, height 800 and marker top 1500, the check 1000 < 1500 < 1776
			// passes.
			if (getScrollY() < scrollPath.getTop() && 
					scrollPath.getTop() < getScrollY() + getHeight() - 24) {
				// The target puts the marker 24 px above the viewport bottom. In the example that
				// is 1500 - 800 + 24 = 724; with a header bottom of 600, the view scrolls to 724,
				// and if the target were below the header bottom it would scroll to the header
				// bottom instead. If the target equals the header bottom, or the list is empty, no
				// animation runs.
				if (scrollPath.getTop() - getHeight() + 24 > headerBody.getBottom() && eatingsCount > 0) {
					ObjectAnimator pingAnim = ObjectAnimator.ofInt(this, "scrollY",
							new int[] { getScrollY(), scrollPath.getTop() - getHeight() + 24 })
							.setDuration(300);
					
					pingAnim.addListener(new HeaderAnimationListener(this, 0));
					
					set.play(pingAnim);
					set.start();
				} else if (scrollPath.getTop() - getHeight() + 24 < headerBody.getBottom() && eatingsCount > 0) {
					ObjectAnimator pongAnim = ObjectAnimator.ofInt(this, "scrollY",
							new int[] { getScrollY(), headerBody.getBottom() }).setDuration(300);
					
					pongAnim.addListener(new HeaderAnimationListener(this, 1));
					
					set.play(pongAnim);
					set.start();
				}
			}
		}
	}
	
	public void setHidingPanel(View mHidingPanel) {
	}
	
	public void setEatingsCount(int count) {
		eatingsCount = count;
	}
	
	@Override
	public final void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (!suppressScrollHandling) {
			View headerBody = findViewById(R.id.totalBguDumb);
			LinearLayout eatingsList = findViewById(R.id.EatingsList);
			View scrollPath = eatingsList.findViewById(R.id.scrollPath);
			
			if (headerBody != null && scrollPath != null) {
				if (eatingsCount > 0) {
					// Once the finger is up and scrolling is not locked, any scroll that shows
					// part of the header snaps to the header's bottom edge.
					if (getScrollY() < headerBody.getBottom() && touchReleased && ! scrollLocked) {
						scrollTo(0, headerBody.getBottom());
					}
					if (getScrollY() > headerBody.getBottom()) {
								
						// The lowest position the viewport's bottom edge may reach is 24 px below
						// the marker's top.
						int bottomAvoidance = scrollPath.getTop() + 24;
										
						// If all the content below the header fits in one screen, the view is
						// pinned at the header bottom. Otherwise the viewport bottom is clamped to
						// bottomAvoidance; for example, a header bottom of 600, height 800 and
						// marker top 1500 give 1524, and a scroll to 900 is pulled back to 724.
						if (bottomAvoidance < headerBody.getBottom() + getHeight() && bottomAvoidance < getScrollY() + getHeight()) {
							scrollTo(0, headerBody.getBottom());
						} else if (bottomAvoidance >= headerBody.getBottom() + getHeight() && bottomAvoidance < getScrollY() + getHeight()) {
							scrollTo(0, bottomAvoidance - getHeight());
						}						
					}
				}
				else if (eatingsCount == 0){
					// An empty list pins to one pixel above the header bottom. Each correction
					// returns without calling super.
					if (getScrollY() < headerBody.getBottom() - 1) {
						scrollTo(0, headerBody.getBottom() - 1);
						return;
					} else if (getScrollY() > headerBody.getBottom() - 1) {
						
						int bottomAvoidance = scrollPath.getTop() + 24;
						
						if (bottomAvoidance < headerBody.getBottom() - 1 + getHeight() && bottomAvoidance < getScrollY() + getHeight()) {
							scrollTo(0, headerBody.getBottom() - 1);
							return;
						} else if (bottomAvoidance >= headerBody.getBottom() - 1 + getHeight() && bottomAvoidance < getScrollY() + getHeight()) {
							scrollTo(0, bottomAvoidance - getHeight());
							return;
						} 
						
						return;
					} 
				}
				// Reached when eatingsCount is not zero, or when it is zero and scrollY is exactly
				// at the header bottom minus one.
				super.onScrollChanged(l, t, oldl, oldt);
			}
		}
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// User pressed down
			touchReleased = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {		
			touchReleased = false;
			if (eatingsCount > 0 && ! dragging) {				
				dragging = true;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			dragging = false;
			touchReleased = true;	
			
			View headerBody = findViewById(R.id.totalBguDumb);
			if (headerBody != null) {				
				// On release with part of the header showing, the view scrolls to the header
				// bottom over 500 ms.
				if (getScrollY() < headerBody.getBottom() && eatingsCount > 0)  {
					ObjectAnimator scrollAndHideHeader = ObjectAnimator.ofInt(this, "scrollY",
							new int[] { getScrollY(), headerBody.getBottom() }).setDuration(500);
					
					scrollAndHideHeader.addListener(new ScrollAnimationListener(this, 0));
					
					scrollAndHideHeader.start();
				}
			}	
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// A cancelled gesture is treated like a release, except that its listener is built
			// with 1 instead of 0.
			touchReleased = true;
			dragging = false;
			
			View headerBody = findViewById(R.id.totalBguDumb);
			if (headerBody != null) {
				if (getScrollY() < headerBody.getBottom() && eatingsCount > 0) {
					ObjectAnimator scrollAndHideHeader = ObjectAnimator.ofInt(this, "scrollY",
							new int[] { getScrollY(), headerBody.getBottom() }).setDuration(500);
					
					scrollAndHideHeader.addListener(new ScrollAnimationListener(this, 1));
					
					scrollAndHideHeader.start();
				}
			}
		}
		// Every event is still passed on, so the normal ScrollView dragging and flinging keep
		// working.
		return super.onTouchEvent(ev);
	}

}
