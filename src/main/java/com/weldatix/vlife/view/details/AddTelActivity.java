/*
 * A form, opened with the merchant's contact fields as string extras, that saves them as a new
 * device contact. onCreate sets the layout, finds the five text fields and fills them from the
 * extras. The save click builds one batch: a raw-contact insert, then one data row for each field
 * that is not blank, each linked back to that insert. The batch is applied in one call and a toast
 * reports whether it worked.
 */
package com.weldatix.vlife.view.details;

import android.content.ContentProviderOperation;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;

import java.util.ArrayList;

/**
 * Stands in for the missing "save to contacts" screen: the merchant's name, phone, e-mail, address
 * and web site (extras "name", "phone", "email", "address", "url") fill a form that the user can
 * edit, and Save writes them as a new contact.
 */
public class AddTelActivity extends BaseActivity implements View.OnClickListener {

	private EditText nameEdit, phoneEdit, emailEdit, addressEdit, webEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up its views, and initView must run before
		// initData writes into them.
		setContentView(R.layout.add_tel);
		initView();
		initData();
	}

	@Override
	public void initView() {
		nameEdit = (EditText) findViewById(R.id.tel_save_name);
		phoneEdit = (EditText) findViewById(R.id.tel_save_phone);
		emailEdit = (EditText) findViewById(R.id.tel_save_email);
		addressEdit = (EditText) findViewById(R.id.tel_save_address);
		webEdit = (EditText) findViewById(R.id.tel_save_web);
		aq.id(R.id.tel_save_btn).clicked(this);
	}

	@Override
	public void initData() {
		nameEdit.setText(getIntent().getStringExtra("name"));
		phoneEdit.setText(getIntent().getStringExtra("phone"));
		emailEdit.setText(getIntent().getStringExtra("email"));
		addressEdit.setText(getIntent().getStringExtra("address"));
		// A missing extra gives null, which leaves that field empty.
		webEdit.setText(getIntent().getStringExtra("url"));
	}

	@Override
	public void getData() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.tel_save_btn) {
			return;
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// This insert must stay at index 0: every data row takes its RAW_CONTACT_ID from result 0
		// of the batch. A null account type and name make a contact that is not tied to any
		// account.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
		addData(ops, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
				ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, nameEdit);
		addData(ops, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
				ContactsContract.CommonDataKinds.Phone.NUMBER, phoneEdit);
		addData(ops, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
				ContactsContract.CommonDataKinds.Email.ADDRESS, emailEdit);
		addData(ops, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
				ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, addressEdit);
		addData(ops, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE,
				ContactsContract.CommonDataKinds.Website.URL, webEdit);
		try {
			// All the rows go in one applyBatch call. If it throws, the toast reports the failure
			// and the screen stays open, so the user can edit the fields and save again.
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			Toast.makeText(this, getString(R.string.tel_save_ok), Toast.LENGTH_SHORT).show();
			// The screen closes only after a successful save.
			finish();
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.tel_save_fail), Toast.LENGTH_SHORT).show();
		}
	}

	/** Adds one data row of the new contact, for a field that is not empty. */
	private static void addData(ArrayList<ContentProviderOperation> ops, String mimeType, String column, EditText field) {
		String value = field.getText().toString().trim();
		// Values are trimmed, so a field of only spaces adds no row. If every field is blank, the
		// contact is created with no name and no data.
		if (value.length() == 0) {
			return;
		}
		// withValueBackReference fills RAW_CONTACT_ID at apply time from the raw contact inserted
		// first.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, mimeType)
				.withValue(column, value).build());
	}
}
