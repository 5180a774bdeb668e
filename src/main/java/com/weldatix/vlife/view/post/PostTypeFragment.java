/*
 * Shows a screen where the user picks one of three post kinds. Tapping a kind replaces this
 * fragment with a PostFormFragment that is told which kind was chosen. onCreateView inflates the
 * layout and wires the title bar and the three type buttons to onClick. onClick builds the form
 * fragment's arguments and swaps the contents of post_container.
 */
package com.weldatix.vlife.view.post;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;

public class PostTypeFragment  extends Fragment implements View.OnClickListener{

	private AQuery aq;
	private AppContext appContext;
	/**
	 * These values are stored under the "key" argument, so the form fragment can tell the three
	 * post kinds apart.
	 */
	static final int PROMOTION_REQUEST = 0; 
	static final int CLASSIFIED_REQUEST = 1;
	static final int EVENT_REQUEST = 2;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.post_type_fragment, container, false);
		aq = new AQuery(getActivity(), view);
		initView();
		return view;
	}
	
	/**
	 * Hides the left title button and the right button layout, sets the title text, and routes all
	 * three type buttons to this fragment's onClick.
	 */
	private void initView() {
		aq.id(R.id.title_btn_left).gone();
		aq.id(R.id.title_txt1).text("请选择发布类型：");
		aq.id(R.id.title_btn_right1_layout).gone();
		aq.id(R.id.classified_ads).clicked(this);
		aq.id(R.id.promotion_ads).clicked(this);
		aq.id(R.id.event_ads).clicked(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		appContext = (AppContext) AppContext.getApp().getApplicationContext();
		
	}
	
	@Override
	public void onClick(View v) {
		// The branches differ only in the code stored under "key". Each transaction is committed
		// without a back-stack entry, so going back does not restore this chooser.
		switch (v.getId()) {
			case R.id.classified_ads: 
				Fragment classified = new PostFormFragment();
				Bundle classifiedData = new Bundle();
				classifiedData.putInt("key", CLASSIFIED_REQUEST);
				classified.setArguments(classifiedData);
				getFragmentManager().beginTransaction().replace(R.id.post_container, classified).commit();
				break;
			case R.id.promotion_ads:
				Fragment promotion = new PostFormFragment();
				Bundle promotionData = new Bundle();
				promotionData.putInt("key", PROMOTION_REQUEST);
				promotion.setArguments(promotionData);
				getFragmentManager().beginTransaction().replace(R.id.post_container, promotion).commit();
				
				break;
			case R.id.event_ads:
				Fragment event = new PostFormFragment();
				Bundle eventData = new Bundle();
				eventData.putInt("key", EVENT_REQUEST);
				event.setArguments(eventData);
				getFragmentManager().beginTransaction().replace(R.id.post_container, event).commit();
				break;
			default: break;
		}
	}
	
}
