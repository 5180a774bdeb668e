/*
 * Adds a pull-down refresh header as the list's first, non-selectable row. The header is hidden by
 * a top padding of minus its height. Touch moves made while the list shows its first row push it
 * down by a third of the finger's travel, choosing between the pull and release states. Lifting in
 * the release state shows the full header, enters REFRESHING and calls the listener. Callers end
 * the refresh with onRefreshComplete, which hides the header again. The list registers itself as
 * its own scroll listener to learn the first visible position.
 */
package com.weldatix.vlife.view.nlife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldatix.vlife.R;

/**
 * Stands in for the app's missing pull-to-refresh list. A header at position 0 is pulled down
 * from the top of the list: past its height a release starts a refresh and calls the listener;
 * onRefreshComplete hides it again. Callers forward their scroll events to onScroll and
 * onScrollStateChanged, so the list knows when its top is shown.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Values returned by getRefreshState; DONE means the header is hidden and no refresh is
	 * running.
	 */
	public static final int PULL_TO_REFRESH = 0;
	public static final int RELEASE_TO_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int DONE = 3;

	/** The header moves a third of the finger's travel. */
	private static final int RATIO = 3;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private LinearLayout headView;
	private TextView tipsText;
	private TextView lastUpdatedText;
	private ProgressBar progressBar;
	/**
	 * Full header height in pixels, measured once in init and at least 50 dp.
	 */
	private int headHeight;
	private int state = DONE;
	/**
	 * Latest first visible position; 0 means the header row is on screen, which is when a pull may
	 * start.
	 */
	private int firstItemIndex;
	/**
	 * True from the moment a gesture starts pulling at the top until the finger lifts; startY is
	 * where that pull began.
	 */
	private boolean recording;
	private float startY;
	private OnRefreshListener refreshListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headView = new LinearLayout(context);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		tipsText = new TextView(context);
		tipsText.setGravity(Gravity.CENTER);
		lastUpdatedText = new TextView(context);
		lastUpdatedText.setGravity(Gravity.CENTER);
		lastUpdatedText.setVisibility(View.GONE);
		content.addView(progressBar);
		content.addView(tipsText);
		content.addView(lastUpdatedText);
		content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int minHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		// The header is measured before it is attached, so its height is known at once for the
		// hiding padding.
		headHeight = Math.max(content.getMeasuredHeight(), minHeight);
		content.setMinimumHeight(headHeight);
		headView.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		hideHead();
		addHeaderView(headView, null, false);
		// Calling setOnScrollListener later would replace this list as the listener and stop
		// firstItemIndex from updating.
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public int getRefreshState() {
		return state;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (firstItemIndex == 0 && !recording) {
				recording = true;
				startY = event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began lower in the list starts recording when the top comes into view,
			// counting from that point.
			if (!recording && firstItemIndex == 0) {
				recording = true;
				startY = event.getY();
			}
			if (recording && state != REFRESHING) {
				// Example: with a 150 px header, a 240 px drag gives 80, so the padding is -70 and
				// the state is PULL_TO_REFRESH; a 450 px drag gives 150 and RELEASE_TO_REFRESH.
				int pulled = (int) ((event.getY() - startY) / RATIO);
				if (pulled <= 0) {
					if (state != DONE) {
						setState(DONE);
					}
				} else {
					setState(pulled >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					headView.setPadding(0, pulled - headHeight, 0, 0);
					setSelection(0);
					// Consuming the move keeps the list from scrolling while the header is being
					// pulled.
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing short of the full height just hides the header; during REFRESHING a
			// release changes nothing.
			if (state == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
				onRefresh();
			} else if (state == PULL_TO_REFRESH) {
				setState(DONE);
			}
			recording = false;
			break;
		}
		return super.onTouchEvent(event);
	}

	/** Shows the header as refreshing and calls the listener, as a completed pull does. */
	public void clickRefresh() {
		setSelection(0);
		setState(REFRESHING);
		onRefresh();
	}

	public void onRefreshComplete() {
		setState(DONE);
	}

	public void onRefreshComplete(String lastUpdated) {
		lastUpdatedText.setText(lastUpdated);
		lastUpdatedText.setVisibility(View.VISIBLE);
		onRefreshComplete();
	}

	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private void setState(int newState) {
		state = newState;
		switch (newState) {
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsText.setText(R.string.pull_to_refresh_pull_label);
			break;
		case RELEASE_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsText.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			progressBar.setVisibility(View.VISIBLE);
			tipsText.setText(R.string.pull_to_refresh_refreshing_label);
			// Zero top padding shows the whole header while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			break;
		default:
			hideHead();
			break;
		}
	}

	private void hideHead() {
		progressBar.setVisibility(View.GONE);
		tipsText.setText(R.string.pull_to_refresh_pull_label);
		headView.setPadding(0, -headHeight, 0, 0);
	}
}
