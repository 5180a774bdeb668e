/*
 * RecyclerView adapter for merchant search results that shows each merchant's bind status label,
 * name and address. Tapping an unbound row sends a bind request through ApiClient.postBind with
 * the country, user id, merchant id, name and an email. The email comes from the result, or is
 * typed into a dialog. Each ViewHolder owns a Handler that reads the reply and reports success or
 * failure to the user.
 */
package com.weldatix.vlife.view.login.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.utils.ToastUtil;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.card.BindSearchResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BindSearchResultAdapter extends RecyclerView.Adapter<BindSearchResultAdapter.ViewHolder>{
	private AQuery aq;
	private Context mContext;
	/**
	 * Kept by reference from the caller; binding, clicks and the count all index this same list.
	 */
	private ArrayList<BindSearchResult> results;
	private String userId;
	private String countryId;

	public BindSearchResultAdapter(Context context,ArrayList<BindSearchResult> result,String userId,String countryId){
		this.mContext = context;
		this.results = result;
		this.userId = userId;
		this.countryId = countryId;
		aq = new AQuery(mContext);
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder{
		protected TextView mBindStatus;
		protected TextView mMerName;
		protected TextView mMerAddress;
		/**
		 * Email of the latest bind attempt from this holder, taken from the row or from the
		 * dialog.
		 */
		private String bindEmail;
		
		/**
		 * The handler field below is set up before this body runs, since instance initializers
		 * precede constructor code, so clicks always have it.
		 */
		public ViewHolder(View v){
			super(v);
			mBindStatus = (TextView) v.findViewById(R.id.bindStatus);
			mMerName = (TextView) v.findViewById(R.id.merName);
			mMerAddress = (TextView) v.findViewById(R.id.merAddress);			
			// The listener is set once per holder, so it reads getAdapterPosition at click time
			// instead of a position fixed at creation.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int position = getAdapterPosition();
					// Only rows with status "0" respond; taps on rows with "1" or "2" do nothing.
					if (results.get(position).getBindStatus().equals("0")) {
						// A stored email sends the bind at once. Otherwise a dialog asks for one,
						// and OK sends the same request with the typed text as entered.
						if (results.get(position).getEmail()!=null&&!results.get(position).getEmail().equals("")) {
							bindEmail = results.get(position).getEmail();
							String url = URLs.postBind();
							HashMap<String, Object> params = new HashMap<String, Object>();
							params.put("country", countryId);
							params.put("uid", userId);
							params.put("merid", results.get(position).getMerId());
							params.put("name", results.get(position).getMerName());
							params.put("email", bindEmail);
							// Code 113 must match the case in this holder's handler, which reads
							// the reply text from msg.obj.
							Task ts = new Task(113, params, url);
							ProgressDialog progressDialog = new ProgressDialog(mContext);
							progressDialog.setMessage(mContext.getString(R.string.app_loading_data));
							ApiClient.postBind(progressDialog, ts, handler);
						} else {
							//tell user to input email for bind
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setTitle(R.string.user_center_add_email);
							// The EditText is the dialog's whole content, and its text is read
							// only when OK is pressed.
							final EditText input = new EditText(mContext);
							input.setInputType(InputType.TYPE_CLASS_TEXT);
							builder.setView(input);
							
							
							builder.setPositiveButton("OK", new DialogInterface.OnClickListener() { 

							    public void onClick(DialogInterface dialog, int which) 
							    { 
							    	bindEmail = input.getText().toString();
							        String url = URLs.postBind();
									HashMap<String, Object> params = new HashMap<String, Object>();
									params.put("country", countryId);
									params.put("uid", userId);
									params.put("merid", results.get(position).getMerId());
									params.put("name", results.get(position).getMerName());
									params.put("email", bindEmail);
									Task ts = new Task(113, params, url);
									ProgressDialog progressDialog = new ProgressDialog(mContext);
									progressDialog.setMessage(mContext.getString(R.string.app_loading_data));
									ApiClient.postBind(progressDialog, ts, handler);
							    } 
							}); 
							builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { 
							    public void onClick(DialogInterface dialog, int which) { 
							        dialog.cancel(); 
							    } 
							}); 
							 // The dialog is created before the focus listener so the listener can
							 // capture it. Focusing the field forces the soft keyboard visible.
							 final AlertDialog dialog = builder.create();
						       input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						           @Override
						           public void onFocusChange(View v, boolean hasFocus) {
						               if (hasFocus) {
						                   dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						           }
						           }
						       });
							dialog.show();
						}

					}
				}
			});
			
		}
		/**
		 * A null or empty reply, or a code other than "200", shows a failure toast. A "200" code
		 * shows a confirmation whose OK finishes mContext, so mContext must be an Activity. JSON
		 * errors are logged and also show a failure toast.
		 */
		private Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				int message = msg.what;
				switch (message) {
				case 113:
					String strData = (String) msg.obj;
					if (null == strData || "".equals(strData)) {
						ToastUtil.showMessage(mContext, mContext.getString(R.string.user_center_bind_fail));
						break;
					} else {
						try {
							JSONObject bind;
							bind = new JSONObject(strData);
							String code = bind.getString("code");
							if ("200".equals(code)) {
						        BaseUtils.confirm(mContext, R.string.merchant_bind_ok,
					                    new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												((Activity) mContext).finish();
											}
					                    }
					                    
										);
							} else {
								ToastUtil.showMessage(mContext, mContext.getString(R.string.user_center_bind_fail));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showMessage(mContext, mContext.getString(R.string.user_center_bind_fail));
						}
					}
					break;
				default:
					break;
				}
				// Returning false leaves the Handler's own handleMessage to run as well.
				return false;
			}
		});
	}

	@Override
	public BindSearchResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
		// Inflates against the parent with attachToRoot false, since RecyclerView attaches the row
		// itself.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_center_search_result_item,parent,false);
		BindSearchResultAdapter.ViewHolder vh = new BindSearchResultAdapter.ViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder,int position){
		BindSearchResult result = results.get(position);
		// A status other than "0", "1" or "2" sets no status text.
		switch(result.getBindStatus()){
		case "0":
			holder.mBindStatus.setText(R.string.NotBind);
			break;
		case "1":
			holder.mBindStatus.setText(R.string.InBind);
			break;
		case "2":
			holder.mBindStatus.setText(R.string.DoBind);
			break;
		}
		holder.mMerAddress.setText(result.getAddress());
		holder.mMerName.setText(result.getMerName());
	}

	@Override
	public int getItemCount(){
		// results must be non-null, since the count reads its size.
		return results.size();
	}
}
