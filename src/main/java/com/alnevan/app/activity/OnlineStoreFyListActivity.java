/*
 * Shows one agent's houses in a paged list, either secondhand ("esf") or rental (any other type),
 * with a bottom bar for chatting with, calling or texting the agent, and reports analytics for
 * each action. onCreate reads type, city, agentId and adInfo from the intent, builds the views and
 * listeners, then starts the first HouseListTask. Each task fetches one page of 20 and appends it
 * to houseList in onPostExecute, which also fills the agent bar, then decides whether to show the
 * "more" footer and advances pageNum. An idle scroll at the list end, or handleOnClickMoreView,
 * starts the next page through onRefresh, and reload restarts from page 1. pageNum, isLoading,
 * canLoadMore and houseList carry the paging state between the listeners and the task callbacks.
 */
package com.alnevan.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.activity.adpater.HouseAdapter;
import com.alnevan.app.chat.ChatActivity;
import com.alnevan.app.e.AgentAdInfo;
import com.alnevan.app.model.AppListResult;
import com.alnevan.app.model.ExtraParam;
import com.alnevan.app.entity.HouseInfo;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.utils.CallUtils;
import com.alnevan.app.utils.AdClickTracker;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.ToastUtils;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.view.PageLoadingView40;
import com.alnevan.app.view.RemoteImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnlineStoreFyListActivity extends BaseActivity {
	/**
	 * The only list behind the adapter; each loaded page is appended here and reload clears it.
	 */
	List<HouseInfo> houseList = new ArrayList<HouseInfo>();
	private HouseAdapter adapter;
	/**
	 * One-based page the next task requests; onPostExecute advances it only after a non-empty page
	 * when more rows remain.
	 */
	protected int pageNum = 1;
	/**
	 * Server total parsed from allcount; it decides whether the footer is offered again.
	 */
	protected int totalCount = 0;
	/**
	 * Allows only one automatic page-1 reload while offline.
	 */
	Boolean retried = false;
	private boolean scrolledToEnd = false;
	/**
	 * Set only when onPostExecute re-adds the footer, and cleared once a load starts, so one idle
	 * stop at the end triggers one request.
	 */
	private boolean canLoadMore = false;
	private HouseListTask loadTask;
	public boolean isLoading;
	private TextView tvCount,tvName,tvMoreText,tvPhone;
	private ImageView ivSms,ivMsg,ivCall;
	private ListView listView;
	private PageLoadingView40 loadingMoreView;
	private RelativeLayout bottomLayout;
	private LinearLayout listLayout;
	private RemoteImageView agentImage;
	private View moreView;
	private String type = "";
	private String city = "";
	private String agentId = "";
	private String houseType = "tuijian";
	/**
	 * Agent details from the intent; when null, the bottom bar is hidden.
	 */
	AgentAdInfo adInfo;
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// totalItemCount includes the footer, e.g. first 12 plus 9 visible against 21 items
			// gives true.
			scrolledToEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// isLoading is checked too, so a stop at the end during a running task starts no
			// second request.
			if (canLoadMore && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && !isLoading && scrolledToEnd) {
				handleOnClickMoreView();
				canLoadMore = false;
			}

		}
	};
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ri_agent:
				// Only "esf" gets the secondhand label; every other type, including null, is
				// logged as rental.
				if("esf".equals(type)){
					AnalyticsTracker.trackEvent("33855.4.0-列表-网店二手房列表页", "点击", "查看经纪人");
				}else{
					AnalyticsTracker.trackEvent("33855.4.0-列表-网店租房列表页", "点击", "查看经纪人");
				}
				break;
			case R.id.iv_sms:	//在线咨询
				if("esf".equals(type)){
					AnalyticsTracker.trackEvent("33855.4.0-列表-网店二手房列表页", "点击", "在线咨询");
				}else{
					AnalyticsTracker.trackEvent("33855.4.0-列表-网店租房列表页", "点击", "在线咨询");
				}
				// The chat screen opens with this text and "send" set, so the message names the
				// kind of house being viewed.
				String message = "我正在关注你店铺中的房源";
				if("esf".equals(type)){
					message = "我正在关注你店铺中的二手房源";
				}else if("zf".equals(type)){
					message = "我正在关注你店铺中的租房房源";
				}else if("xf".equals(type)){
					message = "我正在关注你店铺中的新房房源";
				}
				Intent intent = new Intent();
				intent.setClass(mContext, ChatActivity.class);
				intent.putExtra("message", message);
				intent.putExtra("send", true);
				// managername is the chat recipient, which is why the chat icon is hidden when it
				// is empty.
				intent.putExtra("to", adInfo.managername);
				intent.putExtra("houseid", "-1");
				intent.putExtra("agentId", adInfo.agentid);
				intent.putExtra("agentcity", city);
				intent.putExtra("agentname", adInfo.agentname);
				// Each contact action sends two reports: the agent ad click and the house-info
				// statistic.
				HashMap<String, String> map2 = buildAgentParams(adInfo, "chat", "wangdianinfo", "onlinestore");
				new AdClickTracker().report(map2);
				new AdClickTracker().report(buildHouseInfoParams("chat"));
				mContext.startActivity(intent);
				break;
			case R.id.iv_call:		// 点击 打电话
				if("esf".equals(type)){
					AnalyticsTracker.trackEvent("33855.4.0-列表-网店二手房列表页", "点击", "打电话");
				}else{
					AnalyticsTracker.trackEvent("33855.4.0-列表-网店租房列表页", "点击", "打电话");
				}
				// Nothing happens without a mobile number; the reports are sent and the dialer
				// opens only after the user confirms.
				if (!StringUtils.isEmpty(adInfo.mobilecode)) {
					new AlertDialog.Builder(OnlineStoreFyListActivity.this.mContext)
							.setTitle("提示")
							.setMessage("确认拨打" + adInfo.mobilecode)
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setPositiveButton("确认", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									HashMap<String, String> map = buildAgentParams(adInfo, "call", "wangdianinfo", "onlinestore");
									new AdClickTracker().report(map);
									new AdClickTracker().report(buildHouseInfoParams("call"));
									CallUtils.dial(mContext, adInfo.mobilecode, false);

								}
							}).create().show();
				}
				break;

			case R.id.iv_msg:	//点击 sms
				if("esf".equals(type)){
					AnalyticsTracker.trackEvent("33855.4.0-列表-网店二手房列表页", "点击", "发短信");
				}else{
					AnalyticsTracker.trackEvent("33855.4.0-列表-网店租房列表页", "点击", "发短信");
				}
				if(!StringUtils.isEmpty(adInfo.mobilecode))
				{
					HashMap<String, String> map = buildAgentParams(adInfo, "sms", "wangdianinfo", "onlinestore");
					new AdClickTracker().report(map);
					new AdClickTracker().report(buildHouseInfoParams("sms"));
					// Both reports are already sent before this check, so they go out even when no
					// SMS app can handle the intent and the method returns.
					Intent smsIntent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + adInfo.mobilecode));
					if(mContext.getPackageManager().resolveActivity(smsIntent, 0) == null)
					{
						return;
					}
					smsIntent.putExtra("sms_body", "我想咨询你店铺中的房源，请尽快与我联系【手机3385网友】");
					mContext.startActivity(smsIntent);
				}
				break;
			default:
				break;
			}

		}

	};
	/**
	 * The parameter type shadows the field, so the "type" key holds the action (chat, call or
	 * sms), not esf or zf. If adInfo is null, reading its fields throws, and the catch blocks fall
	 * back to an empty phone and agentid.
	 */
	private HashMap<String, String> buildHouseInfoParams(String type){
		HashMap<String, String> businessMap = new HashMap<String, String>();
		businessMap.put("messagename", "Tongji_houseinfo");
		businessMap.put("city", city);
		businessMap.put("housetype",houseType);
		businessMap.put("type", type);
		businessMap.put("housefrom","AGT");
		try {
			if(!StringUtils.isEmpty(adInfo.mobilecode)){
				businessMap.put("phone", adInfo.mobilecode);
			}else{
				businessMap.put("phone", "");
			}
		} catch (Exception e) {
			businessMap.put("phone", "");
		}
		businessMap.put("channel", "wangdianinfo");
		try {
			businessMap.put("agentid", adInfo.agentid);
		} catch (Exception e) {
			businessMap.put("agentid", "");
		}
		LogUtils.debug("url", "================from");
		return businessMap;
	}
	/**
	 * Unlike buildHouseInfoParams, this reads info without any fallback, so info must be non-null.
	 */
	private HashMap<String, String> buildAgentParams(AgentAdInfo info, String type, String channel, String location) {
		HashMap<String, String> businessMap = new HashMap<String, String>();
		businessMap.put("messagename", "Tongji_agenterAD");
		businessMap.put("username", info.agentname);
		businessMap.put("city", city);
		businessMap.put("agentid", info.agentid);
		businessMap.put("type", type);
		businessMap.put("location", location);
		businessMap.put("channel", channel);
		return businessMap;
	}
	/**
	 * 点击房源时发送统计
	 * 
	 * @param houseInfo
	 * @return
	 */
	private HashMap<String, String> buildHouseClickParams(HouseInfo houseInfo) {
		// Unlike the other builders, this one sends its own report, and callers ignore the
		// returned map. Here housetype comes from the field type, since no parameter shadows it.
		HashMap<String, String> businessMap = new HashMap<String, String>();
		businessMap.put("messagename", "Tongji_houseinfo");
		businessMap.put("type", "click");
		businessMap.put("channel", "shop");
		businessMap.put("houseid", houseInfo.houseid);
		businessMap.put("newcode", houseInfo.projcode);
		businessMap.put("city", houseInfo.city);
		businessMap.put("phone", houseInfo.mobilephone);
		businessMap.put("agentid", houseInfo.agentcode);
		businessMap.put("housefrom", houseInfo.housetype);
		businessMap.put("housetype", "esf".equals(type) ? "esf" : "zf");

		new AdClickTracker().report(businessMap);

		return businessMap;
	}
	AdapterView.OnItemClickListener agentItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Tapping the footer gives a position at or beyond the last row, so it is ignored
			// here.
			if (position >= houseList.size()) {
				return;
			}
			HouseInfo info = houseList.get(position);
			// Rows without a houseid are neither reported nor tracked.
			if (info != null && !StringUtils.isEmpty(info.houseid)) {
				buildHouseClickParams(info);	
				AnalyticsTracker.trackEvent("33855.4.0-列表-网店二手房列表页", "点击", "查看详情");
			}
		}
	};
	AdapterView.OnItemClickListener rentItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position >= houseList.size()) {
				return;
			}
			HouseInfo info = houseList.get(position);
			if (info != null && !StringUtils.isEmpty(info.houseid)) {
				buildHouseClickParams(info);
				AnalyticsTracker.trackEvent("33855.4.0-列表-网店租房列表页", "点击", "查看详情");
			}
		}
	};
	@Override
	protected void handleOnClickMoreView() {
		// Shows the footer spinner and text before onRefresh, whose task keeps the footer state
		// through onPreExecute because pageNum is above 1.
		loadingMoreView.startLoading();
		loadingMoreView.setVisibility(View.VISIBLE);
		if("esf".equals(type)){
			AnalyticsTracker.trackEvent("33855.4.0-列表-网店二手房列表页", "点击", "查看更多");
		}else{
			AnalyticsTracker.trackEvent("33855.4.0-列表-网店租房列表页", "点击", "查看更多");
		}
		tvMoreText.setText("正在获取更多房源…");
		onRefresh();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.onlinestore_fangyuan_list, 3);
		// Must run before initView, because the adapter is built with type.
		readIntent();
		initView();
		if("esf".equals(type)){
			setHeaderBar("二手房房源");
			AnalyticsTracker.trackPage("3385-5.4.0-列表-网店二手房列表页");
		}else{
			setHeaderBar("租房房源");
			AnalyticsTracker.trackPage("3385-5.4.0-列表-网店租房列表页");
		}
		registerListener();
		loadTask = new HouseListTask();
		loadTask.execute();
	}
	/**
	 * 读取传入的参数
	 */
	private void readIntent() {
		Intent intent = getIntent();
		adInfo = (AgentAdInfo) intent.getSerializableExtra("adinfo");
		type = intent.getStringExtra("type");
		city = intent.getStringExtra("city");
		agentId = intent.getStringExtra("agentId");
	}
	private void initView() {
		listView = (ListView)findViewById(R.id.lv_fangyuan);
		tvCount = (TextView)findViewById(R.id.tv_count);
		tvName = (TextView)findViewById(R.id.tv_name);
		tvPhone = (TextView)findViewById(R.id.tv_phone);
		agentImage = (RemoteImageView)findViewById(R.id.ri_agent);
		ivSms = (ImageView)findViewById(R.id.iv_sms);
		ivMsg = (ImageView)findViewById(R.id.iv_msg);
		ivCall = (ImageView)findViewById(R.id.iv_call);
		setMoreView();
		// This inflated view is the paging footer, whose text and spinner are updated while
		// loading.
		moreView = LayoutInflater.from(mContext).inflate(R.layout.more, null);
		tvMoreText = (TextView)moreView. findViewById(R.id.tv_more_text);
		loadingMoreView = (PageLoadingView40)moreView. findViewById(R.id.plv_loading_more);
		bottomLayout = (RelativeLayout)findViewById(R.id.rl_bottom);
		listLayout = (LinearLayout)findViewById(R.id.ll_list);
		// The footer is added before setAdapter, since older platform versions need that order.
		listView.addFooterView(moreView);
		adapter = new HouseAdapter(mContext,houseList,type);
		listView.setAdapter(adapter);
	}
	/**
	 * 加载数据
	 */
	private void onRefresh() {
		if (loadTask != null) {
			// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest
			// task appends rows.
			loadTask.cancel(true);
		}
		// An AsyncTask instance can execute only once, so every load needs a new task.
		loadTask = new HouseListTask();
		loadTask.execute();
	}
	/**
	 * 注册监听
	 */
	private void registerListener() {
		listView.setOnScrollListener(scrollListener);
		agentImage.setOnClickListener(clickListener);
		ivCall.setOnClickListener(clickListener);
		ivMsg.setOnClickListener(clickListener);
		ivSms.setOnClickListener(clickListener);
		// The two listeners differ only in the analytics label, and only one is registered per
		// type.
		if("esf".equals(type)){
			listView.setOnItemClickListener(agentItemClickListener);
		}else{
			listView.setOnItemClickListener(rentItemClickListener);
		}	
	}
	@Override
	protected void handleOnClickProgress() {
		super.handleOnClickProgress();
		// The retry tap on the progress view restarts from page 1.
		reload();
	}
	/**
	 * 刷新（重新加载数据）
	 */
	public void reload() {
		pageNum = 1;
		// The list is cleared and pushed to the adapter before the new request, so old rows vanish
		// at once.
		houseList.clear();
		adapter.setList(houseList);
		onRefresh();
	}

	/**
	 * Fetches one page in the background, then updates the list, the count, the agent bar and the
	 * paging footer on the UI thread.
	 */
	private class HouseListTask extends AsyncTask<Void, Void, AppListResult<HouseInfo>>
	{

		@Override
		protected AppListResult<HouseInfo> doInBackground(Void... params) {
			AppListResult<HouseInfo> list = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("page", "" + pageNum);
			// Must match the 20 used in onPostExecute's footer check.
			map.put("pagesize", "20");
			if ("esf".equals(type)) {
				map.put("messagename", "esflist");
			} else {
				map.put("messagename", "zflist");
			}
			map.put("gettype", "android");
			map.put("housetype", "jjr");
			map.put("purpose", "all");
			map.put("jkVersion", "2");
			map.put("city", city);
			map.put("agentid", agentId);
			try {
				// On any exception list stays null, and onPostExecute treats that as a failed
				// load.
				list = ApiClient.request(map, "houseinfo", HouseInfo.class, new ExtraParam[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The first page uses the full-screen progress; later pages use the footer indicator.
			if (pageNum == 1) {
				onPreExecuteProgress();
			} else {
				onScrollMoreView();
			}
			isLoading = true;
		}
		@Override
		protected void onPostExecute(AppListResult<HouseInfo> result) {
			super.onPostExecute(result);
			// An empty page counts as not loaded, just like a failed request.
			boolean loaded = (result != null) && (result.getList() != null) && result.getList().size() > 0;
			if (loaded) {
				houseList.addAll(result.getList());
				totalCount = Integer.parseInt(result.allcount);
				if ("esf".equals(type)) {
					tvCount.setText("共有" + totalCount + "套二手房源");
				} else {
					tvCount.setText("共有" + totalCount + "套租房房源");
				}
				adapter.setList(houseList);
				// 改变界面
				if (pageNum == 1) {
					onPostExecuteProgress();
				}
				isLoading = false;
				if(adInfo != null){
					// The list is placed above the bottom bar so the bar does not cover the last
					// rows.
					android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
					params.addRule(RelativeLayout.ABOVE,R.id.rl_bottom);
					listLayout.setLayoutParams(params);
					bottomLayout.setVisibility(View.VISIBLE);
					tvName.setText(adInfo.agentname+"("+adInfo.comname+")");
					tvPhone.setText(adInfo.mobilecode);
					agentImage.setImageUrl(adInfo.photourl, null);
					// The chat icon shows only when isckghbang is "1" and a recipient exists;
					// isOnLine "1" picks the online drawable.
					if ("1".equals(adInfo.isckghbang) && !StringUtils.isEmpty(adInfo.managername)) {
						ivSms.setVisibility(View.VISIBLE);
						if(	"1".equals(adInfo.isOnLine)){
							ivSms.setBackgroundResource(R.drawable.detail_sms);
						}else{
							ivSms.setBackgroundResource(R.drawable.detail_sms_offline);
						}
					} else {
						ivSms.setVisibility(View.GONE);
					}
				}else{
					bottomLayout.setVisibility(View.GONE);
				}
			} else {
				// An empty or failed result while connected shows the no-data message on page 1;
				// later pages mark the footer as failed.
				if (ToastUtils.isNetworkAvailable(mContext)) {
					if (pageNum > 1) {
						onScrollMoreViewFailed();
					} else if ("esf".equals(type)) {
						onExecuteProgressNoData("暂无二手房房源");
					} else {
						onExecuteProgressNoData("暂无租房房源");
					}
				} else {
					if (pageNum == 1) {
						// Offline on page 1, the first failure calls reload once and marks
						// retried; a second failure shows the error view.
						if (!retried) {
							reload();
							toast("网络不可用，系统已自动为您重新加载一次！");
							retried = true;
						} else {
							onExecuteProgressError();
						}
					} else {
						onScrollMoreViewFailed();
					}
				}
			}
			// Cleared on every outcome and set again only when the footer is re-added below.
			canLoadMore = false;
			// The footer is always removed first, then added back only while more rows remain.
			if(listView.getFooterViewsCount() > 0){
				listView.removeFooterView(moreView);
			}
			// With totalCount 45: page 1 gives 20 rows, 20 < 45 and 1*20 < 45, so the footer
			// returns and pageNum becomes 2. A failed page 2 checks (2-1)*20 = 20 < 45 and keeps
			// pageNum at 2. Page 3 with 5 rows makes 45 rows, so the footer stays hidden.
			if(adapter.getList() != null && totalCount > adapter.getList().size() && totalCount > ((loaded ? pageNum : pageNum - 1) * 20)){
				listView.addFooterView(moreView);
				// pageNum is advanced here, ahead of the request, only after a page loaded, so the
				// next task fetches the following page, or retries the page that failed.
				if (loaded) {
					pageNum++;
				}
				canLoadMore = true;
			}
			// Clears the flag after failures too, since only the success path clears it earlier.
			isLoading = false;
		}
	
	}

}
