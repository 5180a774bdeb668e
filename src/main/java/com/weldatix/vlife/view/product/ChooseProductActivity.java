/*
 * Lets the user browse one merchant's products, filter them by type, and return the products
 * flagged as favorites to the caller. initData reads the merchant from the app's stored objects
 * and fires two requests, tagged 60 for products and 61 for types, whose JSON replies arrive in
 * handler. The product reply marks products already in the incoming FavoriteList and fills the
 * grid. The type reply builds paged rows of four buttons that refilter the grid. The right title
 * button then collects the flagged products into the result intent.
 */
package com.weldatix.vlife.view.product;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.weldatix.vlife.model.Product;
import com.weldatix.vlife.model.ProductType;
import com.weldatix.vlife.view.details.MyGridView;
import com.weldatix.vlife.view.details.review.WriteReviewActivity;
import com.weldatix.vlife.view.product.adapter.ChooseProductAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择产品Activity
 *
 */
public class ChooseProductActivity extends BaseActivity implements OnClickListener{
	/**画廊每页显示的类型按钮数目*/
	private static final float APP_PAGE_SIZE_GALLERY = 4;
	/**用于显示商家产品画廊的滑动视图对象*/
	private GalleryScrollLayout productTypeGallery;
	/**单个商家产品对象的多列表格 */
	private MyGridView myGridView;
	/**单个商家产品List*/
	private ArrayList<Product> productList;
	/**单个商家产品类型List*/
	private List<ProductType> productTypeList;
	
	/**
	 * Holds the products shown for the selected type. It is rebuilt from productList on each type
	 * button click.
	 */
	private ArrayList<Product> currentProductList;
	/**用于储存多有类型的按钮*/
	private ArrayList<Button> btnList;
	/**用于产品网格的适配器*/
	private ChooseProductAdapter chooseProductAdapter;
	/** 单个商家对象*/
	private MerchantDetails merchant;
	/**
	 * Starts as the favorites passed in by the launching intent. On submit it is replaced by the
	 * products whose flag is set.
	 */
	private ArrayList<Product> favoriteList;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.product_list);
    	initView();
    	initData();
    }
    /**
	 * 初始化界面控件
	 */
	@Override
	public void initView(){
		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.title_txt1).text(getString(R.string.choose_produce));
		aq.id(R.id.title_txt2).gone();
		aq.id(R.id.title_btn_right1).clicked(this);
		aq.id(R.id.title_btn_right2).gone();
		myGridView = (MyGridView) findViewById(R.id.merchant_product_grid);
	}
	
    /**
     * 初始化数据
     */
	@SuppressWarnings("unchecked")
	@Override
    public void initData() {
    	// The caller supplies a FavoriteList extra. When reply 60 arrives, its products are
    	// matched by pdid against the fetched list.
    	favoriteList = (ArrayList<Product>) getIntent().getSerializableExtra("FavoriteList");
    	
        merchant = (MerchantDetails) appContext.readObject("merchant_Detail");
        
    	// Task ids 60 and 61 are the msg.what values that handler switches on, so they must stay
    	// in step with its cases. Both requests share one progress dialog.
    	Task ts_all_product = new Task(60, URLs.productList(merchant.getMerid()));
    	ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("loading...");
        ApiClient.productList(progressDialog, ts_all_product, handler);
    	
    	// btnList must exist before the type request goes out, because initTypeLayout, run from
    	// reply 61, adds buttons to it.
    	btnList = new ArrayList<Button>();
    	productTypeList = new ArrayList<ProductType>();
    	Task ts_product_type = new Task(61, URLs.productTypeAll(merchant.getMerid()));
    	ApiClient.productTypeList(progressDialog, ts_product_type, handler);
    }
    
	Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 60:
                	
                    String productJson = (String) msg.obj;
                    productList = Product.praseProduct(productJson);
                    
                    // An empty or unparsed product reply only shows a toast and leaves the grid
                    // and the count label untouched.
                    if(productList == null || productList.size() == 0){
                    	Toast.makeText(ChooseProductActivity.this, getString(R.string.product_nodate), Toast.LENGTH_SHORT).show();
                    }else{
                    	currentProductList = new ArrayList<Product>();
                    	// The favorite flag is set on the Product objects themselves, so both the
                    	// adapter built over productList and the submit step see it.
                    	for (Product products : productList) {
                    		for (Product favorite : favoriteList) {
    							if(products.getPdid() == favorite.getPdid()){
    								products.setCheckFavorit(true);
    							}
    						}
    						currentProductList.add(products);
    					}
                    	
                    	
                    	aq.id(R.id.product_num).text(productList.size()+getString(R.string.product_class));
                    	myGridView = (MyGridView) findViewById(R.id.merchant_product_grid);  
                        chooseProductAdapter = new ChooseProductAdapter(ChooseProductActivity.this, productList, BaseUtils.getScreenDisplay(ChooseProductActivity.this).getWidth());
                        myGridView.setAdapter(chooseProductAdapter);  
                    }
                    break;
                case 61:
                	String typeJson = (String) msg.obj;
                	productTypeList = ProductType.praseProductType(typeJson);
                	initTypeLayout();
                	break;
            }
            return false;
        }
    });
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.title_btn_left:
			onBackPressed();
			break;
		case R.id.title_btn_right1:
			Intent intent = new Intent(this, WriteReviewActivity.class);
			// Rebuilds the favorites from the flags currently set on productList, then returns the
			// list as an extra in the result intent.
			favoriteList = new ArrayList<Product>();
			for (Product product : productList) {
				if(product.isCheckFavorit()){
					favoriteList.add(product);
				}
			}
			intent.putExtra("FavoriteList", favoriteList);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
    }
	
    @Override
    public void getData() {
    }
    /**
     * 初始化画廊类型菜单
     */
    public void initTypeLayout(){
    	// Runs on each type reply. It swaps the right title button to the submit image, then adds
    	// one page row to the gallery for every four types.
    	aq.id(R.id.title_btn_right1).background(R.drawable.submit);
    	productTypeGallery = (GalleryScrollLayout) findViewById(R.id.product_gallery);
        // APP_PAGE_SIZE_GALLERY is a float, so the division keeps its fraction: 6 types give 6/4 =
        // 1.5, rounded up to 2 pages. Integer division would give 1 and drop types 4 and 5.
        int pageCount = (int) Math.ceil(productTypeList.size()/APP_PAGE_SIZE_GALLERY);
        for (int i = 0; i < pageCount ; i++) {
            // The step of 4 matches APP_PAGE_SIZE_GALLERY. With 6 types, page 1 starts at index 4
            // and puts types 4 and 5 on btn1 and btn2. It hides btn3 and btn4, since indexes 6 and
            // 7 are past the end.
            int index = i*4;
            LinearLayout linear = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.product_type_item, null);
            Button btn1 = (Button) linear.findViewById(R.id.product_type_1);
            Button btn2 = (Button) linear.findViewById(R.id.product_type_2);
            Button btn3 = (Button) linear.findViewById(R.id.product_type_3);
            Button btn4 = (Button) linear.findViewById(R.id.product_type_4);
            if(index==0){
             	btn1.setBackgroundResource(R.drawable.details_middle_checkin_hightlight);
            }
            btn1.setText(productTypeList.get(index).getTagname());
             if((index+1) >= productTypeList.size()){
            	btn2.setVisibility(View.INVISIBLE);
            }else{
            	btn2.setText(productTypeList.get(index+1).getTagname());
            }
             if((index+2) >= productTypeList.size()){
            	btn3.setVisibility(View.INVISIBLE);
            }else{
            	btn3.setText(productTypeList.get(index+2).getTagname());
            }
             if((index+3) >= productTypeList.size()){
            	btn4.setVisibility(View.INVISIBLE);
            }else{
            	btn4.setText(productTypeList.get(index+3).getTagname());
            }
            productTypeGallery.setOnScreenChangeListener(new GalleryScrollLayout.OnScreenChangeListener(){
                @Override
                public void onScreenChange(int currentIndex) {
                }
            });
            // Hidden buttons are added too, so btnList holds four buttons per page and each one
            // gets the click listener below.
            btnList.add(btn1);
            btnList.add(btn2);
            btnList.add(btn3);
            btnList.add(btn4);
            

            productTypeGallery.addView(linear);	
        }
        
        for (final Button button : btnList) {
			button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Resets every type button on every page to normal before highlighting the
					// tapped one, so only one stays highlighted.
					for (Button btn : btnList) {
						btn.setBackgroundResource(R.drawable.details_middle_checkin_normal);
					}
					button.setBackgroundResource(R.drawable.details_middle_checkin_hightlight);
					
					currentProductList = new ArrayList<Product>();
					String btnName = button.getText().toString();
					String all = ChooseProductActivity.this.getResources().getString(R.string.choose_produce);
					// A button whose text equals the choose_produce string shows every product.
					// Otherwise each type with that name contributes the products whose
					// producttype equals its tagid, so types sharing a name are merged.
					if(all.equals(btnName)){
						for (Product products : productList) {
							currentProductList.add(products);
						}
					}else{
						for(ProductType type : productTypeList){
							if (type.getTagname().equals(btnName)) {
								for (Product products : productList) {
									if(products.getProducttype() == type.getTagid()){
										currentProductList.add(products);
									}
								}
							}
						}
					}
					chooseProductAdapter = new ChooseProductAdapter(ChooseProductActivity.this, currentProductList, BaseUtils.getScreenDisplay(ChooseProductActivity.this).getWidth());
					myGridView.setAdapter(chooseProductAdapter);
				}
			});
		}
    }
    
}
