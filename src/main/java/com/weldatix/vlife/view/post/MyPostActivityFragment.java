/*
 * Loads the signed-in user's posts page by page and shows them in a RecyclerView, grouped under
 * status headers. fetchData requests a page through ApiClient; the reply arrives as message 82 on
 * mHandler. Each JSON item goes through addDataToList into mPosts, and processDataFlag switches
 * the loading, empty, failure and footer views to match dataFlag. A scroll listener installed in
 * onResume asks for the next page once the end of the list is visible, and onResume itself clears
 * the list and restarts from page 1.
 */
package com.weldatix.vlife.view.post;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.weldatix.core.net.NetType;
import com.weldatix.core.utils.NetUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.Events;
import com.weldatix.vlife.model.Promotion;
import com.weldatix.vlife.model.TypeAd;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.model.card.Item;
import com.weldatix.vlife.model.card.SectionItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPostActivityFragment extends Fragment {

    /**
     * Page size used only to judge whether the last reply was full: more is requested while
     * mCurrentPage * 10 does not exceed the adapter's item count, headers included.
     */
    public static final int ITEMS_PER_PAGE = 10;

    /**
     * Header titles indexed by item status 0 to 3; filled in onActivityCreated, before onResume
     * can deliver data.
     */
    private String[] sectionDivider;

    public static final int PROMOTION = 0;
    public static final int CLASSIFIED_AD = 1;
    public static final int EVENT       = 2;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    public enum RequestType {NORMAL, REQUESTING, NODATA, FAIL};
    private RequestType dataFlag = RequestType.NORMAL;

    private List<Item> mPosts = new ArrayList<>();
    private int mType = CLASSIFIED_AD;
    private int mCurrentPage = 1;
    /**
     * Status of the last item appended; -1 matches no status, so the first item always gets a
     * header.
     */
    private int mCurrentState = -1;

    private AppContext mAppContext;
    private User mUser;
    private AQuery aq;

    public MyPostActivityFragment() {
    }

    /**
     * Built with a Callback on the thread that creates the fragment, so replies are handled there.
     * Only what 82, the id given to the Task in fetchData, is handled; obj must be JSON text
     * shaped as {result: {cfad: [...]}}.
     */
    private Handler mHandler = new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 82:
                    String messageStr = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(messageStr);
                        JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
                        JSONArray jsonArrayCFAD = jsonObjectResult.getJSONArray("cfad");

                        JSONObject singleCFAD;
                        for (int i = 0; i != jsonArrayCFAD.length(); ++i) {
                            singleCFAD = jsonArrayCFAD.getJSONObject(i);
                            addDataToList(singleCFAD);
                        }
                        // An empty page ends paging: with nothing loaded it shows the empty view,
                        // otherwise it only hides the footer spinner.
                        if (jsonArrayCFAD.length() == 0) {
                            dataFlag = mPosts.isEmpty() ? RequestType.NODATA : RequestType.NORMAL;
                            processDataFlag();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply without the expected shape shows the failure view; items parsed
                        // before the error stay in the list.
                        dataFlag = RequestType.FAIL;
                        processDataFlag();
                    }
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Maps dataFlag onto the layout views through aq. REQUESTING uses the full-screen loader when
     * mPosts is empty and the list footer otherwise, so a first load and a later page look
     * different.
     */
    private void processDataFlag() {
        switch (dataFlag) {
            case NORMAL:
                aq.id(R.id.network_no_connection).gone();
                aq.id(R.id.nlife_top_data_progress_layout).gone();
                aq.id(R.id.nlife_top_data_tv_progress).gone();
                aq.id(R.id.nlife_top_data_tv).gone();
                aq.id(R.id.footer).gone();
                break;
            case REQUESTING:
                aq.id(R.id.network_no_connection).gone();
                if (mPosts.isEmpty() ) {
                    aq.id(R.id.nlife_top_data_progress_layout).visible();
                    aq.id(R.id.nlife_top_data_tv_progress).visible();
                    aq.id(R.id.nlife_top_data_tv).visible().text(getString(R.string.nlife_loading)).tag("more_text_tag_ing");
                } else {
                    aq.id(R.id.footer).visible();
                    aq.id(R.id.listview_foot_progress).visible();
                    aq.id(R.id.listview_foot_more).visible().text(getString(R.string.nlife_loading)).tag("more_text_tag_ing");
                }
                break;
            case NODATA:
                aq.id(R.id.network_no_connection).gone();
                aq.id(R.id.nlife_top_data_progress_layout).visible();
                aq.id(R.id.nlife_top_data_tv).text(R.string.load_empty).visible();
                aq.id(R.id.nlife_top_data_tv_progress).gone();
                aq.id(R.id.footer).gone();
                break;
            case FAIL:
                aq.id(R.id.network_no_connection).visible();
                aq.id(R.id.nlife_top_data_progress_layout).gone();
                aq.id(R.id.nlife_top_data_tv_progress).gone();
                aq.id(R.id.nlife_top_data_tv).gone();
                aq.id(R.id.footer).gone();
                break;
            default:
                break;
        }
    }

    private void addDataToList(JSONObject jsonResult) {
        // Each item's ptype picks its parser; mType stays the type fetchData puts in the next
        // request URL.
        int ptype = jsonResult.optInt("ptype");

        switch (ptype) {
            case PROMOTION:
                Promotion promotion = Promotion.parseJSONOBJECTforPost(jsonResult);
                if (promotion.getStatus() != mCurrentState) {
                    // Status indexes sectionDivider, so it must be 0 to 3. A header is added
                    // whenever the status differs from the previous item's, which groups items
                    // only if the server sends them ordered by status.
                    mPosts.add(new SectionItem(sectionDivider[promotion.getStatus()]));
                    mCurrentState = promotion.getStatus();
                }
                mPosts.add(promotion);
                break;
            case CLASSIFIED_AD:
                TypeAd ad = TypeAd.parseJSONOBJECT(jsonResult);
                if (ad.getStatus() != mCurrentState) {
                    mPosts.add(new SectionItem(sectionDivider[ad.getStatus()]));
                    mCurrentState = ad.getStatus();
                }
                mPosts.add(ad);
                break;
            case EVENT:
                Events event = Events.parseJSONOBJECTforPost(jsonResult);
                if (event.getStatus() != mCurrentState) {
                    mPosts.add(new SectionItem(sectionDivider[event.getStatus()]));
                    mCurrentState = event.getStatus();
                }
                mPosts.add(event);
                break;
            default:
                break;
        }

        // On page 1 each call builds a new adapter over mPosts and attaches it; later pages only
        // notify the adapter that already holds the same list.
        if (mCurrentPage == 1) {
            mAdapter = new PostAdapter(getActivity(), mPosts, mUser);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // Set after every item, so a page of items leaves the views in the normal state.
        dataFlag = RequestType.NORMAL;
        processDataFlag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_my_post, container, false);

        mAppContext=(AppContext)AppContext.getApp().getApplicationContext();
        aq = new AQuery(getActivity(), view);

        // fetchData calls getUserid on this, so a stored user must exist before any load.
        mUser = (User)mAppContext.readObject("user_instation");

        aq.id(R.id.title_btn_left).gone();
        aq.id(R.id.title_txt1).text(getActivity().getString(R.string.user_center_my_posts));
        aq.id(R.id.title_btn_right1_layout).gone();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_post_recycler_view);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sectionDivider = new String[] {
                getActivity().getString(R.string.my_posts_state_0_reviewing),
                getActivity().getString(R.string.my_posts_state_1_approved),
                getActivity().getString(R.string.my_posts_state_2_rejected),
                getActivity().getString(R.string.my_posts_state_3_expired),
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs each time the screen returns, so the old listener is removed first to keep
        // only one.
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int pastVisiblesItems = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();

                // True when the last item is visible and the list holds at least mCurrentPage full
                // pages. Example: page 1, 11 items with one header, 6 visible, first visible 5: 5
                // >= 11 - 6 and 10 <= 11, so page 2 is requested.
                boolean loadMore = (pastVisiblesItems >= totalItemCount - visibleItemCount) && ((mCurrentPage * ITEMS_PER_PAGE) <= totalItemCount) ? true : false;

                if (loadMore) {
                    if (NetUtils.checkNet() != NetType.NONE) {
                        dataFlag = RequestType.REQUESTING;
                        processDataFlag();
                        // Incremented before fetchData because the URL takes the page number; it
                        // also makes 20 <= 11 false, so further scroll events do not request again
                        // until page 2 arrives. Without a network the page stays, so the next
                        // scroll retries.
                        mCurrentPage++;
                        fetchData();
                    } else {
                        dataFlag = RequestType.FAIL;
                        processDataFlag();
                    }
                }
            }
        });

        // Returning to the screen, for example from a detail screen, reloads from scratch: the
        // list is emptied, the adapter told, and paging and header state reset so page 1 starts
        // with a new header.
        if (mPosts != null && mPosts.size() > 0) {
            mPosts.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            mCurrentPage = 1;
            mCurrentState = -1;
        }
        fetchData();
    }

    private void fetchData() {
        if (NetUtils.checkNet() != NetType.NONE) {
            dataFlag = RequestType.REQUESTING;
            processDataFlag();


            // mCurrentPage must already hold the page wanted; the reply comes back on mHandler as
            // message 82.
            String url = URLs.myClassifiedAds_v4(mType, mUser.getUserid(), mCurrentPage);
            Task task = new Task(82, url);
            ApiClient.myPosts(task, mHandler);
        } else {
            dataFlag = RequestType.FAIL;
            processDataFlag();
        }
    }
}
