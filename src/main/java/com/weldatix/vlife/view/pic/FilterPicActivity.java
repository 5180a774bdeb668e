package com.weldatix.vlife.view.pic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.view.pic.api.OilFilter;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stands in for the missing photo filter screen. It shows the photo the caller left in
 * appContext.setmBitmap, plain or through OilFilter, and on OK writes the chosen picture to a file
 * and hands on its path in the "path" extra: back to the caller when the "filter_pic_tag" extra
 * names one (write_checkin_tag, write_review_tag), else on to UploadPhotoActivity.
 */
public class FilterPicActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private Bitmap original;
	private Bitmap oil;
	private Bitmap shown;
	private ImageView picView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter_pic);
		initData();
		initView();
	}

	@Override
	public void initView() {
		picView = (ImageView) findViewById(R.id.filter_pic_img);
		picView.setImageBitmap(shown);
		((RadioGroup) findViewById(R.id.filterpicGroup)).setOnCheckedChangeListener(this);
		aq.id(R.id.filter_pic_ok).clicked(this);
		aq.id(R.id.filter_pic_cancel).clicked(this);
	}

	@Override
	public void initData() {
		original = appContext.getmBitmap();
		shown = original;
	}

	@Override
	public void getData() {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (original == null) {
			return;
		}
		if (checkedId == R.id.filter_oil_radio) {
			if (oil == null) {
				oil = OilFilter.changeToOil(original.copy(Bitmap.Config.ARGB_8888, true));
			}
			shown = oil;
		} else {
			shown = original;
		}
		picView.setImageBitmap(shown);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filter_pic_ok:
			String path = save();
			if (path == null) {
				Toast.makeText(this, getString(R.string.review_no_photo), Toast.LENGTH_SHORT).show();
				return;
			}
			String tag = getIntent().getStringExtra("filter_pic_tag");
			if (tag != null) {
				Intent data = new Intent();
				data.putExtra("path", path);
				setResult(RESULT_OK, data);
			} else {
				Intent upload = new Intent(this, UploadPhotoActivity.class);
				upload.putExtra("path", path);
				startActivity(upload);
			}
			finish();
			break;
		case R.id.filter_pic_cancel:
			finish();
			break;
		}
	}

	/** Writes the shown picture as a JPEG into the app's files; null when there is none. */
	private String save() {
		if (shown == null) {
			return null;
		}
		File dir = new File(getFilesDir(), "filter_pic");
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			shown.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getPath();
		} catch (Exception e) {
			return null;
		}
	}
}
