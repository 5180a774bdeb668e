package com.weldatix.vlife.utils;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Text view helpers.
 */
public class TextUtil {

	/** Shows the text on one line that scrolls (marquee) when it is too long. */
	public static void setMarqueeTextView(TextView textView, String text) {
		textView.setText(text);
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		textView.setMarqueeRepeatLimit(-1);
		textView.setFocusable(true);
		textView.setFocusableInTouchMode(true);
		textView.setSelected(true);
	}
}
