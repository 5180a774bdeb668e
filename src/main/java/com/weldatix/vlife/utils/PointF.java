/*
 * Lets android.graphics.PointF be built from doubles, narrowing both to float.
 */
package com.weldatix.vlife.utils;

public class PointF extends android.graphics.PointF {
	
	public PointF(double x, double y) {
		super((float)x, (float)y);
	}

}
