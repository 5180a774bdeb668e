/*
 * Shows a merchant's products as a list or a grid, filtered by product-type tabs laid out four per
 * page in a horizontal gallery. initData takes the cached product list from appContext and always
 * requests the product types (task 61); when launched with TOPRODUCT "UPLOADPIC" it also
 * re-fetches the products (task 60). The handler parses each reply, counts arrivals in finsh and
 * calls initTypeLayout to build tabs and adapters. Item taps either return the picked product to
 * the caller for photo upload or open ProductDetailActivity at that product's index in the full
 * list.
 */
package com.weldatix.vlife.view.product;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.weldatix.vlife.model.Product;
import com.weldatix.vlife.model.ProductType;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.view.details.MyGridView;
import com.weldatix.vlife.view.pic.UploadPhotoActivity;
import com.weldatix.vlife.view.product.adapter.ProductListAdapter;
import com.weldatix.vlife.view.product.adapter.ProductPicAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductActivity extends BaseActivity implements View.OnClickListener {

	private GalleryScrollLayout productTypeGallery;
	Intent intent;
	private MyGridView myGridView;
	private ListView productLv;
	/**
	 * True while the grid is showing and the list is hidden; onClick toggles it, and tab clicks
	 * read it to decide which adapter to rebuild.
	 */
	private boolean isList = false;
	private ProductPicAdapter productPicAdapter;
	private ProductListAdapter productListAdapter;
	/**
	 * Full product list; the detail screen index and the "all" tab both work from it.
	 */
	private ArrayList<Product> productList;
	private List<ProductType> productTypeList;
	/**
	 * Subset currently displayed after a tab pick; item click positions index into this list, not
	 * productList.
	 */
	private ArrayList<Product> currentProductList;

	private Button showBtn;

	private ArrayList<Button> btnList;

	private String from;
	
	/**
	 * Counts parsed replies from tasks 60 and 61; initTypeLayout runs when it reaches 2, except in
	 * the "DETAIL" case.
	 */
	private int finsh=0;
	/**
	 * each page show count.
	 */
	private static final float APP_PAGE_SIZE_GALLERY = 4.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_list);
		initData();
		// initView runs after initData because it reads productList for the toggle button and the
		// title count.
		initView();
	}

	public void initView() {
		aq.id(R.id.title_btn_left).clicked(this);

		// The right title button is the list/grid toggle, so it is hidden when there is nothing to
		// show.
		if (productList == null || productList.size() == 0) {
			aq.id(R.id.title_btn_right1).gone();
		} else {
			aq.id(R.id.title_btn_right1).visible();
		}
		aq.id(R.id.title_btn_right2).gone();
		aq.id(R.id.title_txt1).text(getString(R.string.merchant_product));
		if (productList != null) {
			aq.id(R.id.title_txt2).text("(" + productList.size() + ")");
		}
	}

	public void onStart() {
		super.onStart();

	}

	public void initData() {

		intent = getIntent();
		// The else branch below iterates this without a null check, so outside upload mode
		// appContext must already hold a list.
		productList = appContext.getProductList();

		from = intent.getStringExtra("TOPRODUCT");

		if ("UPLOADPIC".equals(from)) {// 跳转至商品列表上传图片
			MerchantDetails merchant = (MerchantDetails) appContext
					.readObject("merchant_Detail");
			Task ts;
			User user = (User) appContext.readObject("user_instation");
			// Without a stored user the request omits the user id; otherwise the id is sent with
			// the merchant id.
			if (user == null) {
				ts = new Task(
						60,
						URLs.productListA(merchant.getMerid()));
			} else {
				ts = new Task(
						60,
						URLs.productListA(merchant.getMerid(), user.getUserid()));
			}

			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("loading...");
			// The reply is parsed in the handler's case 60, which replaces productList.
			ApiClient.productList(progressDialog, ts, handler);

		} else {
			// A copy, so later tab filtering can replace currentProductList without altering
			// productList.
			currentProductList = new ArrayList<Product>();
			for (Product p : productList) {
				currentProductList.add(p);
			}
		}

		btnList = new ArrayList<Button>();

		// Read again here because the earlier merchant is scoped to the if block; getMerid is
		// called without a null check, so "merchant_Detail" must be stored.
		MerchantDetails merchant = (MerchantDetails) appContext.readObject("merchant_Detail");

		productTypeList = new ArrayList<ProductType>();
		// Product types are fetched on every path; case 61 of the handler consumes the reply.
		Task ts2 = new Task(
				61,
				URLs.productTypeAll(merchant.getMerid()));
		ProgressDialog progressDialog2 = new ProgressDialog(this);
		progressDialog2.setMessage("loading...");
		ApiClient.productTypeList(progressDialog2, ts2, handler);

	}

	@Override
	public void getData() {

	}

	/**
	 * Called from the handler once data has arrived; wires item clicks, creates both adapters over
	 * productList and builds the paged tab buttons.
	 */
	public void initTypeLayout() {
		aq.id(R.id.title_btn_right1).background(R.drawable.merchantpic_top_upload).clicked(this);

		productTypeGallery = (GalleryScrollLayout) findViewById(R.id.product_gallery);
		productLv = (ListView) findViewById(R.id.merchant_product_list);
		productLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// In upload mode the chosen product's name and pdid go back to the caller as the
				// result instead of opening details.
				if ("UPLOADPIC".equals(from)) {//跳转上传页面
					Intent intent = new Intent(ProductActivity.this,
							UploadPhotoActivity.class);
					intent.putExtra("PRODUCT_NAME",
							currentProductList.get(position).getName());
					intent.putExtra("pdid",
							currentProductList.get(position).getPdid());
				setResult(RESULT_OK, intent);
					finish();
				} else {
					// The full list is stored for ProductDetailActivity, and p is found by pdid
					// because position refers to the filtered list: filtered position 0 may be
					// full-list index 5, giving p = 5; with no match p stays 0, and with
					// duplicates the last match wins.
					appContext.setProductList(productList);
					int p = 0;
					for (int i = 0; i < productList.size(); i++) {
						if (productList.get(i).getPdid() == currentProductList
								.get(position).getPdid()) {
							p = i;
						}
					}
					Intent intent = new Intent(ProductActivity.this,
							ProductDetailActivity.class);
					intent.putExtra("merchant_pic_postion", p);
					intent.putExtra("product_details", "1");
					startActivity(intent);
				finish();
				}

			}
		});
		myGridView = (MyGridView) findViewById(R.id.merchant_product_grid);
		Display screenDisplay = BaseUtils.getScreenDisplay(this);
		// Both adapters start on the full list, with the list visible and the grid gone, which
		// matches isList being false.
		productPicAdapter = new ProductPicAdapter(this, this, productList,
				screenDisplay.getWidth());
		myGridView.setAdapter(productPicAdapter);

		productListAdapter = new ProductListAdapter(this, productList);
		productLv.setAdapter(productListAdapter);
		productLv.setVisibility(View.VISIBLE);
		myGridView.setVisibility(View.GONE);

		// Same branching as the list listener, so both views behave alike whichever is visible.
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if ("UPLOADPIC".equals(from)) {
					
					
					Intent intent = new Intent(ProductActivity.this,
							UploadPhotoActivity.class);
					intent.putExtra("PRODUCT_NAME",
							currentProductList.get(position).getName());
					intent.putExtra("pdid",
							currentProductList.get(position).getPdid());
				setResult(RESULT_OK, intent);
					finish();
				} else {
					appContext.setProductList(productList);

					int p = 0;
					for (int i = 0; i < productList.size(); i++) {
						if (productList.get(i).getPdid() == currentProductList
								.get(position).getPdid()) {
							p = i;
						}
					}
					Intent intent = new Intent(ProductActivity.this,
							ProductDetailActivity.class);
					intent.putExtra("merchant_pic_postion", p);
					intent.putExtra("product_details", "1");
					startActivity(intent);
					finish();
				}
			}

		});

		// Pages for the tab gallery; for 6 types the loop runs twice with n = 0 and n = 4.
		int count = (int) Math
				.ceil(productTypeList.size() / APP_PAGE_SIZE_GALLERY);// 一页4个

		for (int i = 0; i < count; i++) {
			int n = i * (int) APP_PAGE_SIZE_GALLERY;

			LinearLayout l = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.product_type_item, null);

			Button btn1 = (Button) l.findViewById(R.id.product_type_1);
			Button btn2 = (Button) l.findViewById(R.id.product_type_2);
			Button btn3 = (Button) l.findViewById(R.id.product_type_3);
			Button btn4 = (Button) l.findViewById(R.id.product_type_4);

			ImageView line1 = (ImageView) l.findViewById(R.id.type_1);
			ImageView line2 = (ImageView) l.findViewById(R.id.type_2);
			ImageView line3 = (ImageView) l.findViewById(R.id.type_3);

			// Only the very first tab starts highlighted, marking the initial unfiltered view.
			if (n == 0) {
				btn1.setTextColor(getResources().getColor(
						R.color.detail_tab_pressed));
			}

			btn1.setText(productTypeList.get(n + 0).getTagname());
			// Unused slots on the last page are hidden along with their separators: with 6 types
			// and n = 4, btn2 shows type 5, btn3 with line3 and btn4 are hidden.
			if (n + 1 >= productTypeList.size()) {
				btn2.setVisibility(View.INVISIBLE);
				line2.setVisibility(View.INVISIBLE);
				line3.setVisibility(View.INVISIBLE);
			} else
				btn2.setText(productTypeList.get(n + 1).getTagname());

			if (n + 2 >= productTypeList.size()) {
				btn3.setVisibility(View.INVISIBLE);
				line3.setVisibility(View.INVISIBLE);
			} else
				btn3.setText(productTypeList.get(n + 2).getTagname());

			if (n + 3 >= productTypeList.size()) {
				btn4.setVisibility(View.INVISIBLE);
			} else
				btn4.setText(productTypeList.get(n + 3).getTagname());

			productTypeGallery
					.setOnScreenChangeListener(new GalleryScrollLayout.OnScreenChangeListener() {

						public void onScreenChange(int currentIndex) {

						}
					});

			// All four buttons are collected, including hidden ones, so btnList holds four entries
			// per page.
			btnList.add(btn1);
			btnList.add(btn2);
			btnList.add(btn3);
			btnList.add(btn4);
			productTypeGallery.addView(l);
		}

		// A tab click resets every tab to the normal colour, highlights itself and rebuilds
		// currentProductList from productList.
		for (final Button button : btnList) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (Button b : btnList) {
						b.setTextColor(getResources().getColor(
								R.color.detail_tab_normal));
					}
					button.setTextColor(getResources().getColor(
							R.color.detail_tab_pressed));
					currentProductList = new ArrayList<Product>();
					String btnName = button.getText().toString();
					// When the button text equals this fixed literal, every product is copied; any
					// other text is treated as a type name.
					if ("\u5168\u90e8".equals(btnName)) {
						for (Product p : productList) {
							currentProductList.add(p);
						}
					} else {
						// Types are matched by display name, then products by producttype equal to
						// the type's tagid; two types with the same name would add both types'
						// products.
						for (ProductType pt : productTypeList) {
							if (pt.getTagname().equals(btnName)) {
								for (Product p : productList) {
									if (p.getProducttype() == pt.getTagid()) {
										currentProductList.add(p);
									}
								}
							}
						}
					}

					// Only the visible view's adapter is rebuilt; the other one is rebuilt from
					// currentProductList when onClick toggles views.
					if (isList) {
						Display screenDisplay = BaseUtils
								.getScreenDisplay(ProductActivity.this);
						productPicAdapter = new ProductPicAdapter(
								ProductActivity.this, ProductActivity.this,
								currentProductList, screenDisplay.getWidth());
						myGridView.setAdapter(productPicAdapter);
						
					} else {
						productListAdapter = new ProductListAdapter(
								ProductActivity.this, currentProductList);
						productLv.setAdapter(productListAdapter);
					}
				}

			});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			onBackPressed();
			break;
		case R.id.title_btn_right1:
			// Toggles between views, rebuilding the target adapter from the current filtered list
			// and swapping the button icon.
			if (isList) {
				productListAdapter = new ProductListAdapter(this,
						currentProductList);
				productLv.setAdapter(productListAdapter);

				myGridView.setVisibility(View.GONE);
				productLv.setVisibility(View.VISIBLE);
				aq.id(R.id.title_btn_right1).background(R.drawable.merchantpic_top_upload);
				isList = false;
			} else {

				Display screenDisplay = BaseUtils.getScreenDisplay(this);
				productPicAdapter = new ProductPicAdapter(this, this,
						currentProductList, screenDisplay.getWidth());
				myGridView.setAdapter(productPicAdapter);

				myGridView.setVisibility(View.VISIBLE);
				aq.id(R.id.title_btn_right1).background(R.drawable.results_list_top_classified);
				productLv.setVisibility(View.GONE);
				isList = true;

			}

			break;

		}
	}

	// 消息处理
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 60:
				String jsonData = (String) msg.obj;
				// An empty result shows the no-result view and a toast and leaves finsh unchanged.
				productList = Product.praseProduct(jsonData);
				if(productList.size() == 0){
					aq.id(R.id.merchant_product_grid).gone();
					aq.id(R.id.merchant_product_no_result).visible();
					Toast.makeText(ProductActivity.this,
							getString(R.string.no_data), Toast.LENGTH_SHORT)
							.show();
				}else{
					aq.id(R.id.title_btn_right1).visible();
					// The title count reflects the freshly fetched list rather than the cached
					// one.
					aq.id(R.id.title_txt2).text("(" + productList.size() + ")");
					currentProductList = new ArrayList<Product>();
					for (Product p : productList) {
						currentProductList.add(p);
					}
					finsh++;
					if(finsh==2){
						initTypeLayout();
					}
				}
				
				break;

			case 61:
				String jsonData2 = (String) msg.obj;
				productTypeList = ProductType.praseProductType(jsonData2);
				finsh++;
				// For "DETAIL" the tabs are built as soon as the types arrive, without waiting for
				// a second reply.
				if("DETAIL".equals(from)){
					initTypeLayout();
				}else{
					if(finsh==2){
						initTypeLayout();
					}
				}
				break;
			case 0:
				// What 0 carries an error text that is shown as a toast.
				String errMsg = (String) msg.obj;
				Toast.makeText(ProductActivity.this, errMsg, Toast.LENGTH_SHORT)
						.show();
				break;

			}
			// Returning false lets Handler also run its own handleMessage after this callback.
			return false;
		}
	});
}
