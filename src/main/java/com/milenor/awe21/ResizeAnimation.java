/*
 * Sets a view's layout height on each frame, in a straight line from the height Android passes to
 * initialize (that of the view the animation runs on) to the constructor's target, then requests
 * layout so the new height is applied.
 */
package com.milenor.awe21;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Changes the layout height of a view from its height when the animation starts to height.
 */
public class ResizeAnimation extends Animation {
	private View mView;
	private int startHt,endHt;

	public ResizeAnimation(View view, int height) {
		mView = view;
		endHt = height;
	}
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		startHt = height;
	}
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// For example, 100 to 300 at interpolated time .5 gives 200.
		mView.getLayoutParams().height = startHt + (int)((endHt - startHt) * interpolatedTime);
		mView.requestLayout();
	}
	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
