/*
 * Fetches a merchant's products from the server and shows at most nine of them in a grid, with a
 * "more" button that opens the full list. onCreate resets the product list held in appContext and
 * starts the request. The handler's code-60 branch parses the reply, reads the total count and
 * builds the grid through initProductView. onStart redraws from the list in appContext whenever
 * that list is non-empty. The same shared list is written before the grid is filled and again
 * before the full list is opened.
 */
package com.weldatix.vlife.view.details;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.Product;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.weldatix.vlife.utils.UIHelper;
import com.weldatix.vlife.view.details.adapter.MerchantProductAdapter;
import com.weldatix.vlife.view.product.ProductDetailActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/***
 * 
 * 商户产品列表
 * 
 * 
 */
public class MerchantProductActivity extends BaseActivity implements
		View.OnClickListener {
	private MyGridView productGV;
	private ArrayList<Product> productList;
	/**
	 * Total taken from the server's "total" field and passed to the full-list screen; it stays at
	 * its previous value if that field cannot be read.
	 */
	private int productNum;
	private MerchantDetails merchant;
	private MerchantProductAdapter merchantProductAdapter;
	private LinearLayout merchantMoreLinear;

	/**
	 * Code 0 shows msg.obj as a toast, and code 60 is the product-list reply matching the task
	 * built in initData.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(MerchantProductActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case 60:
				String result = (String) msg.obj;
				// Parsed outside the try block, so the list is still set and drawn even when the
				// pagination JSON cannot be read.
				productList = Product.praseProduct(result);
				try {
					JSONObject json = new JSONObject(result);
					JSONObject pagination = json.getJSONObject("result");
					aq.id(R.id.product_num)
							.text(getResources().getString(
									R.string.merchant_product_num)
									+ pagination.getString("total")
									+ getString(R.string.product_class));
					// A non-numeric total throws NumberFormatException, which the catch below
					// swallows.
					productNum = Integer.parseInt(pagination
							.getString("total"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				initProductView();
				break;

			default:
				break;
			}
			return false;
		}
	});

	private void initProductView() {
		// An empty reply shows the no-result panel and leaves the grid, its listener and the
		// "more" button untouched.
		if (productList.size() == 0) {
			aq.id(R.id.product_no_result).visible();
			aq.id(R.id.product_has_result).gone();
			Toast.makeText(MerchantProductActivity.this,
					getString(R.string.no_data), Toast.LENGTH_SHORT).show();
		} else {

			appContext.setProductList(productList);
			aq.id(R.id.product_no_result).gone();
			aq.id(R.id.product_has_result).visible();

			// Replaces the server total written by the handler with the count of products actually
			// held in the list.
			aq.id(R.id.product_num).text(
					"产品共计：" + productList.size() + getString(R.string.product_class));

			productGV = (MyGridView) findViewById(R.id.merchant_product_grid);
			productGV.setHaveScrollbar(false);

			productGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(MerchantProductActivity.this,
							ProductDetailActivity.class);
					// The position indexes the first nine items shown, which are also the first
					// nine of the list just stored in appContext.
					intent.putExtra("merchant_pic_postion", position);
					intent.putExtra("product_details", "0");
					startActivity(intent);
				}
			});

			// Caps the grid at nine items using a subList view of productList, e.g. 14 products
			// show items 0 to 8, while 5 products show all five.
			if (productList.size() >= 9) {
				merchantProductAdapter = new MerchantProductAdapter(
						MerchantProductActivity.this, productList.subList(0, 9),
						BaseUtils.getScreenDisplay(this).getWidth());
			} else {
				merchantProductAdapter = new MerchantProductAdapter(
						MerchantProductActivity.this, productList.subList(0,
								productList.size()), BaseUtils
								.getScreenDisplay(this).getWidth());
			}
			productGV.setAdapter(merchantProductAdapter);

			aq.id(R.id.merchant_product_more).visible().clicked(this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// On the first start the list is the empty one set in onCreate, so nothing is drawn until
		// the reply arrives; on later starts the stored list is redrawn.
		this.productList = appContext.getProductList();
		if (productList != null && productList.size() != 0) {
			initProductView();
		}
		initView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_product);
		this.productList = new ArrayList<Product>();
		// Clears the shared list so that onStart does not draw products left there by an earlier
		// screen.
		appContext.setProductList(this.productList);
		initData();
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {

		productList = new ArrayList<Product>();
		// The merchant comes from the "merchant_Detail" extra and must be present, because its id
		// builds the request URL.
		merchant = (MerchantDetails) getIntent().getSerializableExtra(
				"merchant_Detail");
		Task ts_all_product = null;
		// A stored user selects the URL variant that also carries the user id.
		User user = (User) appContext.readObject("user_instation");
		if (user == null) {
			ts_all_product = new Task(60,
					URLs.productListA(merchant.getMerid()));
		} else {
			ts_all_product = new Task(60,
					URLs.productListA(merchant.getMerid(), user.getUserid()));
		}
		ProgressDialog dialog = new ProgressDialog(MerchantProductActivity.this);
		dialog.setMessage(getString(R.string.nlife_loading));
		ApiClient.productList(dialog, ts_all_product, handler);

	}

	@Override
	public void getData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.merchant_product_more:
			// The full list opens only when check() returns true, after the current list is stored
			// in appContext.
			boolean isSubmit = check();
			if (isSubmit) {
				appContext.setProductList(productList);
				UIHelper.showProduct(MerchantProductActivity.this,
						"product_all", "merchant_Detail", productNum, merchant);
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
