/*
 * Renders the user-center panel and routes its entries to login, profile, posting, reviews,
 * settings, sharing and merchant binding. Login state comes from the Sina login check and is
 * re-read in onResume. setUserAvatarName uses that state to redraw the avatar, the login label and
 * the merchant-setting visibility. The public click method picks a target screen by view id and
 * starts it. For a user whose type is not "1", the merchant-setting entry instead opens a search
 * dialog whose text goes to the bind-search screen.
 */
package com.weldatix.vlife.view.login;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.login.usercenter.BindSearchResultActivity;
import com.weldatix.vlife.view.login.usercenter.UserCenterNewActivity;
import com.weldatix.vlife.view.more.MoreActivity;
import com.weldatix.vlife.view.post.PostActivity;
import com.weldatix.vlife.view.share.ShareActivity;

public class UserCenterFragment extends Fragment {
	private AppContext appContext;

	/**
	 * Holds the cached result of the Sina login check; it is set in onCreateView and refreshed in
	 * every onResume, so a login or logout done elsewhere shows when the fragment returns.
	 */
	private boolean isLogin;

	private AQuery aq;

	private ImageView mUserPic;
	private Button mySpaceBtn;
	private boolean mySpaceExpanded = false;

	/**
	 * Loaded only while logged in, so it stays null until a logged-in refresh; click reads it only
	 * for the merchant-setting entry, which is hidden while logged out.
	 */
	private User user;
	
	public int userCredits;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

		View view = inflater.inflate(R.layout.user_center, container, false);
		// The AQuery is bound to the inflated view, so later id lookups search this fragment's
		// layout.
		aq = new AQuery(getActivity(), view);
		isLogin = Util.isSinaLogin(getActivity());
		return view;
	}

	public void onActivityCreated(android.os.Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// appContext must be set before setUserAvatarName runs, because that method reads the
		// stored user through it.
		appContext = (AppContext) AppContext.getApp().getApplicationContext();
		mUserPic = aq.id(R.id.user_pic).getImageView();
		setUserAvatarName();
	};

	public void onResume() {
		super.onResume();

		isLogin = Util.isSinaLogin(getActivity());
		mySpaceExpanded = false;
		setUserAvatarName();
	};

	private void setUserAvatarName() {
		if (isLogin) {
			// The user is read from the object stored under "user_instation"; a logged-in state
			// with no stored user would fail at getUserpic below.
			user = (User) appContext.readObject("user_instation");
			aq.id(R.id.user_center_loginout).text(getString(R.string.user_center_root));
			// 设置用户头像
			ImageOptions options = new ImageOptions();
			// The round setting rounds the avatar's corners, ratio 1 keeps it square, and memCache
			// avoids refetching it on each resume.
			options.round = 100;
			options.ratio = 1;
			options.memCache = true;
			aq.id(mUserPic).image(user.getUserpic(), options);
			
			aq.id(R.id.user_center_merchantSetting).visible();
		} else {
			aq.id(R.id.user_pic).image(R.drawable.left_user);
			aq.id(R.id.user_center_loginout).text(getString(R.string.user_center_login));
			aq.id(R.id.user_center_merchantSetting).gone();
		}
	}
	
	public void click(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.user_pic:
		case R.id.user_center_loginout:
			// The avatar and the login label share one action: logged-out users go to login, and
			// logged-in users go to the profile screen with isMemberCenter false.
			if(!isLogin){
				intent = new Intent(appContext, LoginActivity.class);
			}else {
				intent = new Intent(appContext, UserCenterNewActivity.class);
				intent.putExtra("isMemberCenter", false);
			}
			
			break;
		case R.id.user_center_post:
			intent = new Intent(appContext, PostActivity.class);
			break;
		case R.id.user_center_review:
			intent = isLogin ? new Intent(appContext, UserCenterReviewActivity.class) : new Intent(appContext,LoginActivity.class);
			break;
		case R.id.user_center_share:
			// Sharing starts its own activity here and leaves intent null.
			startActivity(createShareIntent());
			break;
		case R.id.user_center_setting:
			intent = new Intent(appContext, MoreActivity.class);
			break;
		case R.id.user_center_merchantSetting:
			// A user type of "1" opens the member center with isMemberCenter true; any other type
			// opens the bind search dialog and leaves intent null.
			if(user.getUsertpye().equals("1")){
				intent = new Intent(appContext, UserCenterNewActivity.class);
				intent.putExtra("isMemberCenter", true);
			}else{
				bindAction();
			}
			
			break;
		}
		
		// startActivity runs even when no intent was built (share, bind dialog or an unlisted id);
		// any exception it throws is logged instead of crashing the fragment.
		try {
			startActivity(intent);
		} catch (Exception e) {
			Log.d(getTag(), "Under construction or implicit intent chosen");
		}
	}
	
	private void bindAction(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());  
				               builder.setTitle(R.string.user_center_search);  
		// Set up the input  
		final EditText input = new EditText(getActivity());  
		 input.setInputType(InputType.TYPE_CLASS_TEXT);  
				               builder.setView(input);  
            // Set up the buttons  
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int which) { 
				// The typed text is passed as the searchName extra without checks; an empty string
				// is passed as is.
				String searchName = input.getText().toString();
				Intent intent = new Intent(getActivity(), BindSearchResultActivity.class);
				intent.putExtra("searchName", searchName);
				startActivity(intent);
			}
		});
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.cancel();
		        }
		    });
                
                // The dialog is created before the focus listener because the listener needs its
                // window to force the keyboard open once the field gains focus.
                final AlertDialog dialog = builder.create();
                input.setOnFocusChangeListener(new OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus){
							dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						}
					}
				});
		dialog.show();
	}
	
	private Intent createShareIntent() {
		Intent intent = new Intent(getActivity(),ShareActivity.class);
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.vlife_mobile_name));
		intent.putExtra("url","www.sample-app.example");
		// The QR drawable is decoded and scaled to 100 by 100 pixels without filtering before
		// being passed as the share image.
		intent.putExtra("image",Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.qr_vlife),100, 100, false));
		String content = getString(R.string.more_share_content);
		// The more_share_content string carries #A and #B placeholders, replaced by the app name
		// and the download address; "Get #A at #B" becomes "Get <app_name> at <download_address>".
		intent.putExtra("details", content.replace("#A", getString(R.string.app_name)).replace("#B", getString(R.string.download_address)));;
		intent.putExtra(Intent.ACTION_CHOOSER, "life");
		return intent;
	}

}
