/*
 * Shows a merchant's check-in summary. Each onStart reads the cached merchant and requests its
 * check-ins as task 71. The handler switches between the empty and result views, writes the total
 * count and renders at most the first two check-ins through initContentLayout. The "more" button
 * opens the full list through UIHelper.showCheckin. Because loading runs in onStart, the data
 * reloads every time the screen becomes visible.
 */
package com.weldatix.vlife.view.details;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.Checkin;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.weldatix.vlife.utils.UIHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class MerchantCheckinActivity extends BaseActivity implements View.OnClickListener {
	private ArrayList<Checkin> checkinList;
	/**
	 * what 71 carries the check-in JSON and 0 an error message shown as a toast.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 71:
				String data = (String) msg.obj;
				checkinList = Checkin.praseProductType(data);
				// An empty list never reaches initContentLayout, which reads at least one item.
				if (checkinList.size() == 0) {
					aq.id(R.id.checkin_no_result).visible();
					aq.id(R.id.checkin_has_result).gone();
				} else {
					aq.id(R.id.checkin_no_result).gone();
					aq.id(R.id.checkin_has_result).visible();
					try {
						JSONObject productObject = new JSONObject(data);
						JSONObject resultObj = productObject.getJSONObject("result");
						String num = getResources().getString(R.string.merchant_check_num_all);
						// The "#A" placeholder in the string resource is replaced with the total
						// from the "result" object.
						num = num.replace("#A", resultObj.getString("total"));
						aq.id(R.id.merchant_checkin_num).text(num);
					} catch (Exception e) {
						e.printStackTrace();
					}
					initContentLayout();
				}
				break;
			case 0:
				String error = (String) msg.obj;
				Toast.makeText(MerchantCheckinActivity.this, error, Toast.LENGTH_SHORT).show();
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_checkin_list);
	}

	@Override
	public void onStart() {
		super.onStart();
		initData();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.merchant_checkin_more: // 全部review
			UIHelper.showCheckin(MerchantCheckinActivity.this);
			break;
		}

	}

	@Override
	public void initView() {
		aq.id(R.id.merchant_checkin_more).clicked(this);

	}

	@Override
	public void initData() {
		// The merchant must already be cached under this key, since its id is used right away.
		MerchantDetails merchant = (MerchantDetails) appContext.readObject("merchant_Detail");
		Task ts_review_list = new Task(71, URLs.checkAll(merchant.getMerid()));
		ProgressDialog progressDialog = new ProgressDialog(MerchantCheckinActivity.this);
		progressDialog.setMessage(getString(R.string.nlife_loading));
		ApiClient.reviewList(progressDialog, ts_review_list, handler);

	}

	@Override
	public void getData() {

	}

	/*
	 * 初始化展示信息layout
	 */
	private void initContentLayout() {
		ArrayList<Checkin> checkinShowList = new ArrayList<Checkin>();
		// Five check-ins show items 0 and 1, while one check-in shows only item 0.
		if (checkinList.size() >= 2) {
			for (int i = 0; i < 2; i++) {
				checkinShowList.add(checkinList.get(i));
			}
		} else {
			checkinShowList.add(checkinList.get(0));
		}

		LinearLayout contentView = (LinearLayout) findViewById(R.id.merchant_checkin_linear);
		// Old rows are cleared so that repeated loads from onStart do not stack duplicates.
		contentView.removeAllViews();
		LinearLayout linear;
		for (Checkin checkin : checkinShowList) {
			linear = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.checkin_item, null);
			TextView userNameTxt = (TextView) linear.findViewById(R.id.checkin_user);
			TextView timeTxt = (TextView) linear.findViewById(R.id.checkin_date);
			RatingBar starBar = (RatingBar) linear.findViewById(R.id.review_item_star);
			ImageView checkinImg = (ImageView) linear.findViewById(R.id.checkin_item_img);
			TextView contentTxt = (TextView) linear.findViewById(R.id.checkin_item_content);
			userNameTxt.setText(checkin.getUser().getUsername());
			// The stored time is treated as GMT: its fields are copied into a GMT calendar and
			// formatted in the device zone, so "10:00:00" shows as "18:00:00" on a GMT+8 device.
			DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				String addTime = checkin.getTime();
				Date date11 = format1.parse(addTime);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date11);

				// 按GMT时间解释后转换为本地时区显示
				GregorianCalendar ca = new GregorianCalendar(TimeZone.getTimeZone("GMT 00:00"));
				ca.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE),
						cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));

				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				format.setTimeZone(TimeZone.getDefault());
				timeTxt.setText(format.format(ca.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// A star value of 0 hides the rating bar.
			if (checkin.getStar() == 0) {
				starBar.setVisibility(View.GONE);
			} else {
				starBar.setRating(checkin.getStar());
			}
			contentTxt.setText(checkin.getContent());

			// An empty picture string hides the image; otherwise the picture loads with memory and
			// file caching, a progress bar and a 1.0 aspect ratio.
			if ("".equals(checkin.getPic())) {
				checkinImg.setVisibility(View.GONE);
			} else {
				// This local AQuery is bound to the row and shadows the activity's aq.
				AQuery aq = new AQuery(linear);
				aq.id(checkinImg).progress(new ProgressBar(this))
						.image(checkin.getPic(), true, true, 0, 0, null, 0, 1.0f);
			}
			contentView.addView(linear);
		}
	}
}
