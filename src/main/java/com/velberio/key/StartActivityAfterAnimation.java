package com.velberio.key;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

/**
 * Starts an activity for a result only after an animation on some view finishes, or at once when
 * no animation is given. The listener holds the target activity, intent and request code until
 * onAnimationEnd fires; the other two callbacks do nothing.
 */
public class StartActivityAfterAnimation implements Animation.AnimationListener {

	private Activity mActivity;
	private Intent mIntent;
	private int requestCode;

	public StartActivityAfterAnimation(Activity activity, Intent intent,
			int requestCode) {
		super();
		this.mActivity = activity;
		this.mIntent = intent;
		this.requestCode = requestCode;
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		mActivity.startActivityForResult(mIntent, requestCode);

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	public static void startActivity(Activity activity, Intent intent,
			int requestCode, Animation animation, View animationView) {
		if (animation == null) {
			activity.startActivityForResult(intent, requestCode);
		} else {
			animation.setAnimationListener(new StartActivityAfterAnimation(
					activity, intent, requestCode));

			// animationView must be non-null whenever an animation is passed.
			animationView.startAnimation(animation);
		}
	}

}
