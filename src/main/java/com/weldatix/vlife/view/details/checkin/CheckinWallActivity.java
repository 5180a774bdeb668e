/*
 * Shows a merchant's check-ins as a two-column waterfall of cards. onCreate sets the column width
 * and calls initData, which requests the check-in list for the merchant stored in appContext under
 * "merchant_Detail" and hands the handler to ApiClient. A 0x47 message makes the handler parse the
 * list and call InitLayout, which builds the columns, pairs each check-in with an image from the
 * "images" asset folder and adds the first page. Each later onBottom scroll event adds one more
 * page, and every card loads its image through its own ImageLoaderTask.
 */
package com.weldatix.vlife.view.details.checkin;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.Checkin;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.weldatix.vlife.utils.UIHelper;
import com.weldatix.vlife.view.details.checkin.widget.ImageLoaderTask;
import com.weldatix.vlife.view.details.checkin.widget.TaskParam;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.nlife.widget.LazyScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CheckinWallActivity extends BaseActivity implements View.OnClickListener {
	private LazyScrollView waterfall_scroll;
	private LinearLayout waterfall_container;
	private ArrayList<LinearLayout> waterfall_items;
	private Display display;
	private int itemWidth;
	private List<String> image_filenames;
	private AssetManager assetManager;
	private final String image_path = "images";
	/**
	 * Used three ways: to size each column in onCreate, to build the columns in InitLayout, and to
	 * wrap the column counter in AddItemToContainer.
	 */
	private int column_count = 2;		// 显示列数
	private int page_count = 15;		// 每次加载图片数据
	/**
	 * Page 0 is added by InitLayout, and onBottom raises this before each further page is added.
	 */
	private int current_page = 0;		// 当前页数
	private ArrayList<Checkin> checkinList;

	/**
	 * Message 0 shows its string obj as a toast. Message 0x47 matches the Task id set in initData.
	 * That case builds the layout even when the parsed list is empty, after showing the no-data
	 * toast.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// 错误提示
					String error = (String) msg.obj;
					Toast.makeText(CheckinWallActivity.this, error, Toast.LENGTH_SHORT).show();
					break;
				case 0x47:
					String str = (String) msg.obj;
					checkinList = Checkin.praseProductType(str);
					if (checkinList.size() == 0) {
						Toast.makeText(CheckinWallActivity.this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
					}
					InitLayout();
					break;
			}
			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkin_wall);
		display = this.getWindowManager().getDefaultDisplay();
		// Each column gets an equal share of the screen width, for example 1080 / 2 = 540 px. The
		// same width goes to ImageLoaderTask for the images.
		itemWidth = display.getWidth() / column_count;
		assetManager = getAssets();
		// initData only starts the request; the waterfall itself is built later, when the handler
		// receives 0x47.
		initData();
		initView();
	}

	private void InitLayout(){
		waterfall_scroll = (LazyScrollView) this.findViewById(R.id.waterfall_scroll);
		waterfall_scroll.getView();
		waterfall_scroll.setOnScrollListener(
			new LazyScrollView.OnScrollListener() {
				@Override
				public void onTop() {
					Log.d("LazyScroll", "Scroll to top");
				}
				@Override
				public void onScroll() {
					Log.d("LazyScroll", "Scroll");
				}
				@Override
				public void onBottom() {
					// The page index is raised before loading, so the first bottom event loads
					// items 15 to 29. Past the last item the loop adds nothing, but current_page
					// still goes up.
					AddItemToContainer(++current_page, page_count);
				}
				@Override
				public void onAutoScroll(int l, int t, int oldl, int oldt) {
				}
			}
		);

		waterfall_container = (LinearLayout) this.findViewById(R.id.waterfall_container);
		waterfall_items = new ArrayList<LinearLayout>();
		for (int i = 0; i < column_count; i++) {
			LinearLayout itemLayout = new LinearLayout(this);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemLayout.setPadding(2, 2, 2, 2);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			waterfall_items.add(itemLayout);
			waterfall_container.addView(itemLayout);
		}
		try{
			// Each check-in at index i is paired with the i-th file under "images"; check-ins beyond
			// the number of files in the asset folder are not shown.
			String[] files = assetManager.list(image_path);
			image_filenames = Arrays.asList(files).subList(0, Math.min(files.length, checkinList.size()));
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.AddItemToContainer(current_page, page_count);
	}

	private void AddItemToContainer(int pageindex, int pagecount) {
		// The starting column follows from the first index, so the alternation carries over pages.
		// Page 1 starts at 15, and 15 % 2 = 1 puts it in column 1, after item 14 went to column 0.
		int j = (pageindex * pagecount) % column_count;
		int imagecount = image_filenames.size();
		for (int i = pageindex * pagecount; i < (pageindex + 1) * pagecount && i < imagecount; i++) {
			// The column index continues from the previous page, so items alternate between the two
			// columns.
			if (j >= column_count)
				j = 0;
			String filename = image_filenames.get(i);
			AddImage(filename, j++,i);
		}
	}

	private void AddImage(String filename, int columnIndex,int imgnum) {
		LinearLayout linear = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.checkin_wall_items,null);
		// The shade depends on the item's pair (row) index, which gives a checkerboard across two
		// columns. Item 0 is normal and 1 is gray (row 0); item 2 is gray and 3 is normal (row 1);
		// item 4 is normal again.
		if (imgnum%2 == 1){
			if ((imgnum-1)/2 % 2 == 0)
				linear.setBackgroundResource(R.drawable.allcheckin_middle_bg_gray_normal);
			else
				linear.setBackgroundResource(R.drawable.allcheckin_middle_bg_normal);
		} else {
			if (imgnum/2 % 2 == 0)
				linear.setBackgroundResource(R.drawable.allcheckin_middle_bg_normal);
			else
				linear.setBackgroundResource(R.drawable.allcheckin_middle_bg_gray_normal);
		}
		ImageView img = (ImageView)linear.findViewById(R.id.checking_wall_img);
		TextView name = (TextView)linear.findViewById(R.id.checkin_wall_name);
		// imgnum indexes checkinList directly. This holds because image_filenames was cut to at
		// most checkinList.size() entries.
		name.setText(checkinList.get(imgnum).getUser().getUsername());
		RatingBar rating = (RatingBar)linear.findViewById(R.id.checkin_wall_rating);
		rating.setRating(checkinList.get(imgnum).getStar());
		TextView review = (TextView)linear.findViewById(R.id.checkin_wall_review);
		review.setText(checkinList.get(imgnum).getContent());
		// The card is added to its column before its image loads. The task fills img later from
		// the asset path "images/<filename>".
		waterfall_items.get(columnIndex).addView(linear);

		TaskParam param = new TaskParam();
		param.setAssetManager(assetManager);
		param.setFilename(image_path + "/" + filename);
		param.setItemWidth(itemWidth);
		ImageLoaderTask task = new ImageLoaderTask(img);
		task.execute(param);
	}

	@Override public void initView() {
		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.title_txt1).text(getString(R.string.checkin_title));
		aq.id(R.id.title_btn_right1).background(R.drawable.submit).clicked(this);
	}

	@Override
	public void initData() {
		MerchantDetails merchantDetail = (MerchantDetails) appContext.readObject("merchant_Detail");
		// The Task id 0x47 is the message code that routes the reply to the handler case that
		// builds the layout.
		Task ts_check_all = new Task(0x47, URLs.checkAll(merchantDetail.getMerid()));
		ApiClient.checkList(ts_check_all, handler);
	}

	@Override
	public void getData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_btn_left:
				onBackPressed();
				break;
			case R.id.title_btn_right1:
				MerchantDetails merchant = (MerchantDetails) appContext.readObject("merchant_Detail");
				// Without a Sina login, the user is sent to LoginActivity with login_tag
				// "checkin". Otherwise the check-in writing screen opens for the merchant read at
				// click time.
				boolean flg = Util.isSinaLogin(this);
				if (!flg) {
					Intent intent=new Intent(this,LoginActivity.class);
					intent.putExtra("login_tag", "checkin");
					startActivity(intent);
					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				}else{
					UIHelper.showWriteCheckinAndMerchant(this,merchant);
				}
				break;
		}
	}
}
