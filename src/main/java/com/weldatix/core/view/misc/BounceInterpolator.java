/*
 * Maps an animation fraction onto a bouncing curve. out builds four parabolic arcs, in mirrors it
 * as 1 − out(1 − f), and inout runs in over the first half and out over the second, each scaled to
 * half the range. A null type returns 0.
 */
package com.weldatix.core.view.misc;

import android.view.animation.Interpolator;

import com.weldatix.core.view.misc.EasingType.Type;

public class BounceInterpolator implements Interpolator {

	private Type type;

	public BounceInterpolator(Type type) {
		this.type = type;
	}

	public float getInterpolation(float f) {
		return type == Type.IN ? in(f) : type == Type.OUT ? out(f) : type == Type.INOUT ? inout(f) : 0;
	}

	private float out(float f) {
		// Example: f = 0.5 falls in the second arc and gives 7.5625 × (0.5 − 6/11)² + 0.75 =
		// 0.765625; f = 1 gives exactly 1 in the last arc.
		if (f < 4 / 11.0) {
			return 7.5625f * f * f;
		} else if (f < 8 / 11.0) {
			return 7.5625f * (f -= 6 / 11.0) * f + 3 / 4.0f;
		} else if (f < 10 / 11.0) {
			return 7.5625f * (f -= 9 / 11.0) * f + 15 / 16.0f;
		}
		return 7.5625f * (f -= 21 / 22.0) * f + 63 / 64.0f;
	}

	private float in(float f) {
		return 1f - out(1f - f);
	}

	private float inout(float f) {
		return f < 0.5f ? in(f * 2) * 0.5f : out(f * 2 - 1f) * 0.5f + 0.5f;
	}
}
