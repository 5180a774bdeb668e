/*
 * Builds and submits a post form for one of three post kinds picked by the "key" argument, either
 * as a new post or as an edit whose field values arrive in the fragment arguments. onCreateView
 * wires the views and click handlers. onActivityCreated resets the shared mForm map, requests the
 * category list for the chosen kind and fills the city spinner, and onResume adds the login
 * details to mForm. Network replies come back through the handler, which fills the category
 * spinner or shows the submit result. On submit, each check method validates one group of fields
 * and writes it into mForm, and submitForm adds city, merchant and image before posting the whole
 * map.
 */
package com.weldatix.vlife.view.post;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.TaskType;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.AdCate;
import com.weldatix.vlife.model.Area;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.service.AreaService;
import com.weldatix.vlife.service.SearchMerchantHistoryService;
import com.weldatix.vlife.utils.ImageUtil;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.search.SearchMerchantActivity;
import com.weldatix.vlife.view.widget.DatePickerFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 发帖界面Fragment,提供发帖表单填写功能
 */
@SuppressWarnings("deprecation")
public class PostFormFragment extends Fragment implements View.OnClickListener, TaskType {

    /**
     * Upper bound on content length, checked in checkContent and also put into its error text in
     * place of "#A".
     */
    private static final int MAX_CONTENT_LENGTH = 1000;
    /**
     * Upper bound on title length: 30 characters pass and 31 are rejected by checkTitle.
     */
    private static final int MAX_TITLE_LENGTH = 30;

    private AQuery aq;
    private AppContext appContext;
    private ImageView mImageView;
    private Bitmap mBitmap;
    /**
     * Created or cleared in onActivityCreated and filled by onResume, the check methods and
     * submitForm; the handler later reads "act" and "username" from it when the submit reply
     * arrives.
     */
    private HashMap<String, Object> mForm;                    // 准备发送表单内容
    /**
     * True only while mBitmap holds a picture that the preview shows; submitForm encodes mBitmap
     * only when this is set, so clearing the flag is enough to drop the image from a submit.
     */
    private boolean isPhotoUploaded = false;

    /**
     * 帖子的类别：0 => 促销，1 => 分类广告，2 => 活动
     */
    private int mFormType = 0;
    private Spinner mCategorySpinner;
    private Spinner mCitySpinner;
    private AreaService mAreaService;
    /**
     * Position 0 holds the prompt entry added in onActivityCreated, and server categories follow,
     * so list indexes match category spinner positions one to one.
     */
    private List<AdCate> mCategories = new ArrayList<AdCate>();
    private List<String> mCityNameList = new ArrayList<String>();
    /**
     * Kept in the same order as mCityNameList, so a city spinner position indexes straight into
     * this list in submitForm.
     */
    private List<Area> mCityList;

    /**
     * Set again on every onResume; read by the avatar click handler and by the submit-success
     * message.
     */
    private boolean isLogin;                                // 是否已经新浪登陆

    private EditText phone;
    private SearchMerchantHistoryService mSearchHistoryService;     // 商家搜索支持
    EditText searchEdit;
    ImageButton mSearchBtn;
    /**
     * Kept in step with the merchant field by EdtWatcher and sent to the merchant search screen as
     * its starting word.
     */
    private String mSearchStr = "";                         // 将要搜索的商家
    /**
     * An empty value means no merchant is chosen yet, which checkMerchant rejects for every post
     * kind except 1; it is set from the arguments when editing, or from the merchant search
     * result.
     */
    private String merID = "";                              // 商户编号
    private String merName = "";                            // 商户名称

    /**
     * Dispatches on msg.what, which matches the Task ids created in onActivityCreated (970, 971,
     * 972) and in submitForm (81).
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @SuppressWarnings("rawtypes")
        @Override
        public boolean handleMessage(Message msg) {
        // A reply can arrive after the fragment has left its activity; every branch below needs
        // the activity, so such late messages are dropped.
        if (getActivity() == null) {
            return false;
        }
        switch (msg.what) {
            /**
             * 显示分类广告信息
             */
            case 970: {
                String responseStr = (String)msg.obj;

                // 解析分类广告信息，并更新
                mCategories.addAll(AdCate.parse(responseStr));
                setCategories();
                break;
            }

            /**
             * 显示促销信息分类
             */
            case 971: {
                String resultStr = (String)msg.obj;

                // 解析促销信息分类，并更新
                mCategories.addAll(AdCate.parsePromoCate(resultStr));
                setCategories();
                break;
            }

            /**
             * 显示活动信息类别
             */
            case 972: {
                String resultStr = (String)msg.obj;

                // 解析活动信息类别，并更新
                mCategories.addAll(AdCate.parseEventCate(resultStr));
                setCategories();
                break;
            }

            /**
             * 表单提交结果
             */
            case 81: {
                try {
                    // Any failure here, such as a body that is not JSON or has no "code", is
                    // caught below and shown as a failed submit.
                    JSONObject jsonResponse = new JSONObject((String)msg.obj);
                    int responseCode = jsonResponse.getInt("code");
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    switch (responseCode) {
                        case 200: {
                            dialog.setTitle(getActivity().getString(R.string.post_form_submitted));
                            String messageStr = "";
                            // "act" is always put into mForm in onActivityCreated, so it is
                            // present by the time a submit reply arrives.
                            if (mForm.get("act").equals("add")) {
                                messageStr = getActivity()
                                        .getString(R.string.post_form_submitted_msg).replace("#A",
                                                isLogin ? (String)mForm.get("username") :
                                                    getActivity().getString(R.string.post_form_user_name_default));
                            } else if (mForm.get("act").equals("mod") && getArguments().containsKey("status")) {
                                if (getArguments().getInt("status") == 1) {
                                    messageStr = getActivity().getString(R.string.post_form_edit_success).replace("#A",
                                            isLogin ? (String)mForm.get("username") :
                                                getActivity().getString(R.string.post_form_user_name_default));
                                } else {
                                    messageStr = getActivity().getString(R.string.post_form_edit_reviewing)
                                            .replace("#A",
                                                    isLogin ? (String)mForm.get("username") :
                                                        getActivity().getString(R.string.post_form_user_name_default));
                                }
                            }
                            dialog.setMessage(messageStr);
                            dialog.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A successful submit closes the host activity, leaving the
                                    // form behind.
                                    getActivity().finish();
                                    dialog.dismiss();
                                }
                            });
                            break;
                        }

                        default: {
                            // The server code is appended to the title, so a reply with code 500
                            // shows the fail text followed by ": 500".
                            dialog.setTitle(getActivity().getString(R.string.post_form_submit_fail) + ": " + responseCode);
                            dialog.setMessage(getActivity().getString(R.string.server_disabled));
                            dialog.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            break;
                        }
                    }
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    alertErrorMessages(getActivity().getString(R.string.post_form_submit_fail));
                }
                break;
            }

            case 0: {
                Toast.makeText(getActivity(), getActivity().getString(R.string.server_disabled), 0).show();
                break;
            }

        }
        return false;
        }
    });


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.post_form_fragment, container, false);
        aq = new AQuery(getActivity(), v);
        appContext = (AppContext) AppContext.getApp().getApplicationContext();

        // The "key" argument must be present; the field comment maps 0, 1 and 2 to the post kinds,
        // and kind 1 hides the merchant area because it needs no merchant.
        mFormType = getArguments().getInt("key");

        // 分类广告发帖不需要搜索商户信息
        if (mFormType == 1) {
            aq.id(R.id.post_form_merchant).gone();
        } else {
            // 非分类广告界面的商户信息需要显示出来
            aq.id(R.id.post_form_merchant).visible();
            aq.id(R.id.post_form_merchant).clicked(this);
        }

        /**
         * 初始化相关组件的绘制
         */
        mImageView = (ImageView) v.findViewById(R.id.post_add_picture);
        mCategorySpinner = (Spinner) v.findViewById(R.id.post_form_type);
        mCitySpinner = (Spinner) v.findViewById(R.id.post_form_city);

        /**
         * 商户搜索功能
         */
        searchEdit = (EditText)v.findViewById(R.id.post_form_merchant_name);
        // Keeps mSearchStr equal to the trimmed merchant text as the user types.
        searchEdit.addTextChangedListener(new EdtWatcher());
        mSearchBtn = (ImageButton)v.findViewById(R.id.post_form_search_merchant);
        mSearchBtn.setOnClickListener(this);

        // 图片上传布局
        mImageView.setOnClickListener(this);

        // 有效联系电话的控制
        phone = (EditText)v.findViewById(R.id.post_form_phone);
        // Inserts a dash as the number grows past its third and its seventh character: typing 555
        // becomes "555-", and typing 123 after that becomes "555-123-". Deleting never adds dashes
        // because the length is then not greater than before.
        phone.addTextChangedListener(new TextWatcher() {
            int preLength = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                // Records the length before each edit so afterTextChanged can tell typing from
                // deleting; the appended dash re-enters the watcher with length 4 or 8, which
                // matches neither trigger, so it does not loop.
                preLength = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > preLength) {
                    if ((s.length() == 3) || (s.length() == 7)) {
                        s.append("-");
                    }
                }
            }
        });

        // 有效时间设定功能
        aq.id(R.id.post_form_start_date).clicked(this);
        aq.id(R.id.post_form_end_date).clicked(this);

        aq.id(R.id.post_form_submit).clicked(this);
        mSearchHistoryService = new SearchMerchantHistoryService(appContext);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mForm can survive a view being recreated, so it is cleared to keep keys from an earlier
        // pass out of the next submit.
        if (mForm == null) {
            mForm = new HashMap<String, Object>();
        } else {
            mForm.clear();
        }
        String cityId = null;
        int defaultCityId = 0;
        int countryId = 0;
        AdCate noLimit = null;
        String url = null;
        Task ts_message = null;
        Bundle args = getArguments();

        // 城市数据服务
        mAreaService = new AreaService(getActivity());

        // 默认的提示分类项
        noLimit = new AdCate();
        noLimit.setCatname(getActivity().getString(R.string.choose_sub_type));
        // Cleared before the prompt entry is added so a repeated onActivityCreated does not leave
        // two prompts or stale categories.
        mCategories.clear();
        mCategories.add(noLimit);

        /**
         * 绘制分类广告界面
         */
        if (mFormType == 1) {
            // The category request is scoped to the city stored in the app property, whatever city
            // the form later selects.
            cityId = appContext.getProperty("change_loc_city_id");
            url = URLs.type_ad_cate(cityId, 1000, 1);
            ts_message = new Task(970, url);
            // The reply is delivered to handler under what 970, where it is parsed into
            // mCategories.
            ApiClient.getDataLifeCache(ts_message, true, 0, handler);

        /**
         * 绘制促销信息界面
         */
        } else if (mFormType == 0) {
            cityId = appContext.getProperty("change_loc_city_id");
            url = URLs.promote_cate(cityId, 1000, 1);
            ts_message = new Task(971, url);
            ApiClient.getDataLifeCache(ts_message, true, 0, handler);

        /**
         * 绘制活动信息界面
         */
        } else if (mFormType == 2) {
            cityId = appContext.getProperty("change_loc_city_id");
            url = URLs.events_cate(cityId, 1000, 1);
            ts_message = new Task(972, url);
            ApiClient.getDataLifeCache(ts_message, true, 0, handler);
        }

        /**
         * 如果用户想要修改之前了的表单
         */
        if (args.getString("act", "add").equals("mod")) {
            mForm.put("act", "mod");
            mForm.put("status", args.getInt("status", 0));
            String id = args.getString("id");
            // Without an id the edit cannot name its post, so setup stops here; returning also
            // skips the city spinner setup at the end of this method.
            if (id == null) {
                Toast.makeText(getActivity(), "\u83b7\u53d6\u4fe1\u606f\u5931\u8d25", 0).show();
                return;
            } else {
                mForm.put("id", id);
            }

            /**
             * 标题信息设定
             */
            String titleStr = args.getString("title", "");
            aq.id(R.id.post_form_title).text(titleStr);

            /**
             * 内容信息设定
             */
            String contentStr = args.getString("pcontent", "");
            aq.id(R.id.post_form_content).text(contentStr);

            /**
             * 商户信息设定
             */
            merID = args.getString("merId");
            merName = args.getString("merName");
            searchEdit.setText(merName);

            /**
             * 图片信息设定
             */
            if (args.containsKey("imageurl")) {
                // The old picture is reused only if AQuery already has it cached; otherwise the
                // preview stays empty, isPhotoUploaded stays false and the edit is sent without an
                // image.
                mBitmap = aq.getCachedImage(args.getString("imageurl"));
                if (mBitmap != null) {
                    ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mImageView.setLayoutParams(lp);
                    mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mImageView.setImageBitmap(mBitmap);
                    isPhotoUploaded = true;
                }
            }

            /**
             * 手机信息设定
             */
            if (args.containsKey("phone")) {
                aq.id(R.id.post_form_phone).text(args.getString("phone"));
            }

            /**
             * 地址信息设定
             */
            if (args.containsKey("address")) {
                aq.id(R.id.post_form_address).text(args.getString("address"));
            }

            /**
             * 邮箱信息设定
             */
            if (args.containsKey("email")) {
                aq.id(R.id.post_form_email).text(args.getString("email"));
            }

            /**
             * 时间信息设定
             */
            aq.id(R.id.post_form_start_date).text(args.getString("bdate"));
            aq.id(R.id.post_form_end_date).text(args.getString("edate"));
            // City and region arrive as strings and are parsed here; the given defaults apply only
            // when the keys are absent, and a non-numeric value throws NumberFormatException.
            defaultCityId = Integer.valueOf(args.getString("cityid", "853"));

            /**
             * 国家信息设定
             */
            countryId = Integer.valueOf(args.getString("region", "851"));

            /**
             * 如果用户是第一次填写
             */
        } else {
            // A new post takes its default city and country from app properties; Integer.valueOf
            // throws if either property is missing or not numeric.
            mForm.put("act", "add");
            /**
             * 城市信息设定
             */
            defaultCityId = Integer.valueOf(appContext.getProperty("change_loc_city_id"));

            /**
             * 国家信息设定
             */
            countryId = Integer.valueOf(appContext.getProperty("change_country_name_code"));
        }

        // 重绘城市选择
        int index = 0;
        // Only cities of the chosen country are listed, so the city spinner, mCityNameList and
        // mCityList all share this order.
        mCityList = mAreaService.queryAllCityByCountry(countryId);
        mCityNameList.clear();
        for (int i = 0; i < mCityList.size(); i++) {
            mCityNameList.add(mCityList.get(i).getName());
            if (defaultCityId == mCityList.get(i).getId()) {
                index = i;
            }
        }
        ArrayAdapter<String> subTypeAdapter = new ArrayAdapter<String>(
                getActivity(),
                android.R.layout.simple_spinner_dropdown_item,
                mCityNameList
        );
        mCitySpinner.setAdapter(subTypeAdapter);
        mCitySpinner.setSelection(index);

    }

    /**
     * 刷新显示，用户已登陆信息
     * 控制商户搜索界面绘制
     */
    @Override
    public void onResume() {
        super.onResume();

        // onActivityResult runs before onResume, so after a merchant search this shows the
        // merchant just chosen.
        if (!merID.equals(null) && !merID.equals("")) {
            searchEdit.setText(merName);
        }

        // 已经登陆的话，显示相关信息
        isLogin = Util.isSinaLogin(getActivity());
        if (isLogin) {
            // The stored user supplies the userid and username sent with the form and used in the
            // success message.
            User user = (User) appContext.readObject("user_instation");
            mForm.put("userid", user.getUserid());
            mForm.put("username", user.getUsername());
            ImageOptions options = new ImageOptions();
            options.round = 100;
            options.ratio = 1f;
            options.memCache = true;
            aq.id(R.id.post_form_avatar).image(user.getUserpic(), options);
            String txt = getActivity().getString(R.string.post_form_user_info).replace("#A", user.getUsername());
            aq.id(R.id.post_form_login_info).text(txt);

        // 没有登陆的话，显示登陆图标
        } else {
            // Only the logged-out branch makes the avatar clickable; onClick also checks isLogin
            // before opening the login screen.
            aq.id(R.id.post_form_avatar).image(R.drawable.left_user).clicked(this);
            aq.id(R.id.post_form_login_info).text(R.string.post_form_login_info);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.post_form_avatar: {
                if (!isLogin) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            }

            /**
             * 商户搜索
             */
            case R.id.post_form_search_merchant: {
                // Request code 1 starts the merchant search; onActivityResult treats any result
                // code other than the two picture codes as a merchant result.
                Intent intent = new Intent(appContext, SearchMerchantActivity.class);
                intent.putExtra("search_word", mSearchStr);
                intent.putExtra("0", "1");
                startActivityForResult(intent, 1);
                break;
            }

            /**
             * 上传图片，弹窗设定图片信息
             */
            case R.id.post_add_picture: {
                showUploadPicDialog();
                break;
            }

            case R.id.post_form_start_date:
            case R.id.post_form_end_date: {
                showDatePickerDialog(view);
                break;
            }

            case R.id.post_form_submit: {
                // Nothing is sent unless every check passes, and each failing check shows its own
                // alert.
                if (checkForm()) {
                    submitForm();
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * 程序的错误提示信息
     */
    private void alertErrorMessages(String err) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(R.string.system_prompt);
        dialog.setMessage(err);
        dialog.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void submitForm() {
        // The post kind travels with the form so the server can tell the three kinds apart.
        mForm.put("ptype", mFormType);       // 设置发帖类型

        // 所选城市信息的设定
        int pos = mCitySpinner.getSelectedItemPosition();
        mForm.put("cityid", mCityList.get(pos).getId());
        mForm.put("region", mCityList.get(pos).getRegion());
        mForm.put("merid", merID);

        // The bitmap is compressed as JPEG at quality 100 and sent as Base64 text; Base64.DEFAULT
        // also inserts line breaks in the encoded output.
        if (isPhotoUploaded) {
            // 图片编码处理
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
            String base64 = Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT);
            mForm.put("pimage", base64);
        }

        // Task id 81 brings the server reply back to the submit-result branch of handler.
        Task ts_message = new Task(81, mForm, URLs.postClassfiedAd());
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getString(R.string.review_ing));
        ApiClient.postClassfiedAd(progressDialog, ts_message, handler);
    }

    private boolean checkForm() {
        // The checks short-circuit left to right, so the first failure stops the rest, while
        // fields written by earlier passing checks stay in mForm until the next run overwrites
        // them.
        return checkTitle() && checkContent() && checkCategory() && checkContactInfo()
                && checkDate() && checkMerchant();
    }

    private boolean checkTitle() {
        // The field is looked up through the activity rather than the fragment's own view, which
        // works while the form is attached to that activity.
        EditText mEditText = (EditText) getActivity().findViewById(R.id.post_form_title);
        String title = mEditText.getText().toString();

        // 标题不能为空
        if (title.isEmpty()) {
            // An empty title shows the title hint as the error and moves focus to the field.
            String err = getActivity().getString(R.string.post_form_title_hint);
            alertErrorMessages(err);
            mEditText.requestFocus();
            return false;

            // 标题输入太长的错误提示
        } else if (title.length() > MAX_TITLE_LENGTH) {
            String err = getActivity().getString(R.string.post_form_err_title_long).replace(
                    "#A", Integer.toString(MAX_TITLE_LENGTH));
            alertErrorMessages(err);
            mEditText.requestFocus();
            return false;
        }

        mForm.put("title", title);

        return true;
    }

    /**
     * Works like checkTitle, with MAX_CONTENT_LENGTH as the limit and "pcontent" as the form key.
     */
    private boolean checkContent() {
        EditText mEditText = (EditText) getActivity().findViewById(R.id.post_form_content);
        String detail = mEditText.getText().toString();
        if (detail.isEmpty()) {
            String err = getActivity().getString(R.string.post_form_detail_hint);
            alertErrorMessages(err);
            mEditText.requestFocus();
            return false;
        } else if (detail.length() > MAX_CONTENT_LENGTH) {
            String err = getActivity().getString(R.string.post_form_err_detail_long).replace(
                    "#A", Integer.toString(MAX_CONTENT_LENGTH));
            alertErrorMessages(err);
            mEditText.requestFocus();
            return false;
        }

        mForm.put("pcontent", detail);
        return true;
    }

    // 类型选择检查
    private boolean checkCategory() {
        Spinner mSpinner = (Spinner) getActivity().findViewById(R.id.post_form_type);
        int position = mSpinner.getSelectedItemPosition();
        // Position 0 is the prompt entry and -1 means no selection, so only positions 1 and above
        // name a real category.
        if (position > 0) {
            int categoryId = mCategories.get(position).getCatid();
            mForm.put("cateid", categoryId);
        } else {
            String err = getActivity().getString(R.string.choose_sub_type);
            alertErrorMessages(err);
            mSpinner.requestFocus();
            return false;
        }
        return true;
    }

    private boolean checkContactInfo() {
        // Old contact keys are removed first so a field the user has since cleared is not sent
        // with a stale value.
        mForm.remove("phone");
        mForm.remove("address");
        mForm.remove("email");
        String mPhone = phone.getText().toString();
        if (!mPhone.isEmpty()) {
            // An empty phone is allowed here; only a non-empty one must pass StringUtils.isPhone.
            if (!StringUtils.isPhone(mPhone)) {
                String err = getActivity().getString(R.string.post_form_err_phone);
                alertErrorMessages(err);
                phone.requestFocus();
                return false;
            }
            // 10位号码插入分隔符
            if (mPhone.length() == 10) {
                mPhone = new StringBuilder(mPhone).insert(6, '-').insert(3, '-').toString();
                // This setText grows the text from 10 to 12 characters, which matches neither dash
                // trigger of the phone watcher.
                phone.setText(mPhone);
            }
            mForm.put("phone", mPhone);
        }

        EditText mAddress = (EditText) getActivity().findViewById(R.id.post_form_address);
        String mAddressStr = mAddress.getText().toString();
        if (!mAddressStr.isEmpty()) {
            mForm.put("address", mAddressStr);
        }

        // 邮箱检查
        EditText mEmail = (EditText) getActivity().findViewById(R.id.post_form_email);
        String mEmailStr = mEmail.getText().toString();
        if (!mEmailStr.isEmpty()) {
            if (!StringUtils.isEmail(mEmailStr)) {
                String err = getActivity().getString(R.string.post_form_err_email);
                alertErrorMessages(err);
                mEmail.requestFocus();
                return false;
            }
            mForm.put("email", mEmailStr);
        }

        // 最少需要填写一项联系方式
        if (mPhone.isEmpty() && mAddressStr.isEmpty() && mEmailStr.isEmpty()) {
            String err = getActivity().getString(R.string.post_form_contact);
            alertErrorMessages(err);
            phone.requestFocus();
            return false;
        }

        return true;
    }

    // 时间检查
    private boolean checkDate() {
        // Both date fields must hold text in this pattern, or the parse fails and the matching "no
        // date" error is shown.
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());

        // 开始设置时间检查
        TextView tv1 = (TextView) getActivity().findViewById(R.id.post_form_start_date);
        String d1 = tv1.getText().toString();
        Calendar now = new GregorianCalendar();
        Calendar begin = new GregorianCalendar();

        try {
            begin.setTime(mDateFormat.parse(d1));
        } catch (ParseException e) {
            String err = getActivity().getString(R.string.post_form_err_no_start);
            alertErrorMessages(err);
            tv1.requestFocus();
            return false;
        }
        // A start of today parses to midnight, which is already before now. The same-day test
        // lets it through, so only earlier days are rejected.
        if (begin.before(now) && (begin.get(Calendar.YEAR) != now.get(Calendar.YEAR)
                || begin.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR))) {
            String err = getActivity().getString(R.string.post_form_err_start_past);
            alertErrorMessages(err);
            tv1.requestFocus();
            return false;
        }

        // 终止时间检查
        TextView tv2 = (TextView) getActivity().findViewById(R.id.post_form_end_date);
        String d2 = tv2.getText().toString();
        Calendar end = new GregorianCalendar();
        try {
            end.setTime(mDateFormat.parse(d2));
        } catch (ParseException e) {
            String err = getActivity().getString(R.string.post_form_err_no_end);
            alertErrorMessages(err);
            tv2.requestFocus();
            return false;
        }
        // A start equal to the end passes; only a start later than the end is rejected.
        if (begin.after(end)) {
            String err = getActivity().getString(R.string.post_form_err_start_after_end);
            alertErrorMessages(err);
            tv2.requestFocus();
            return false;
        }

        // The dates are stored as the field text, not as parsed values.
        mForm.put("bdate", d1);
        mForm.put("edate", d2);
        return true;
    }

    private boolean checkMerchant() {
        // Kind 1 posts carry no merchant, which matches the merchant area being hidden in
        // onCreateView.
        if (mFormType == 1) {   // 分类广告发帖不需要商户信息
            return true;
        }

        if (merID.equals("")) {
            alertErrorMessages(getActivity().getString(R.string.post_form_err_no_merchant));
            return false;
        }
        return true;
    }

    /**
     * Offers camera, album and cancel, plus a delete option only while a picture is present; the
     * which index maps to the same action in both menus except for delete.
     */
    private void showUploadPicDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (isPhotoUploaded) {
            builder.setItems(new String[] {
                getString(R.string.choose_upload_5), getString(R.string.choose_upload_2),
                getString(R.string.choose_upload_3), getString(R.string.n_cancel),
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0: {                   // 拍照上传
                            Intent cam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The request codes 3023 and 3021 are the ones onActivityResult
                            // matches to decide how to read the picture.
                            startActivityForResult(cam, 3023);
                            break;
                        }

                        case 1: {                   // 相册图片上传
                            Intent album = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(album, 3021);
                            break;
                        }

                        case 2: {                   // 删除上传图片
                            // The flag reset below is what drops the picture from a submit;
                            // mBitmap itself is left as it is.
                            mImageView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            mImageView.setImageResource(R.drawable.pic_holder);
                            isPhotoUploaded = false;
                            break;
                        }

                        default: {
                            dialog.dismiss();
                        }
                    }
                }
            });
        } else {
            builder.setItems(new String[] {
                getActivity().getString(R.string.choose_upload_1),
                getActivity().getString(R.string.choose_upload_2), getString(R.string.n_cancel)
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0: {                   // 拍照上传
                            Intent cam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(cam, 3023);
                            break;
                        }

                        case 1: {                   // 相册上传
                            Intent album = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(album, 3021);
                            break;
                        }

                        default: {
                            dialog.dismiss();
                        }
                    }
                }
            });
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The picker gets the id of the tapped date field under "id", which tells the start field from
     * the end field.
     */
    private void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("id", v.getId());
        newFragment.setArguments(args);
        newFragment.show(getFragmentManager(), "datePicker");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Point outSize2 = new Point();
        BaseUtils.getScreenDisplay(getActivity()).getSize(outSize2);
        if (resultCode == Activity.RESULT_OK) {
            // A camera intent without an output location returns a small bitmap in the "data"
            // extra, read here; any failure, such as a missing extra, is logged and the preview
            // stays as it was.
            if (requestCode == 3023) {
                try {
                    mBitmap = (Bitmap) data.getExtras().get("data");
                    ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mImageView.setLayoutParams(lp);
                    mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mImageView.setImageBitmap(mBitmap);
                    isPhotoUploaded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 3021) {
                // The album result gives a content Uri that ImageUtil turns into a bitmap; only
                // IOException is caught here.
                try {
                    Uri mImageCaptureUri = data.getData();
                    mBitmap = ImageUtil.getCorrectlyOrientedImage(getActivity(), mImageCaptureUri);
                    ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mImageView.setLayoutParams(lp);
                    mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mImageView.setImageBitmap(mBitmap);
                    isPhotoUploaded = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Any other successful request is taken to be the merchant search, which returns
                // "MerId" and "MerName"; onResume then shows the name.
                Bundle extras = data.getExtras();
                merID = (String) extras.get("MerId");
                merName = (String) extras.get("MerName");
            }
        }
    }

    /**
     * 分类广告信息更新显示
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void setCategories() {
        // ArrayAdapter labels each entry with AdCate.toString; this runs after each category
        // reply, rebuilding the adapter over the whole list.
        ArrayAdapter<AdCate> subTypeAdapter = new ArrayAdapter<AdCate>(
                getActivity(),
                android.R.layout.simple_spinner_dropdown_item, mCategories);
        mCategorySpinner.setAdapter(subTypeAdapter);
        // Choose selected category
        if (getArguments().containsKey("cateid")) {
            for (int i = 1; i < mCategories.size(); i++) {
                if (mCategories.get(i).getCatid() == getArguments().getInt("cateid")) {
                    mCategorySpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Only afterTextChanged does anything, copying the merchant text into mSearchStr.
     */
    class EdtWatcher implements TextWatcher {

        public void afterTextChanged(Editable s) {
            // Trimmed so leading or trailing spaces are not sent as part of the search word.
            mSearchStr = s.toString().trim();
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

}
