/*
 * Shows one screen of recommended listings for the current city in a pull-to-refresh list.
 * onCreate wires the adapter and listeners, then starts PushDetailLoadTask. Pull-to-refresh and
 * the progress view's retry both go through loadData, which replaces any running task with a new
 * one. The task fetches five typed lists in one request. It then hands them to the adapter, shows
 * the no-data layout when all five are empty, or shows the error state when nothing came back.
 */
package com.alnevan.app.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.alnevan.app.R;
import com.alnevan.app.activity.adpater.PushPageAdapter;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.entity.BrokerCase;
import com.alnevan.app.entity.HouseInfo;
import com.alnevan.app.entity.HouseInfo2;
import com.alnevan.app.entity.MultiListResult;
import com.alnevan.app.entity.RootInfo;
import com.alnevan.app.view.PullToRefreshListView;

import java.util.HashMap;

public class PushBackPageActivity extends BaseActivity implements
		PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnLoadMoreListener {

	private PullToRefreshListView listView;
	private PushPageAdapter adapter;
	private RelativeLayout noDataLayout;
	private PushDetailLoadTask loadTask;
	/**
	 * True only until the first task's onPreExecute runs, so only the initial load shows the full
	 * progress view; refreshes rely on the list's own refresh header.
	 */
	private boolean showProgress = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_push_backpage, 3);
		setHeaderBar("今日推荐");
		listView = (PullToRefreshListView) findViewById(R.id.lv_push_backpage);
		noDataLayout = (RelativeLayout) findViewById(R.id.rela_list_nodata);
		initList();
		showProgress = true;
		loadData();
	}

	private void initList() {
		adapter = new PushPageAdapter(mContext);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		listView.setOnRefreshListener(this);
		listView.setUpDate(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void loadData() {
		// Only one load runs at a time: a running task is cancelled before a new one starts, and
		// AsyncTask skips onPostExecute for a cancelled task, so an older response is dropped.
		if (loadTask == null) {
			loadTask = new PushDetailLoadTask();
			loadTask.execute();
		} else {
			loadTask.cancel(true);
			loadTask = null;
			loadTask = new PushDetailLoadTask();
			loadTask.execute();
		}
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onListScroll(int view, int firstVisiableItem, int visibleItemCount) {
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	/**
	 * Retry path from the error state shown by onExecuteProgressError when a load returns null.
	 */
	@Override
	protected void handleOnClickProgress() {
		loadData();
	}

	private class PushDetailLoadTask
			extends
			AsyncTask<Void, Void, MultiListResult<HouseInfo2, HouseInfo, HouseInfo, BrokerCase, BrokerCase>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (showProgress) {
				onPreExecuteProgress();
			}
			// Cleared after the first run whether or not progress was shown, so later loads never
			// show it.
			showProgress = false;
		}

		@Override
		protected MultiListResult<HouseInfo2, HouseInfo, HouseInfo, BrokerCase, BrokerCase> doInBackground(
				Void... params) {
			MultiListResult<HouseInfo2, HouseInfo, HouseInfo, BrokerCase, BrokerCase> result = null;
			HashMap<String, String> mapRequest = new HashMap<String, String>();
			try {
				// The request carries only the message name and the city; getMultiList gets class
				// and key pairs in the same order as the result's five type parameters, plus
				// RootInfo for root.
				mapRequest.put("messagename", "znts_getTuiSongPageDetail");// 接口
				mapRequest.put("city", currentCity);
				result = ApiClient.getMultiList(mapRequest, HouseInfo2.class, "xf",
						HouseInfo.class, "esf", HouseInfo.class, "zf",
						BrokerCase.class, "jjtuku", BrokerCase.class,
						"jjanli", RootInfo.class, "root", false, "",
						"sfservice.jsp");
			} catch (Exception e) {
				// Any failure in the request or parsing is swallowed and surfaces as a null
				// result.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(
				MultiListResult<HouseInfo2, HouseInfo, HouseInfo, BrokerCase, BrokerCase> result) {
			super.onPostExecute(result);
			// Runs before the cancellation check so the pull-to-refresh header is reset even when
			// the result is discarded.
			listView.onRefreshComplete();
			if (isCancelled())
				return;

			if (result != null) {
				onPostExecuteProgress();
				listView.setVisibility(View.VISIBLE);
				// The five lists are treated as non-null; only when every one of them is empty
				// does the no-data layout replace the list.
				if (result.getFirstList().size() <= 0
						&& result.getSecondList().size() <= 0
						&& result.getThirdList().size() <= 0
						&& result.getForthList().size() <= 0
						&& result.getFifthList().size() <= 0) {
					listView.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);

				} else {
					// Adapter content is replaced only on a non-empty result, so an all-empty
					// response leaves the old data behind the hidden list.
					adapter.setResult(result);
					noDataLayout.setVisibility(View.GONE);
				}
			} else {
				onExecuteProgressError();
			}
		}
	}
}
