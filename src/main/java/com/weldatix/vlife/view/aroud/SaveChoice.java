/*
 * Holds four static ints for this package, each 0 until assigned.
 */
package com.weldatix.vlife.view.aroud;

class SaveChoice {

	static int cateLeft;
	static int cateRight;
	static int areaLeft;
	static int areaRight;
}
