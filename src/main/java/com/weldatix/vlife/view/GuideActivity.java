/*
 * Shows a swipeable introduction of five full-screen images and then hands off to the main tab
 * screen. onCreate wraps each drawable in ids in a plain View, gives the list to a
 * GuidePageAdapter on the ViewPager, and attaches a page listener. That listener keeps the row of
 * five indicator images and the enter button in step with the current page position. Pressing the
 * button leaves the guide for the main tabs.
 */
package com.weldatix.vlife.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.view.common.MainTabActivity;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {
	/**
	 * Page order of the guide. The indicator switch below handles positions 0 to 4 only, so adding
	 * an image here also needs a matching case and an indicator view in the layout.
	 */
	private int[] ids = new int[] { R.drawable.guide_img_one,	 R.drawable.guide_img_two, R.drawable.guide_img_three , R.drawable.guide_img_four, R.drawable.guide_img_five};
	private ArrayList<View> views;
	private ViewPager vp;
	private ImageButton btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_guidepage);
		btn = (ImageButton) findViewById(R.id.page_guide_btn);
		vp = (ViewPager) findViewById(R.id.page_guide_vp);
		// 加载图片
		
		views = new ArrayList<View>();
		for (int i = 0; i < ids.length; i++) {
			// Each page is a bare View whose background is the image, so the picture is stretched
			// to the page bounds rather than scaled like an ImageView.
			View view = new View(getApplicationContext());
			view.setBackgroundDrawable(getApplicationContext().getResources()
					.getDrawable(ids[i]));
			views.add(view);
		}
		// 设定适配器
		GuidePageAdapter adapter = new GuidePageAdapter(views);

		vp.setAdapter(adapter);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuideActivity.this,
						MainTabActivity.class);
				// Opens the main tabs with updateOk set to false, then finishes so that Back does
				// not return to the guide.
				intent.putExtra("updateOk", false);
				startActivity(intent);
				finish();
			}
		});
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			
				// arg0 is the index of the leftmost page currently shown. While swiping from page
				// 3 to page 4 it stays 3, so the button appears only once the last page fills the
				// screen. Starting to swipe back reports 3 at once and hides it.
				if (arg0 == views.size() - 1) {
					btn.setVisibility(View.VISIBLE);					
				} else {
					btn.setVisibility(View.GONE);
				}
				// Highlights the indicator numbered arg0 + 1 and resets the other four to
				// guide_index. For example, position 2 lights guide_cicle_img03.
				switch (arg0) {
				case 0:
					aq.id(R.id.guide_cicle_img01).image(
							R.drawable.guide_index_select);

					aq.id(R.id.guide_cicle_img02).image(
							R.drawable.guide_index);
					aq.id(R.id.guide_cicle_img03).image(R.drawable.guide_index);
					aq.id(R.id.guide_cicle_img04).image(R.drawable.guide_index);
					aq.id(R.id.guide_cicle_img05)
							.image(R.drawable.guide_index);

					break;
				case 1:
					aq.id(R.id.guide_cicle_img02).image(
							R.drawable.guide_index_select);

					aq.id(R.id.guide_cicle_img01)
							.image(R.drawable.guide_index);
					aq.id(R.id.guide_cicle_img03).image(R.drawable.guide_index);
					aq.id(R.id.guide_cicle_img04).image(R.drawable.guide_index);
					aq.id(R.id.guide_cicle_img05)
							.image(R.drawable.guide_index);
					break;
				case 2:
					aq.id(R.id.guide_cicle_img03).image(
							R.drawable.guide_index_select);

					aq.id(R.id.guide_cicle_img02)
							.image(R.drawable.guide_index);
					aq.id(R.id.guide_cicle_img01).image(R.drawable.guide_index);
					aq.id(R.id.guide_cicle_img04).image(R.drawable.guide_index);
					aq.id(R.id.guide_cicle_img05)
							.image(R.drawable.guide_index);

					break;
				case 3:
					aq.id(R.id.guide_cicle_img04).image(
							R.drawable.guide_index_select);

					aq.id(R.id.guide_cicle_img02)
							.image(R.drawable.guide_index);
					aq.id(R.id.guide_cicle_img03).image(R.drawable.guide_index);
					aq.id(R.id.guide_cicle_img01).image(R.drawable.guide_index);
					aq.id(R.id.guide_cicle_img05)
							.image(R.drawable.guide_index);
					break;
				case 4:
					aq.id(R.id.guide_cicle_img05).image(
							R.drawable.guide_index_select);

					aq.id(R.id.guide_cicle_img02).image(
							R.drawable.guide_index);
					aq.id(R.id.guide_cicle_img03).image(
							R.drawable.guide_index);
					aq.id(R.id.guide_cicle_img04).image(
							R.drawable.guide_index);
					aq.id(R.id.guide_cicle_img01).image(
							R.drawable.guide_index);
					break;

				default:
					break;
				}
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
			@Override
			public void onPageSelected(int arg0) {

			}

		});

	}

	/**
	 * Left empty; all setup for this screen happens in onCreate.
	 */
	@Override
	public void initView() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void getData() {

	}

}
