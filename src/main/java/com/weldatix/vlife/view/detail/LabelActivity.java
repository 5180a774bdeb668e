/*
 * Lists the tags users have given a merchant. Tapping a tag adds a +1 vote, and text typed into
 * the input and sent with Enter adds a new tag. initData reads the merchant and user from
 * appContext, initView wires the input, and getData requests the list as task 50, which handler
 * turns into views through showView. Voting and adding both post task 51. The shared isAdd flag
 * tells the handler's case 51 whether the reply belongs to a new tag, and addLabel then draws it
 * from the text kept in strs.
 */
package com.weldatix.vlife.view.detail;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.model.card.LabelAddResult;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.weldatix.vlife.model.card.MerchantDetailsLabel;
import com.weldatix.vlife.model.card.MerchantLabel;

import java.util.ArrayList;
import java.util.HashMap;

public class LabelActivity extends BaseActivity implements View.OnClickListener {

	private ArrayList<MerchantLabel> list;
	private MerchantDetails merchant;
	private User user;

	private String url;
	private int uid;

	private EditText edt;
	/**
	 * Last text submitted from the input; the handler's case 51 passes it to addLabel once the
	 * server accepts it.
	 */
	private String strs;

	private LinearLayout lay;
	/**
	 * Container that holds one frame per tag. showView adds it to lay, and addLabel adds a frame
	 * to it.
	 */
	private ViewHolder viewHolder;
	private ViewGroup.LayoutParams param;

	private ProgressDialog progressDialog;
	private Animation animation;

	private int versionid = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_details_label);
		// initData has to run before getData, because getData reads merchant for the list URL.
		initData();
		initView();
		getData();
	}

	@Override
	public void initView() {
		lay = (LinearLayout) findViewById(R.id.n_details_label_lay);
		edt = (EditText) findViewById(R.id.n_details_lable_input_edt);
		aq.id(R.id.top_title_left).background(R.drawable.circle_fanhui).clicked(this);
		aq.id(R.id.top_title_right).background(R.drawable.n_around_map).clicked(this).gone();
		aq.id(R.id.top_title_txt).text(getString(R.string.n_label));
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.merchant_submiting));
		animation = AnimationUtils.loadAnimation(this, R.anim.n_detail_add_one);

		edt.setOnKeyListener(new View.OnKeyListener() {
			// 输入完后按回车键提交新标签
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on key-down makes one Enter press submit once, not again on key-up.
				if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						// 隐藏软键盘
						((InputMethodManager) LabelActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
								LabelActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						String str = edt.getText().toString();
						strs = str;
						// Only an exactly empty string is refused with a toast. Text made only of
						// spaces is still sent.
						if (str.equalsIgnoreCase("")) {
							Toast.makeText(LabelActivity.this, getString(R.string.n_inputcontent), Toast.LENGTH_LONG).show();
						} else {
							HashMap<String, Object> params = new HashMap<String, Object>();
							params.put("merid", merchant.getMerid());
							params.put("userid", String.valueOf(user.getUserid()));
							params.put("lname", str);
							url = URLs.review_lable_add_content();
							Task ts = new Task(51, params, url);
							// Adding a tag shows progressDialog while the request runs; the reply
							// arrives in handler as what 51.
							ApiClient.merchantSave(progressDialog, ts, handler);
							// Set after the request starts, so that case 51 in handler treats this
							// reply as a new tag.
							isAdd = true;
						}
					}
				}
				// Returning false lets the EditText handle the key as well.
				return false;
			}
		});

	}

	/**
	 * Builds one FrameLayout per tag, holding the tag's name and a hidden red "+1" view in the
	 * same spot, and adds the whole set to lay once. A null list adds nothing.
	 */
	private void showView(String json) {
		list = new ArrayList<MerchantLabel>();
		list = MerchantDetailsLabel.parseLable(json).getLabel();

		viewHolder = new ViewHolder(this);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				FrameLayout framelayout = new FrameLayout(this);
				FrameLayout.LayoutParams framLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				framLayoutParams.gravity = Gravity.CENTER;
				framLayoutParams.leftMargin = 8;
				framLayoutParams.rightMargin = 8;
				framLayoutParams.topMargin = 3;
				framLayoutParams.bottomMargin = 3;

				TextView tv = new TextView(this);

				if (list.get(i).getLname() != null && !"".equals(list.get(i).getLname().trim())) {
					tv.setText(list.get(i).getLname().trim());
				}
				// The view id is the tag's lid.
				tv.setId(list.get(i).getLid());

				final int lib = list.get(i).getLid();
				tv.setOnClickListener(this);
				tv.setPadding(8, 3, 8, 3);
				tv.setTextSize(18);
				tv.setGravity(Gravity.CENTER);

				// rnum_type 1, 2 and 3 each pick a background and text colour; any other value
				// keeps the plain TextView look.
				if (list.get(i).getRnum_type() == 1) {
					tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.merchantdetails_table03));
					tv.setTextColor(getResources().getColor(R.color.n_tv_bg_03));
				} else if (list.get(i).getRnum_type() == 2) {
					tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.merchantdetails_table02));
					tv.setTextColor(getResources().getColor(R.color.n_tv_bg_01));
				} else if (list.get(i).getRnum_type() == 3) {
					tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.merchantdetails_table01));
					tv.setTextColor(getResources().getColor(R.color.n_tv_bg_02));
				}

				final TextView tv2 = new TextView(this);
				tv2.setPadding(8, 3, 8, 3);
				tv2.setTextColor(getResources().getColor(R.color.n_red));
				tv2.setTextSize(18);
				// Ids for the +1 views start at 111000 and count up by position: the third tag's
				// view gets 111002.
				tv2.setId(111000 + i);
				tv2.setText("+1");
				tv2.setHint(list.get(i).getLname() != null ? list.get(i).getLname().trim() : null);
				tv2.setGravity(Gravity.CENTER);

				// This replaces the listener set above, so a tap on a tag goes to the vote handler
				// and not to the activity's onClick.
				setOnclick(tv, tv2, lib);

				framelayout.addView(tv, framLayoutParams);
				framelayout.addView(tv2, framLayoutParams);
				viewHolder.addView(framelayout);
				tv2.setVisibility(View.GONE);
			}

			param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			// Eight tags or fewer get 500 px. Each tag after that adds 60: 10 tags give (10 - 8) *
			// 60 + 500 = 620.
			if (list.size() > 8) {
				param.height = ( list.size() - 8 ) * 60 + 500;
			} else {
				param.height = 500;
			}
			lay.addView(viewHolder, param);
		}
	}

	/**
	 * Attaches the vote action to one tag view. The tag's lid is captured here so the listener
	 * sends it without looking up the list again.
	 */
	private void setOnclick(final TextView tv, final TextView tv2, final int libId) {
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tv2.getVisibility() == View.VISIBLE) {
					tv2.setVisibility(View.GONE);
				}
				// The tag stops taking taps after the first one, so the user can vote for a tag
				// only once on this screen.
				tv.setClickable(false);
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("merid", merchant.getMerid());
				params.put("userid", String.valueOf(user.getUserid()));
				params.put("lid", libId);
				url = URLs.review_lable_add_content();
				Task ts = new Task(51, params, url);
				ApiClient.writeReview(ts, handler);
				// A vote reply also comes back as what 51, so isAdd is cleared to keep handler
				// from drawing a new tag for it.
				isAdd = false;

				tv2.setVisibility(View.VISIBLE);
				tv2.startAnimation(animation);
				// The +1 shows for 500 ms while the animation plays, then a delayed task on a new
				// Handler hides it.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						tv2.setVisibility(View.GONE);
					}
				}, 500);

			}
		});
	}

	@Override
	public void initData() {
		getIntent();
		// Merchant and user are read from appContext. Later requests read merid and userid from
		// these objects.
		merchant = (MerchantDetails) appContext.readObject("merchant_Detail");
		user = (User) appContext.readObject("user_instation");
		uid = user.getUserid();
	}

	@Override
	public void getData() {
		url = URLs.review_lable_list(merchant.getMerid(), 1000, 1);
		// Task code 50 matches the handler's list case, which passes the reply to showView.
		Task ts = new Task(50, url);
		ApiClient.getDataLifeCache(ts, true, versionid, handler);
	}

	/**
	 * Both cases cast msg.obj to a JSON string. Case 51 serves both votes and new tags and clears
	 * the input after each reply, even one that was refused.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 50:
				String json = (String) msg.obj;
				showView(json);
				break;
			case 51:
				String strJson = (String) msg.obj;
				LabelAddResult add = LabelAddResult.parserLable(strJson);

				// A new tag is drawn only when the server answers "ok" and the request was an add.
				// Clearing isAdd stops a later vote reply from drawing it again.
				if ("ok".equals(add.getAdd()) && isAdd) {
					addLabel(strs);
					isAdd = false;
					appContext.setProperty("", "ok");
				}
				edt.setText("");
				break;
			}
			return false;
		}
	});

	private boolean isAdd = false;

	/**
	 * Appends the newly accepted tag to viewHolder, styled like rnum_type 3, and puts viewHolder
	 * back into lay.
	 */
	private void addLabel(String str) {
		FrameLayout framelayout = new FrameLayout(this);
		FrameLayout.LayoutParams framLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		framLayoutParams.gravity = Gravity.CENTER;
		framLayoutParams.leftMargin = 8;
		framLayoutParams.rightMargin = 8;
		framLayoutParams.topMargin = 3;
		framLayoutParams.bottomMargin = 3;

		// viewHolder is already a child of lay after showView, and a view that still has a parent
		// cannot be added again, so lay is emptied first.
		lay.removeAllViews();

		TextView tv = new TextView(this);
		tv.setText(str);
		// Id 0 matches no case in the activity's onClick, so tapping the new tag does nothing.
		tv.setId(0);
		tv.setOnClickListener(this);
		tv.setPadding(8, 3, 8, 3);
		tv.setTextColor(getResources().getColor(R.color.n_tv_bg_02));
		tv.setTextSize(18);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.merchantdetails_table01));
		framelayout.addView(tv, framLayoutParams);
		viewHolder.addView(framelayout);
		lay.addView(viewHolder);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_left:
			finish();
			break;
		}
	}
}
