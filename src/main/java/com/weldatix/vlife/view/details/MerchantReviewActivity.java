/*
 * Shows a merchant's reviews, displaying at most two of them with a "more" button that opens the
 * full list. The merchant is read from appContext under "merchant_Detail". initData runs on every
 * onStart, so the request repeats each time the screen becomes visible. The handler's code-50
 * branch parses the reply, switches between the empty panel and the result panel, writes the total
 * count, and calls initContentLayout, which inflates one review_item row per shown review.
 */
package com.weldatix.vlife.view.details;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.weldatix.vlife.model.Review;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.weldatix.vlife.utils.UIHelper;
import com.weldatix.vlife.view.details.review.ReviewReportActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 商户页点评列表
 * 
 * 
 */
public class MerchantReviewActivity extends BaseActivity implements
		View.OnClickListener {

	private ArrayList<Review> reviewList;

	/**
	 * Code 0 shows msg.obj as a toast, and code 50 is the review-list reply matching the task
	 * built in initData.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(MerchantReviewActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case 50:
				String result = (String) msg.obj;

				reviewList = Review.praseProduct(result);

				// initContentLayout is reached only with a non-empty list, which it needs because
				// it reads index 0.
				if (reviewList.size() == 0) {
					aq.id(R.id.review_no_result).visible();
					aq.id(R.id.review_has_result).gone();
				} else {
					aq.id(R.id.review_no_result).gone();
					aq.id(R.id.review_has_result).visible();
					try {
						JSONObject json = new JSONObject(result);
						JSONObject pagination = json.getJSONObject("result");
						String allreview = MerchantReviewActivity.this
								.getResources().getString(
										R.string.merchant_review_num_from_net);
						// The resource text holds a "#A" placeholder that is replaced by the
						// server's total, e.g. "#A" becomes "12" for a total of 12.
						aq.id(R.id.merchant_review_num).text(
								allreview.replace("#A",
										pagination.getString("total")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					initContentLayout();
				}
				break;

			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_review_list);

	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start, so returning to this screen fetches the reviews again.
		initData();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.merchant_review_more:
			UIHelper.showReviewList(MerchantReviewActivity.this);
			break;

		default:
			break;
		}
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		MerchantDetails merchant = (MerchantDetails) appContext.readObject("merchant_Detail");

		// Task code 50 is the one the handler's case 50 handles.
		Task ts_review_list = new Task(50, URLs.reviewList(merchant.getMerid(),1));

		ProgressDialog dialog = new ProgressDialog(MerchantReviewActivity.this);
		dialog.setMessage(getString(R.string.nlife_loading));
		ApiClient.reviewList(dialog, ts_review_list, handler);

	}

	@Override
	public void getData() {

	}

	private void initContentLayout() {

		ArrayList<Review> reviewShowList = new ArrayList<Review>();
		// Takes at most two reviews, e.g. 5 reviews show the first two and 1 review shows just
		// that one.
		if (reviewList.size() >= 2) {
			for (int i = 0; i < 2; i++) {
				reviewShowList.add(reviewList.get(i));
			}
		} else {
			reviewShowList.add(reviewList.get(0));
		}

		LinearLayout contentView = (LinearLayout) findViewById(R.id.merchant_review_linear);
		// Removes rows from the previous fetch so that repeated onStart calls do not stack
		// duplicate reviews.
		contentView.removeAllViews();
		for (final Review review : reviewShowList) {
			LinearLayout linear = (LinearLayout) LayoutInflater.from(
					MerchantReviewActivity.this).inflate(R.layout.review_item,
					null);
			TextView userNameTxt = (TextView) linear
					.findViewById(R.id.review_item_username);
			TextView timeTxt = (TextView) linear
					.findViewById(R.id.review_item_time);
			RatingBar starRating = (RatingBar) linear
					.findViewById(R.id.review_item_star);
			TextView averTxt = (TextView) linear
					.findViewById(R.id.review_item_aver);
			ImageView reviewImg = (ImageView) linear
					.findViewById(R.id.review_item_img);
			TextView contentTxt = (TextView) linear
					.findViewById(R.id.review_item_content);
			TextView reportTxt = (TextView) linear
					.findViewById(R.id.review_item_report);

			userNameTxt.setText(review.getUserName());

			// The time is parsed in the device zone, and its fields are copied unchanged onto a
			// GMT calendar. getTimeZone falls back to GMT for IDs it does not recognise. The
			// result is then formatted in the device zone, so a server time read as GMT shows as
			// local time, e.g. "10:00:00" shows as 18:00:00 on a UTC+8 device.
			DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				String addTime = review.getAddTime();
				Date date = format1.parse(addTime);

				// 先把参数getTime放到Calendar中。然后通过getTimeZone来获取默认的时区。
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);// 要转换的时间
				GregorianCalendar ca = new GregorianCalendar(
						TimeZone.getTimeZone("GMT 00:00"));
				ca.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
						cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY),
						cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				format.setTimeZone(TimeZone.getDefault());
				timeTxt.setText(format.format(ca.getTime()));
			} catch (ParseException e) {
				// On a parse failure the time view keeps its layout text.
				e.printStackTrace();
			}
			starRating.setRating((float) review.getStar());
			// A zero average price hides the field. Otherwise the symbol is ￥ when the stored
			// country code is "CN" and $ otherwise, and the price is truncated to an int, e.g.
			// 45.8 shows as 45.
			if (review.getAverageprice() == 0.0) {

				averTxt.setVisibility(View.GONE);
			} else {
				String country = appContext
						.getProperty("change_country_name_code");
				TextView textAvg = (TextView) findViewById(R.id.merchant_detail_average);
				if ("CN".equals(country)) {
					averTxt.setText("￥" + (int) review.getAverageprice());
				} else {
					averTxt.setText("$" + (int) review.getAverageprice());
				}

			}

			// When the review has no picture address the image is hidden. Otherwise the picture
			// loads with a progress spinner.
			if ("".equals(review.getPic())) {
				reviewImg.setVisibility(View.GONE);
			} else {
				// This row-scoped AQuery shadows the activity's aq, so its lookups resolve inside
				// the inflated row.
				AQuery aq = new AQuery(linear);
				aq.id(reviewImg)
						.progress(new ProgressBar(MerchantReviewActivity.this))
						.image(review.getPic(), true, true, 0, 0, null, 0, 1);
			}
			contentTxt.setText(review.getContent());

			reportTxt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MerchantReviewActivity.this,
							ReviewReportActivity.class);
					// The review id identifies which review the report screen acts on.
					intent.putExtra("report_toid", review.getId());
					startActivity(intent);
				}
			});

			contentView.addView(linear);
		}
		// The "more" button is shown and wired only after at least one row has been added.
		aq.id(R.id.merchant_review_more).visible().clicked(this);
	}

}
