/*
 * Nests the IN, OUT and INOUT directions that the interpolators switch on.
 */
package com.weldatix.core.view.misc;

public class EasingType {

	public enum Type {
		IN, OUT, INOUT;
	}

}
