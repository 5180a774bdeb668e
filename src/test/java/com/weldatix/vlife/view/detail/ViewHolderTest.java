/*
 * Checks how ViewHolder, a view group, lays out its children in lines. Each child is placed left
 * to right and moved to a new line when it would pass the right padding. Each test measures the
 * box at an exact width of 200 px with 10 px of padding, lays it out, and checks the children's
 * positions and the measured height. Every label is 80 px or 300 px wide and 20 px high, with 5 px
 * margins, so each line is 30 px high.
 */
package com.weldatix.vlife.view.detail;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewHolderTest {

	/**
	 * A bare view of the given size with 5 px margins on every side. An 80 by 20 label takes 90 by
	 * 30 px.
	 */
	private static View label(int width, int height) {
		View v = new View(RuntimeEnvironment.getApplication());
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(width, height);
		// The margins count toward both the wrapping and the line height.
		lp.setMargins(5, 5, 5, 5);
		v.setLayoutParams(lp);
		return v;
	}

	/**
	 * Gives the box 10 px padding, then measures it at exactly width px with an unspecified
	 * height, so the box picks its own height. It then lays the box out at its measured size.
	 */
	private static ViewHolder layOut(ViewHolder box, int width) {
		box.setPadding(10, 10, 10, 10);
		box.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		box.layout(0, 0, box.getMeasuredWidth(), box.getMeasuredHeight());
		return box;
	}

	@Test
	public void labelsWrapToANewLineWhenTheyPassTheRightPadding() {
		ViewHolder box = new ViewHolder(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 5; i++) {
			box.addView(label(80, 20));
		}
		// Each label takes 90 px with its margins; 200 px less 10 px padding on each side hold two.
		layOut(box, 200);
		assertEquals(15, box.getChildAt(0).getLeft());
		// The second label starts at 15 + 80 + 5 + 5 = 105. It ends at 185 plus its 5 px margin,
		// which is 190, so it still fits.
		assertEquals(105, box.getChildAt(1).getLeft());
		assertEquals(15, box.getChildAt(1).getTop());
		assertEquals(15, box.getChildAt(2).getLeft());
		// The third label would end at 280, past 190, so it moves to the next line at a top of 15
		// + 30 = 45.
		assertEquals(45, box.getChildAt(2).getTop());
		assertEquals(105, box.getChildAt(3).getLeft());
		// Five labels fill lines of two, two and one. The fifth label sits on the third line at a
		// top of 75.
		assertEquals(75, box.getChildAt(4).getTop());
		// Three lines of 30 px plus the top and bottom padding give 110 px.
		assertEquals(10 + 3 * 30 + 10, box.getMeasuredHeight());
	}

	@Test
	public void aLabelWiderThanTheLineTakesALineOfItsOwn() {
		ViewHolder box = new ViewHolder(RuntimeEnvironment.getApplication());
		// 300 px plus margins is wider than the 180 px of content.
		box.addView(label(300, 20));
		box.addView(label(80, 20));
		box.addView(label(80, 20));
		layOut(box, 200);
		// The wide label still starts the first line at a top of 15.
		assertEquals(15, box.getChildAt(0).getTop());
		assertEquals(15, box.getChildAt(1).getLeft());
		// The next label cannot share the first line, so it opens the second line at a top of 45.
		assertEquals(45, box.getChildAt(1).getTop());
		// The third label fits beside it at 105. Two lines make the box 10 + 60 + 10 = 80 px high.
		assertEquals(105, box.getChildAt(2).getLeft());
		assertEquals(45, box.getChildAt(2).getTop());
		assertEquals(10 + 2 * 30 + 10, box.getMeasuredHeight());
	}
}
