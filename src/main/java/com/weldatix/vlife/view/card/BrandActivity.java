/*
 * Shows the brands for the Card passed as the intent extra "card". It requests the brand list for
 * the saved city, shows a loading panel, then fills a Gallery of brands and a ViewPager of brand
 * pages that follow each other's selection. The reply arrives on mHandler as message 307, and its
 * String body goes through Brand.parseList into setData. An arrow image slides the gallery out and
 * back. misBottom hides the gallery once 3 seconds pass after the last gallery click or reopen.
 * onCreate must run initView before initData, because initData reads the card that initView loads.
 */
package com.weldatix.vlife.view.card;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.card.Brand;
import com.weldatix.vlife.model.card.Card;

import java.util.ArrayList;

public class BrandActivity extends BaseActivity implements View.OnClickListener {
	private static final int LOTTERY_VIEW = 0;
	private String cityid;//城市id
	private int data_flag = 0;//数据显示状态
	private TextView no_data_tv,no_network_tv;//无数据显示区域
	private Button no_data_refresh_btn;//刷新
	private LinearLayout no_data_layout,top_data_layout,no_network_layout;//异步数据处理
	private ArrayList<Brand> brandList;
	private int pageSize;
	private Gallery gallery;//品牌gallery
	private ViewPager vp;//品牌介绍viewpager
	private ImageView img;
	private BrandViewpageAdapter viewPagerAdapter;
	private BrandAdapter brandAdapter;
	private Card card;
	private TranslateAnimation showAnimation,hideAnimation;
	private long currentTime;//获取当前时间；
	private boolean show = false;
	/**
	 * Message 307 matches the Task id used in initData. The handler is created with the activity,
	 * so setData runs on the thread that owns the views.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {//处理异步消息
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case LOTTERY_VIEW:
				String getcoin_view = (String) msg.obj;
				break;
			case 307:
				String n_card_list = (String) msg.obj;
				// A null body leaves the loading panel on screen.
				if(n_card_list != null){
					brandList = Brand.parseList(n_card_list);
					setData();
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
		setContentView(R.layout.n_characterdetail);
		initShowAndHideAnimation();
		initView();
		initData();
	}
	/**
	 * 动画效果
	 */
	private void initShowAndHideAnimation(){
		// Show slides the view up from one own height below into place, and hide slides it down by
		// one own height; both take 300 ms.
		showAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,1f,TranslateAnimation.RELATIVE_TO_SELF,0.0f);
		hideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0.0f,TranslateAnimation.RELATIVE_TO_SELF,0.0f,TranslateAnimation.RELATIVE_TO_SELF,0.0f, TranslateAnimation.RELATIVE_TO_SELF,1f);
		showAnimation.setDuration(300);
		hideAnimation.setDuration(300);
	}
	/**
	 * 显示gallery
	 */
	private void showFirstAnimationView(){
		gallery.startAnimation(showAnimation);
		gallery.setVisibility(View.VISIBLE);
	}
	/**
	 * 隐藏gallery
	 */
	private void hideFirstAnimationView() {
		// The listener sets the gallery GONE only when the slide-down ends, so the gallery stays
		// drawn while it moves.
		hideAnimation.setAnimationListener(new HideAnimationListener(LOTTERY_VIEW));
		gallery.startAnimation(hideAnimation);
	}
	private class HideAnimationListener implements Animation.AnimationListener{
		private int id;
		private HideAnimationListener(int id){
			this.id = id;
		}
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			// Only LOTTERY_VIEW maps to a view to hide; any other id does nothing when the
			// animation ends.
			switch (id) {
			case LOTTERY_VIEW:
				gallery.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
	}
	/**
	 * 初始化控件
	 */
	@Override
	public void initView() {
		// The card must be present, since its name is read for the title a few steps later.
		card = (Card)getIntent().getSerializableExtra("card");
		gallery=(Gallery)findViewById(R.id.character_gallery);
		vp = (ViewPager)findViewById(R.id.character_pager);
		
		aq.id(R.id.title_btn_right1_layout).gone();//标题布局
		aq.id(R.id.title_btn_right2).gone();
		aq.id(R.id.title_txt2).gone();
		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.title_txt1).text(card.getCname());
		
		//无数据
		no_data_layout = (LinearLayout)findViewById(R.id.nlife_no_data);
		no_data_tv = (TextView)findViewById(R.id.nlife_no_data_tv);
		no_data_refresh_btn = (Button)findViewById(R.id.nlife_no_data_refresh_btn);
		no_data_refresh_btn.setOnClickListener(this);
		
		//异步数据加载中...
		top_data_layout = (LinearLayout)findViewById(R.id.nlife_top_data_progress_layout);
		no_network_layout = (LinearLayout)findViewById(R.id.network_no_conn_layout);
		no_network_tv = (TextView)findViewById(R.id.network_no_conn);
		img = (ImageView)findViewById(R.id.n_characterdetails_imgshow);
		
		// Starting hidden with data_flag 0 makes no_data show the loading state until the reply
		// arrives.
		gallery.setVisibility(View.GONE);
		img.setVisibility(View.GONE);
		data_flag = 0;
		no_data();
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// brandAdapter is created in setData together with the pager's adapter, so no page
				// can be selected before it exists.
				gallery.setSelection(position);
				brandAdapter.setselectPostion(position);
				brandAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Resetting currentTime pushes back the automatic hide in misBottom.
				vp.setCurrentItem(position);
				currentTime = System.currentTimeMillis();
			}
		});
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// show false means the gallery is out: a click hides it and swaps the arrow.
				// Otherwise a click brings it back and restarts the idle timer.
				if(!show){
					hideFirstAnimationView();
					img.setBackgroundDrawable(getResources().getDrawable(R.drawable.card_ashangla));
					img.startAnimation(hideAnimation);
					show = true;
				}else{
					showFirstAnimationView();
					img.setBackgroundDrawable(getResources().getDrawable(R.drawable.card_axiala));
					img.startAnimation(showAnimation);
					show = false;
					currentTime = System.currentTimeMillis();
				}
			}
		});
	}

	@Override
	public void initData() {
		brandList = new ArrayList<Brand>();
		cityid = appContext.getProperty("change_loc_city_id");
		// pageSize still holds its default 0 at this point, and the Task id 307 routes the reply
		// to the handler case above.
		String url_type = URLs.card_brand_list(10, pageSize, cityid,card.getCid());
		Task ts = new Task(307, url_type);
		ApiClient.getDataNoCache(ts, mHandler);
	}

	@Override
	public void getData() {
		
	}
	@Override
	public void onClick(View v) {
		// Only the title back button is handled; clicks on the refresh button fall through with no
		// effect.
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		}
		
	}
	
	public void misBottom(){
		// Checks every 3000 ms. Once 3 s have passed since currentTime, it hides a visible gallery
		// and stops; otherwise it schedules itself again. Example: a click at 1000 ms after
		// scheduling at 0 fails the check at 3000 (3000 < 4000), so the gallery hides at 6000.
		// currentTime starts at 0, so with no click the first check hides it.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(System.currentTimeMillis()>=(currentTime+3000)){
					if(gallery.getVisibility() == View.VISIBLE){
						hideFirstAnimationView();
						img.setBackgroundDrawable(getResources().getDrawable(R.drawable.card_ashangla));
						img.startAnimation(hideAnimation);
						show = true;
					}
				}else{
					misBottom();
				}
			}
		}, 3000);
	}
	
	/**
	 * 无数据
	 */
	private void no_data() {
		// Flag 0 is loading, 1 is a network problem with refresh, and 2 is no brands. Any other
		// value shows a generic message with refresh and leaves the loading bar as it was. The
		// panel itself is always made visible.
		if (data_flag == 0) {
			top_data_layout.setVisibility(android.view.View.VISIBLE);
			no_data_refresh_btn.setVisibility(android.view.View.GONE);
			no_data_tv.setText(getString(R.string.nlife_no_date1));
		} else if (data_flag == 1) {
			top_data_layout.setVisibility(android.view.View.GONE);
			no_data_refresh_btn.setVisibility(android.view.View.VISIBLE);
			no_data_tv.setText(getString(R.string.nlife_net_no));
		} else if(data_flag == 2){
			top_data_layout.setVisibility(android.view.View.GONE);
			no_data_refresh_btn.setVisibility(android.view.View.GONE);
			no_data_tv.setText(getResources().getString(R.string.n_no_character));
		} else {
			no_data_refresh_btn.setVisibility(android.view.View.VISIBLE);
			no_data_tv.setText(getString(R.string.nlife_no_date3));
		}
		no_data_layout.setVisibility(View.VISIBLE);
	}
	private void setData(){
		// One brand hides the gallery and arrow, since there is nothing to switch to. Two or more
		// show both. None sets flag 2 for the no-brand message.
		if(brandList.size()>0){
			vp.setVisibility(View.VISIBLE);
			top_data_layout.setVisibility(View.GONE);
			no_data_layout.setVisibility(View.GONE);
			if(brandList.size() == 1){
				gallery.setVisibility(View.GONE);
				img.setVisibility(View.GONE);
			}else{
				gallery.setVisibility(View.VISIBLE);
				img.setVisibility(View.VISIBLE);
			}
			brandAdapter = new BrandAdapter(this);
			brandAdapter.setBrandList(brandList);
			gallery.setAdapter(brandAdapter);
			viewPagerAdapter = new BrandViewpageAdapter(brandList,this);
			vp.setAdapter(viewPagerAdapter);
			// Starts the idle timer that slides the gallery away.
			misBottom();
		}else{
			gallery.setVisibility(View.GONE);
			img.setVisibility(View.GONE);
			data_flag = 2;
			no_data();
		}
	}
	/**
	 * 网络服务异常
	 * 
	 * @param netServiceExp
	 */
	private void no_network(boolean netServiceExp) {
		// true shows nlife_net_no and false shows nlife_net_error. The banner is hidden 3 s later
		// if it is still on screen.
		if (netServiceExp == true) {
			no_network_tv.setText(getString(R.string.nlife_net_no));
		} else {
			no_network_tv.setText(getString(R.string.nlife_net_error));
		}
		no_network_layout.setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (no_network_layout.isShown()) {
					no_network_layout.setVisibility(View.GONE);
				}
			}
		}, 3000);
	}
}
