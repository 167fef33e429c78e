/*
 * Eases a float from startValue to endValue with an overshoot. At fraction 0 it returns
 * startValue, partway through it climbs past endValue, and at fraction 1 it settles back on
 * endValue.
 */
package com.solrolin.zhuzhu.view;

import android.animation.TypeEvaluator;

/**
 * 回弹估值器：按钮弹出时先冲过终点再弹回
 */
public class KickBackAnimator implements TypeEvaluator<Float> {

	// 回弹幅度
	private static final float OVERSHOOT = 1.70158f;
	private float mDuration = 0f;

	public void setDuration(float duration) {
		mDuration = duration;
	}

	@Override
	public Float evaluate(float fraction, Float startValue, Float endValue) {
		float t = mDuration * fraction;
		float b = startValue;
		float c = endValue - startValue;
		float d = mDuration;
		return c * ((t = t / d - 1) * t * ((OVERSHOOT + 1) * t + OVERSHOOT) + 1) + b;
	}
}
