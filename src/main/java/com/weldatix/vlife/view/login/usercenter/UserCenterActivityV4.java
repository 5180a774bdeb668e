/*
 * Drives the user center tab: login state, avatar, credits and the menu taps. onCreate reads the
 * stored user and registers every menu id with this listener. Each onResume re-derives isLogin
 * from the Sina token and switches between the login button and the coupons button with the points
 * line. onClick branches on that same isLogin. When logged in, each id opens its screen, and
 * logout clears the stored state in place. When logged out, only settings, invite and login do
 * anything; other taps show a toast.
 */
package com.weldatix.vlife.view.login.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.ImageOptions;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.ModifyActivity;
import com.weldatix.vlife.view.login.MyFavoriteActivity;
import com.weldatix.vlife.view.login.MyReviewActivity;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.login.sina.keep.AccessTokenKeeper;
import com.weldatix.vlife.view.more.MoreActivity;
import com.weldatix.vlife.view.nlife.MySubjectActivity;
import com.weldatix.vlife.view.post.MyPostActivity;
import com.weldatix.vlife.view.share.ShareActivity;

public class UserCenterActivityV4 extends BaseActivity implements View.OnClickListener {

    private AppContext appContext;

    private User user;

    private Boolean isLogin; // 是否登录过

    private String cityId = "";

    private Button loginButton;
    private Button myCouponButton;
    private TextView vPoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_v4);


        // The application context is cast to AppContext, which stores the user object and the
        // properties read and written here.
        appContext = (AppContext)AppContext.getApp().getApplicationContext();
        // This first read can be replaced in setUserAvatarName whenever the user is logged in.
        user = (User)appContext.readObject("user_instation");

        initView();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Recomputed on every resume, so coming back from LoginActivity or from a logout elsewhere
        // updates the tab.
        isLogin = Util.isSinaLogin(this);
        // Re-reads the stored user first, so a login made from this tab shows its credits.
        setUserAvatarName();

        if (isLogin) {
            loginButton.setVisibility(View.GONE);
            myCouponButton.setVisibility(View.VISIBLE);
            vPoints.setVisibility(View.VISIBLE);
            // The credits line is the vpoints string followed by the number; credits of 250 append
            // "250".
            aq.id(R.id.v_points).text(getString(R.string.vpoints)+Integer.toString(user.getCredits()));
        }
        else {
            loginButton.setVisibility(View.VISIBLE);
            myCouponButton.setVisibility(View.GONE);
            vPoints.setVisibility(View.GONE);
        }
    }

    /**
     * When logged in, it re-reads the stored user, sets the header text and loads the user
     * picture. Otherwise it shows the default drawable.
     */
    private void setUserAvatarName() {
        if (isLogin) {
            user = (User)appContext.readObject("user_instation");
            aq.id(R.id.user_center_loginout).text(getString(R.string.user_center_root));
            ImageOptions options = new ImageOptions();
            // A round value of 100 rounds the corners, and ratio 1 makes the height equal the
            // width. The picture is also kept in AQuery's memory cache.
            options.round = 100;
            options.ratio = 1;
            options.memCache = true;
            aq.id(R.id.user_pic).image(user.getUserpic(), options);
        }
        else {
            aq.id(R.id.user_pic).image(R.drawable.left_user);
        }
         
    }

    @Override
    public void initView() {
        // Every id registered here reaches onClick.
        aq.id(R.id.user_center_login).clicked(this);
        aq.id(R.id.user_center_my_coupons).clicked(this);
        aq.id(R.id.user_center_liked_article).clicked(this);
        aq.id(R.id.user_center_my_posts).clicked(this);
        aq.id(R.id.user_center_my_reviews).clicked(this);
        aq.id(R.id.user_center_saved_mer).clicked(this);
        aq.id(R.id.user_center_invite).clicked(this);
        aq.id(R.id.user_center_setting).clicked(this);
        aq.id(R.id.user_center_change_password).clicked(this);
        aq.id(R.id.user_center_logout).clicked(this);

        // These are the same views registered for clicks above; hiding loginButton also removes
        // its click target from view.
        loginButton = (Button)findViewById(R.id.user_center_login);
        myCouponButton = (Button)findViewById(R.id.user_center_my_coupons);
        vPoints = (TextView)findViewById(R.id.v_points);

    }

    @Override
    public void initData() {
    }

    @Override
    public void getData() {

    }

    @Override
    public void onClick(View v) {
        // The intent stays null for logout, so the check below starts an activity only for the
        // navigation cases.
        Intent intent = null;

        if (isLogin) {
            switch (v.getId()) {

                case R.id.user_center_setting:
                    intent = new Intent(this, MoreActivity.class);
                    break;
                case R.id.user_center_my_posts:
                    intent = new Intent(this, MyPostActivity.class);
                    break;
                case R.id.user_center_my_reviews:
                    intent = new Intent(this, MyReviewActivity.class);
                    break;
                case R.id.user_center_invite:
                    intent = createShareIntent();
                    break;
                case R.id.user_center_my_coupons:
                    intent = new Intent(this, OrderHistoryActivity.class);
                    break;
                case R.id.user_center_liked_article:
                    intent = new Intent(this, MySubjectActivity.class);
                    break;
                case R.id.user_center_saved_mer:
                    intent = new Intent(this, MyFavoriteActivity.class);
                    break;
                case R.id.user_center_change_password:
                    intent = new Intent(this, ModifyActivity.class);
                    break;
                case R.id.user_center_logout:
                    // as the settings' logout: the Sina token, the message flag and the stored user go
                    AccessTokenKeeper.clear(this);
                    appContext.setProperty("message", "0");
                    // Saving null under "user_instation" replaces the stored user, so later
                    // readObject calls no longer get the old account.
                    appContext.saveObject(null, "user_instation");
                    isLogin = false;
                    // With isLogin already false, this restores the default picture. The three
                    // visibility calls repeat onResume's logged-out branch, so the tab updates
                    // without waiting for a resume.
                    setUserAvatarName();
                    loginButton.setVisibility(View.VISIBLE);
                    myCouponButton.setVisibility(View.GONE);
                    vPoints.setVisibility(View.GONE);
                    break;
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
        else {
            // Logged out, each case starts its activity directly instead of going through the
            // shared intent variable.
            switch (v.getId()) {
                case R.id.user_center_setting:
                    Intent intent1 = new Intent(this, MoreActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.user_center_invite:
                    startActivity(createShareIntent());
                    break;
                case R.id.user_center_login:
                    Intent intent2 = new Intent(this, LoginActivity.class);
                    startActivity(intent2);
                    break;
                default:
                    // Covers my coupons, liked articles, posts, reviews, saved merchants, change
                    // password and logout, which need a login.
                    Toast.makeText(this, R.string.m_toload, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Builds the invite intent for ShareActivity with a subject, a url, a details text and a QR
     * bitmap as extras.
     */
    private Intent createShareIntent() {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.vlife_mobile_name));
        intent.putExtra("url", "www.app.example");
        // The QR drawable is decoded and scaled to 100 by 100 pixels without filtering before it
        // travels as an extra.
        intent.putExtra("image", Bitmap.createScaledBitmap(BitmapFactory
                        .decodeResource(this.getResources(), R.drawable.qr_vlife), 100, 100,
                false));
        String detail = getString(R.string.more_share_content);
        // The placeholders #A and #B are replaced with the app name and download address; "Get #A
        // at #B" would become "Get " + app_name + " at " + download_address.
        detail = detail.replace("#A", getString(R.string.app_name));
        detail = detail.replace("#B", getString(R.string.download_address));
        intent.putExtra("details", detail);
        intent.putExtra(Intent.ACTION_CHOOSER, "life");
        return intent;
    }

}
