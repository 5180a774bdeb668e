/*
 * Runs a search screen that first lists saved search history and, as the user types, asks the
 * server for matching suggestions. Each text edit goes through EdtWatcher, which either starts a
 * request in search_data or shows a direct "find" button; replies come back through mHandler and
 * are drawn by setData. The isHistory flag records which list (historyList or searchList) the
 * ListView is showing, so item clicks index the right one. Picking an entry saves the term through
 * SearchMerchantHistoryService and opens either the merchant detail screen or
 * GlobalSearchActivity.
 */
package com.weldatix.vlife.view.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.card.Hotword;
import com.weldatix.vlife.service.SearchMerchantHistoryService;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.search.adapter.SearchAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Shows either the saved history or the server suggestions, with the clear-history footer
	 * added below them.
	 */
	private ListView searchAllLv;
	
	/**
	 * Doubles as the "find" button and the empty-result or error message; setClickable decides
	 * which role it has.
	 */
	private Button search_no_data;
	
	private ProgressBar search_progress;
	
	EditText searchEdit;
	
	private Button search_btn;
	/**搜索内容*/
	private String mSearchStr = "";
	
	private Button clearHistoryBtn;
	
	private View listClearFooter;
	
	private int pageCurrent;
	
	ArrayList<Hotword> searchList;
	
	private ArrayList<String> historyList;
	
	private SearchMerchantHistoryService mSearchHistoryService;
	
	private SearchAdapter searchAdapter;
	
	/**
	 * True while the list shows historyList, false while it shows searchList or nothing. Item
	 * clicks read it to choose their source list.
	 */
	private boolean isHistory = true;
	
	private String type = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_all);
		// initData runs first because initView calls setHistoryData, which needs
		// mSearchHistoryService.
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initView() {
		
		searchAllLv = findViewById(R.id.search_all_lv);
		
		search_no_data = findViewById(R.id.search_no_data);
		search_no_data.setOnClickListener(this);
		
		search_progress = findViewById(R.id.search_progress);
		
		searchEdit = findViewById(R.id.search_bar_edtTxt);
		searchEdit.addTextChangedListener(new EdtWatcher());
		
		search_btn = findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);
		search_btn.setVisibility(View.VISIBLE);
		
		// Inflated with no parent, then attached as a footer so it scrolls after the last history
		// row.
		listClearFooter = LayoutInflater.from(this).inflate(R.layout.list_footer_clear_history, null);
		clearHistoryBtn = listClearFooter.findViewById(R.id.clear_area_history_btn);
		clearHistoryBtn.setOnClickListener(this);

		searchAllLv.addFooterView(listClearFooter);
		searchAllLv.setFooterDividersEnabled(false);

		searchAllLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The footer sits at position list-size, so indexing the list with its position
				// would go out of range.
				if (view == listClearFooter) {
					return;
				}
				if (isHistory) {
					// Deleting and then inserting re-saves an existing term rather than adding a
					// duplicate entry.
					mSearchHistoryService.del(historyList.get(position));
					mSearchHistoryService.insert(historyList.get(position));
					inToSearch(historyList.get(position));
				} else {
					// Suggestions are acted on only while the box has text; with an empty box the
					// tap is ignored.
					if (mSearchStr != null && mSearchStr.length() > 0 && !mSearchStr.equals("")) {
						if (mSearchHistoryService.isExist(searchList.get(position).getName())) {
							mSearchHistoryService.del(searchList.get(position).getName());
							mSearchHistoryService.insert(searchList.get(position).getName());
						} else {
							mSearchHistoryService.insert(searchList.get(position).getName());
						}
						// A non-zero merid opens that merchant's detail screen. Zero means the
						// entry is a keyword, so it goes to the global search.
						if (searchList.get(position).getMerid() != 0) {
							Intent intent = new Intent(SearchActivity.this, DetailsActivity_v4.class);
							intent.putExtra("merid", searchList.get(position).getMerid() + "");
							startActivity(intent);
						} else {
							inToSearch(searchList.get(position).getName());
						}
					}
				}
				
			}
		});

		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event != null) {
                    // Only the key-down half of Enter is handled, so one press saves and searches
                    // once. Returning false leaves the event to the default handling.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						if (mSearchStr != null && mSearchStr.length() > 0 && !mSearchStr.equals("")) {
							if (mSearchHistoryService.isExist(mSearchStr)) {
								mSearchHistoryService.del(mSearchStr);
								mSearchHistoryService.insert(mSearchStr);
							} else {
								mSearchHistoryService.insert(mSearchStr);
							}
							inToSearch(mSearchStr);
						}
                    }
                }
                return false;
			}
		});
		
		setHistoryData();
		
	}
	
	private void setHistoryData() {
		// An empty or null result hides the whole list, footer included, and clears isHistory so
		// clicks are not read against history.
		historyList = mSearchHistoryService.queryAll();
		if (historyList == null || historyList.size() == 0) {
			searchAllLv.setVisibility(View.GONE);
			isHistory = false;
		} else {
			isHistory = true;
			searchAdapter = new SearchAdapter(this, true);
			searchAdapter.setHistoryList(historyList);
			searchAllLv.setAdapter(searchAdapter);
			searchAllLv.setVisibility(View.VISIBLE);
			listClearFooter.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initData() {
		mSearchHistoryService = new SearchMerchantHistoryService(this);
		// getStringExtra returns null when the caller set no "type" extra, and that null is passed
		// on to GlobalSearchActivity.
		type = getIntent().getStringExtra("type");
	}
	
	private void setData(String data){
		isHistory = false;
		listClearFooter.setVisibility(View.GONE);
		// Repeats the watcher's length rule, so terms of 7 or more characters never show
		// suggestions. For example, a reply for "coffees" still only offers "查找 ‘coffees’".
		if(mSearchStr.length() >= 7){
			search_no_data.setVisibility(View.VISIBLE);
			search_no_data.setText("查找 ‘"+mSearchStr+"’");
			search_no_data.setClickable(true);
			search_progress.setVisibility(View.GONE);
			searchAllLv.setVisibility(View.GONE);
		}else{

			searchAllLv.setVisibility(View.VISIBLE);

			//搜索成功后，检查是否有数据
			if(data != null && !"".equals(data)){
				// A reply that parses to no entries offers a direct search, while a null or empty
				// reply shows the no-result text with the button unclickable.
				searchList = Hotword.parse(data);
				if (searchList.isEmpty()) {
					search_no_data.setVisibility(View.VISIBLE);
					search_no_data.setText("查找 ‘"+mSearchStr+"’");
					search_no_data.setClickable(true);
					search_progress.setVisibility(View.GONE);
					searchAllLv.setVisibility(View.GONE);
				} else {
					searchAdapter = new SearchAdapter(this, false);
					searchAdapter.setHotList(searchList);
					searchAllLv.setAdapter(searchAdapter);
				}
			}else{
				searchAllLv.setVisibility(View.GONE);
				//没有数据
				search_no_data.setText(getString(R.string.search_all_no_result));
				search_no_data.setClickable(false);
				search_no_data.setVisibility(View.VISIBLE);
			}
			search_progress.setVisibility(View.GONE);
		}

	}

	@Override
	public void getData() {
		searchList = new ArrayList<Hotword>();
		for(int i=0; i < 20; i++){
			Hotword hw = new Hotword();
			hw.setHwnum(i+20);
			hw.setName("test1"+i);
			searchList.add(hw);
		}
		
	}

	/**携带搜索词进入全局搜索*/
	public void inToSearch(String keyword){
		Intent intent = new Intent(SearchActivity.this, GlobalSearchActivity.class);
		intent.putExtra("search_word", keyword);
		intent.putExtra("selectedIndex", type);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Clears both the stored history and the in-memory list, so the adapter redraws empty
		// before the list is hidden.
		case R.id.clear_area_history_btn:
			//清除历史记录
			mSearchHistoryService.delAll();

			historyList.clear();
			searchAdapter.notifyDataSetChanged();
			listClearFooter.setVisibility(View.GONE);
			searchAllLv.setVisibility(View.GONE);
			break;
			
		case R.id.search_btn:
			finish();
			break;
		case R.id.search_no_data:
			//依据搜索词进行搜索
			if (mSearchStr != null) {
				if (mSearchStr.length() > 0 && !mSearchStr.equals("")) {
					if (mSearchHistoryService.isExist(mSearchStr)) {
						mSearchHistoryService.del(mSearchStr);
						mSearchHistoryService.insert(mSearchStr);
					} else {
						mSearchHistoryService.insert(mSearchStr);
					}
				}
				inToSearch(mSearchStr);
			}
			break;
		default:
			break;
		}
	}
	
	private void search_data(String search_str){
		String key = "";
		
			try {
				// UTF-8 percent-encoding makes the term safe to put in a query string. If encoding
				// throws, key stays empty.
				key = URLEncoder.encode(search_str, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		/**获取城市ID*/
		String cityid = appContext.getProperty("change_loc_city_id");
		String url = URLs.seachHotList(key, cityid, pageCurrent, 20);
		// The task id 34 matches the case in mHandler that receives the reply. The request asks
		// for up to 20 results per page.
		Task task_search_hot = new Task(34,url);
		ApiClient.searchAllList(task_search_hot,mHandler);
	}
	
	class EdtWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// Leading and trailing spaces are trimmed, so "  ab " is treated as "ab" and a box of
			// only spaces counts as empty.
			mSearchStr = s.toString().trim();
			if(check()){
				if (mSearchStr.length() > 0 && !mSearchStr.equals("")) {
					searchAllLv.setVisibility(View.GONE);
					// With 7 or more characters no request is sent and the find button shows at
					// once. With 1 to 6 characters a spinner shows while search_data fetches
					// suggestions.
					if(mSearchStr.length() >= 7){
						search_no_data.setVisibility(View.VISIBLE);
						search_no_data.setText("查找‘"+mSearchStr+"’");
						search_no_data.setClickable(true);
						search_progress.setVisibility(View.GONE);
						searchAllLv.setVisibility(View.GONE);
					}else{
						search_no_data.setVisibility(View.GONE);
						search_progress.setVisibility(View.VISIBLE);
						search_data(mSearchStr);
					}
					
				} else {
					// Clearing the box goes back to the history list.
					setHistoryData();
					search_no_data.setVisibility(View.GONE);
					search_progress.setVisibility(View.GONE);
				}
			}else{
				// When check() fails no request is made, and the nlife_net_no text is shown in
				// place of results.
				searchAllLv.setVisibility(View.GONE);
				search_no_data.setVisibility(View.VISIBLE);
				search_no_data.setText(getString(R.string.nlife_net_no));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
		
	}
	
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 34:
				String data = (String) msg.obj;
				// A reply can arrive after the user has cleared the box, so the current text
				// decides whether to draw the suggestions or go back to history.
				if(mSearchStr != null){
					if (mSearchStr.length() > 0 && !mSearchStr.equals("")) {
						setData(data);
					} else {
						setHistoryData();
					}
				} 
				break;
			// What 0 means comes from ApiClient. Here it hides the spinner and the list and shows
			// the nlife_net_error text, unclickable.
			case 0:
				search_progress.setVisibility(View.GONE);
				searchAllLv.setVisibility(View.GONE);
				search_no_data.setText(getString(R.string.nlife_net_error));
				search_no_data.setClickable(false);
				search_no_data.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			return false;
		}
	});


}
