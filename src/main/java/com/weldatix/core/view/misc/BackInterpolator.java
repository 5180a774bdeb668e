/*
 * Eases an animation fraction along a back curve that overshoots past its ends. The constructor
 * fixes the direction and the overshoot, and getInterpolation picks the in, out or in-out formula
 * on each call. An overshoot of 0 falls back to 1.70158, and a null type returns 0.
 */
package com.weldatix.core.view.misc;

import android.view.animation.Interpolator;

import com.weldatix.core.view.misc.EasingType.Type;

public class BackInterpolator implements Interpolator {

	private Type type;
	private float overshot;

	public BackInterpolator(Type type, float overshot) {
		this.type = type;
		this.overshot = overshot;
	}

	public float getInterpolation(float f) {
		return type == Type.IN ? in(f, overshot) : type == Type.OUT ? out(f, overshot) : type == Type.INOUT ? inout(f, overshot) : 0;
	}

	private float in(float f, float overshot) {
		overshot = overshot == 0 ? 1.70158f : overshot;
		// With the default 1.70158, in(0.5) = 0.25 × (2.70158 × 0.5 − 1.70158) ≈ −0.088, so the
		// curve dips below 0 before it climbs to 1.
		return f * f * ((overshot + 1) * f - overshot);
	}

	private float out(float f, float overshot) {
		overshot = overshot == 0 ? 1.70158f : overshot;
		return ((f -= 1f) * f * ((overshot + 1) * f + overshot) + 1f);
	}

	private float inout(float f, float overshot) {
		overshot = overshot == 0 ? 1.70158f : overshot;
		if ((f *= 2) < 1) {
			return 0.5f * (f * f * (((overshot *= 1.525) + 1) * f - overshot));
		}
		return 0.5f * ((f -= 2) * f * (((overshot *= 1.525) + 1) * f + overshot) + 2);
	}
}
