package com.weldatix.vlife.view.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Stands in for the app's missing date picker of the post form: it opens on today and writes the
 * chosen date as yyyy-MM-dd into the text field whose id the "id" argument holds.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		TextView field = (TextView) getActivity().findViewById(getArguments().getInt("id"));
		if (field != null) {
			field.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
		}
	}
}
