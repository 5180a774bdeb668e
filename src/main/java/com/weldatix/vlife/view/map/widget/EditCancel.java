/*
 * Pairs an EditText with a clear button in a horizontal row. A text watcher shows the button
 * whenever the field holds any text and hides it when the field is empty. A click on the button
 * empties the field, which in turn hides the button through the same watcher. The setters pass
 * straight through to the inner field.
 */
package com.weldatix.vlife.view.map.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Stands in for the app's missing text field with a clear button: the button shows while the
 * field holds text and empties it.
 */
public class EditCancel extends LinearLayout {

	private EditText edit;
	private ImageButton cancel;

	public EditCancel(Context context) {
		super(context);
		init(context);
	}

	public EditCancel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		edit = new EditText(context);
		cancel = new ImageButton(context);
		cancel.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		cancel.setBackgroundColor(0);
		// Starts hidden because the field starts empty and the watcher only runs on a change.
		cancel.setVisibility(View.GONE);
		// Zero width with weight 1 lets the field take all the width the button leaves.
		addView(edit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(cancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edit.setText("");
			}
		});
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				cancel.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	public String getStr() {
		return edit.getText().toString();
	}

	public void setText(String text) {
		// Goes through the watcher, so setting an empty string hides the button and any other text
		// shows it.
		edit.setText(text);
	}

	public void setHint(String hint) {
		edit.setHint(hint);
	}

	public void setMaxLength(int maxLength) {
		// Replaces every filter on the field with this single length limit.
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	public void setMaxEms(int maxEms) {
		edit.setMaxEms(maxEms);
	}

	public void setInputType(int type) {
		edit.setInputType(type);
	}
}
