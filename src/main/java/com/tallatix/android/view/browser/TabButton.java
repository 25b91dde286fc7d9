/*
 * A tab view that cross-fades between two background bitmaps. setSelected fades the view out to
 * 0.3 alpha over 200 ms. A FadeListener then swaps in the selected or unselected drawable and
 * starts a 200 ms fade back to full alpha. One of the setBackground overloads must be called first
 * so both drawables exist.
 */
package com.tallatix.android.view.browser;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class TabButton extends View {
	
	BitmapDrawable unselectedDrawable;
	BitmapDrawable selectedDrawable;
	/**
	 * One shared fade-in instance, started by whichever FadeListener ends the fade-out.
	 */
	Animation fadeInAnimation = new AlphaAnimation(0.3F, 1.0F);
	private Animation fadeOutAnimation;
	
	public TabButton(Context context) {
		this(context, null);
	}

	public TabButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.fadeInAnimation.setDuration(200L);

		this.fadeOutAnimation = new AlphaAnimation(1.0F, 0.3F);
		this.fadeOutAnimation.setDuration(200L);
	}

	public void setBackground(int unselectedResId, int selectedResId) {
		this.unselectedDrawable = new BitmapDrawable(
				BitmapFactory.decodeResource(getResources(), unselectedResId));
		this.selectedDrawable = new BitmapDrawable(
				BitmapFactory.decodeResource(getResources(), selectedResId));

		// The selected bitmap is shown until setSelected is first called.
		setBackgroundDrawable(this.selectedDrawable);
	}

	@SuppressWarnings("deprecation")
	public void setBackground(BitmapDrawable unselectedDrawable,
			BitmapDrawable selectedDrawable) {
		this.unselectedDrawable = unselectedDrawable;
		this.selectedDrawable = selectedDrawable;

		setBackgroundDrawable(this.selectedDrawable);
	}

	public void setSelected(boolean selected) {
		super.setSelected(selected);

		if (selected) {
			// The same fade-out animation object is reused, and its listener is replaced on every
			// call. A later call before the fade ends therefore decides which drawable appears.
			this.fadeOutAnimation.setAnimationListener(new SelectedFadeListener(this));
			startAnimation(this.fadeOutAnimation);
		} else {
			this.fadeOutAnimation.setAnimationListener(new UnselectedFadeListener(
					this));

			startAnimation(this.fadeOutAnimation);
		}
	}

	/** After the fade out, shows the given bitmap and fades back in. */
	static class FadeListener implements Animation.AnimationListener {
		/**
		 * Each listener holds its button and the selection it applies when the fade-out ends.
		 */
		final TabButton button;
		final boolean selected;

		FadeListener(TabButton button, boolean selected) {
			this.button = button;
			this.selected = selected;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		@SuppressWarnings("deprecation")
		public void onAnimationEnd(Animation animation) {
			// The swap happens while the view is at its faded 0.3 alpha, then the fade-in brings
			// it back.
			button.setBackgroundDrawable(selected ? button.selectedDrawable : button.unselectedDrawable);
			button.startAnimation(button.fadeInAnimation);
		}
	}

	static final class SelectedFadeListener extends FadeListener {
		SelectedFadeListener(TabButton button) {
			super(button, true);
		}
	}

	static final class UnselectedFadeListener extends FadeListener {
		UnselectedFadeListener(TabButton button) {
			super(button, false);
		}
	}
}
