/*
 * Pages through the rental listings of one agent, whose id and city arrive in the launching
 * Intent, twenty per page, beneath a contact bar for calling, chatting with or texting that agent.
 * HouseListLoadTask fetches a page and appends it to houses, the list the adapter shows; its
 * onPostExecute decides whether to re-add the footer and advance pageIndex. The scroll listener
 * then requests the next page once scrolling stops at the end, while reload restarts from page
 * one. Contact actions and listing taps report statistics through AdClickTracker as well as
 * acting.
 */
package com.alnevan.app.activity;

import com.alnevan.app.utils.ToastUtils;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevan.app.R;
import com.alnevan.app.activity.adpater.AgentHouseAdapter;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.e.AgentAdInfo;
import com.alnevan.app.chat.ChatActivity;
import com.alnevan.app.entity.HouseInfo;
import com.alnevan.app.entity.SearchResult2;
import com.alnevan.app.utils.AdClickTracker;
import com.alnevan.app.utils.HouseJsonUtils;
import com.alnevan.app.utils.ImageLoader;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.CallUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.view.PageLoadingView40;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 根据agentid，agentcity搜该经纪人/店长所有租房房源
 *
 */
public class ShopZFActivity extends BaseActivity {

	private FrameLayout rootView;// 根布局

	private RelativeLayout contactLayout;// 经纪人信息显示部分

	private TextView callPhoneView;// 打电话

	private TextView smsView;// 免费沟通

	private TextView msgView;// 发短信

	ImageView agentImage;// 头像

	private TextView nameText;// 名字

	private TextView phoneText;// 电话（经纪人名字）

	TextView countText;// 共有X套租房房源

	private TextView moreText;// 点击查看更多

	private String ckghBangFlag;
	/**
	 * "1" makes the free-chat button visible; any other value, null included, hides it.
	 */
	private String onlineFlag;
	private String username;
	private String agentName;
	private String agentUrl;

	/**
	 * Spinner inside the list footer, started when the next page is requested.
	 */
	private PageLoadingView40 moreLoadingView;

	/**
	 * Full-screen spinner inside progressView, used for page 1 only.
	 */
	private PageLoadingView40 loadingView;

	private TextView errorText;

	private Button refreshButton;

	private RelativeLayout invisibleLayout;

	private AgentHouseAdapter houseAdapter;

	/**
	 * Next page to request, starting at 1; it advances only after a page loads and more remain, so
	 * a failed page is requested again with the same number.
	 */
	protected int pageIndex = 1;

	/**
	 * Total reported by the server in allcount; the footer stays only while fewer listings than
	 * this are shown.
	 */
	protected int totalCount = 0;

	ListView listView;
	View progressView;
	protected View moreView;

	/**
	 * Shared with houseAdapter and only appended to; item-click positions index into it directly.
	 */
	List<HouseInfo> houses = new ArrayList<HouseInfo>();

	AgentAdInfo adInfo;

	String location;// 按钮位置

	HouseListLoadTask loadTask;

	/**
	 * 是否正在加载
	 */
	public boolean loadingMore;

	/**
	 * Allows one automatic reload of page 1 while offline; after that the retry button is shown
	 * instead.
	 */
	Boolean networkRetried = false;// 网络错误时，是否已经自动重试过

	/**
	 * Updated on every scroll event; true when the last visible row is the last item, footer
	 * included.
	 */
	private boolean atListEnd = false;// 标识是否滚动到底部

	/**
	 * True while the footer is attached and another page is due; the scroll listener consumes it
	 * to load that page once.
	 */
	private boolean pendingLoadMore = false;// 标识是否延迟加载旧的

	View.OnClickListener retryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			reload();
		}
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// 加载更多 直接返回
			if (view.equals(moreView))
				return;

			// With no header views, position maps straight into houses; the footer, which sits
			// after the last listing, was filtered out above.
			HouseInfo house = houses.get(position);
			// 无效数据 直接返回
			if (house == null || StringUtils.isNullOrEmpty(house.houseid))
				return;
			Intent intent = new Intent();
			// Shop and office listings add type cz to the detail intent; wt and villa listings add
			// nothing extra.
			if ("商铺".equals(house.purpose)) {
				intent.putExtra("type", "cz");
			} else if ("写字楼".equals(house.purpose)) {
				intent.putExtra("type", "cz");
			} else if ("wt".equalsIgnoreCase(house.housetype)) {

			} else if ("别墅".equals(house.purpose)) {

			}

			intent.putExtra("browse_house",
					HouseJsonUtils.toBrowseJson(house, "zf"));
			intent.putExtra("houseid", house.houseid);
			intent.putExtra("projcode", house.projcode);
			intent.putExtra("title", house.title);
			intent.putExtra("x", house.coord_x);
			intent.putExtra("y", house.coord_y);
			intent.putExtra("city", house.city);
			// 是否是方向经纪人的房源
			intent.putExtra("isdirectional", house.isdirectional);
			intent.putExtra("from", getIntent().getStringExtra("from"));

			// getParent returns null unless this activity is embedded in another.
			startActivityForAnima(intent, ShopZFActivity.this.getParent());
			AnalyticsTracker.trackEvent("3385-4.4.1-列表-我的租房房源列表页", "点击", "查看详情");
			// buildClickStatParams reports the click itself, so its returned map is not needed
			// here.
			buildClickStatParams(house);
		}
	};

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads the next page only when all four hold: a page is due, scrolling has stopped,
			// no load is running and the list is at its end. Clearing the flag keeps a second idle
			// event from loading again.
			if (pendingLoadMore && scrollState == SCROLL_STATE_IDLE
					&& !loadingMore && atListEnd) {
				handleOnClickMoreView();
				pendingLoadMore = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Example: first visible 9 and 12 visible rows with 21 items (20 listings plus footer)
			// gives 9 + 12 >= 21, so the end is reached.
			atListEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
		}
	};

	View.OnClickListener actionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_call_phone:// 打电话
				AnalyticsTracker.trackEvent("3385-4.4.1-列表-我的租房房源列表页", "点击", "打电话");
				// The dialog shows the number that is dialed, adInfo.mobilecode.
				if (!StringUtils.isNullOrEmpty(adInfo.mobilecode)) {
					// Nothing happens without a mobile number; with one, statistics are reported
					// and the call placed only after the user confirms.
					new AlertDialog.Builder(mContext)
							.setTitle("提示")
							.setMessage(
									"确认拨打"
											+ adInfo.mobilecode)
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}

									})
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// Both statistics records are sent before the dialer
											// is invoked.
											HashMap<String, String> mapAgentStatParams = buildAgentStatParams(
													adInfo, "call", "zf",
													location);
											new AdClickTracker()
													.report(mapAgentStatParams);

											HashMap<String, String> mapHouseStatParams = buildHouseStatParams("call");
											new AdClickTracker()
													.report(mapHouseStatParams);

											CallUtils
													.dial(mContext,
															adInfo.mobilecode,
															false);
										}
									}).create().show();
				}
				break;

			case R.id.tv_sms:// 免费沟通
				AnalyticsTracker.trackEvent("3385-4.4.1-列表-我的租房房源列表页", "点击", "免费沟通");
				Intent intent = new Intent();
				intent.setClass(mContext, ChatActivity.class);
				intent.putExtra("message", "我正在关注你店铺中的租房房源");
				intent.putExtra("send", true);
				intent.putExtra("to", adInfo.managername);
				intent.putExtra("houseid", "-1");
				intent.putExtra("agentId", adInfo.agentid);
				intent.putExtra("agentcity",
						getIntent().getStringExtra("agentcity"));
				intent.putExtra("agentname", adInfo.agentname);

				// Statistics go out with the same type, chat, in both records before the chat
				// screen starts.
				HashMap<String, String> mapAgentStatParams = buildAgentStatParams(
						adInfo, "chat", "zf", location);
				new AdClickTracker().report(mapAgentStatParams);

				HashMap<String, String> mapHouseStatParams = buildHouseStatParams("chat");
				new AdClickTracker().report(mapHouseStatParams);

				mContext.startActivity(intent);
				break;

			case R.id.tv_msg:
				AnalyticsTracker.trackEvent("3385-4.4.1-列表-我的租房房源列表页", "点击", "发短信");
				// Without a mobile number the click records only the analytics event.
				if (!StringUtils.isNullOrEmpty(adInfo.mobilecode)) {

					// Statistics are sent before checking for an SMS app, so they are reported
					// even when the toast below ends the action.
					HashMap<String, String> mapAgentStatParams1 = buildAgentStatParams(
							adInfo, "sms", "zf", location);
					new AdClickTracker().report(mapAgentStatParams1);

					HashMap<String, String> mapHouseStatParams2 = buildHouseStatParams("sms");
					new AdClickTracker().report(mapHouseStatParams2);

					Intent it = new Intent(Intent.ACTION_SENDTO, Uri
							.parse("smsto:" + adInfo.mobilecode));
					if (mContext.getPackageManager().resolveActivity(it,
							0) == null) {// 判断系统中是否有发短信应用
						Toast.makeText(mContext, "系统不支持此功能", Toast.LENGTH_SHORT)
								.show();
						break;
					}
					it.putExtra("sms_body",
							"我想咨询你店铺中的租房房源，请尽快与我联系【示例房产】".toString());

					mContext.startActivity(it);
					break;
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.zf_fangyuan_list, 1);
		setHeaderBar(getIntent().getStringExtra("agentname") + "的租房房源");
		ckghBangFlag = getIntent().getStringExtra("isckghbang");
		onlineFlag = getIntent().getStringExtra("isOnline");
		username = getIntent().getStringExtra("username");
		agentName = getIntent().getStringExtra("agentname");
		agentUrl = getIntent().getStringExtra("agenturl");

		// initViews adds the footer before setAdapter. On Android before 4.4, setAdapter wraps the
		// adapter for footers only if one is already attached, and the later remove and re-add in
		// onPostExecute depend on that wrapping.
		initViews();

		// Button position, passed on unchanged into the agent statistics.
		location = getIntent().getStringExtra("location");

		houseAdapter = new AgentHouseAdapter(mContext, houses, getIntent()
				.getStringExtra("from"));
		listView.setAdapter(houseAdapter);

		// pageIndex is 1 here, so this first task's onPreExecute shows the full-screen progress.
		loadTask = new HouseListLoadTask();
		loadTask.execute();

		AnalyticsTracker.trackPage("3385-4.4.1-列表-我的租房房源列表页");

	}

	private void initViews() {
		progressView = (View) findViewById(R.id.agentlist_progress);
		countText = (TextView) findViewById(R.id.tv_count);
		listView = (ListView) findViewById(R.id.lv_agent);
		setMoreView();
		// Inflated with no parent because it only ever lives as the list footer, which
		// onPostExecute removes and re-adds.
		moreView = LayoutInflater.from(mContext).inflate(R.layout.more, null);
		moreText = (TextView) moreView.findViewById(R.id.tv_more_text);
		moreLoadingView = (PageLoadingView40) moreView
				.findViewById(R.id.plv_loading_more);

		loadingView = (PageLoadingView40) progressView
				.findViewById(R.id.plv_loading);
		errorText = (TextView) progressView.findViewById(R.id.tv_load_error);
		refreshButton = (Button) progressView.findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(retryListener);

		listView.addFooterView(moreView);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(itemClickListener);

		invisibleLayout = (RelativeLayout) findViewById(R.id.rl_invisible);
		rootView = (FrameLayout) findViewById(R.id.rootview);

		contactLayout = (RelativeLayout) findViewById(R.id.rl_lianxiren);
		agentImage = (ImageView) findViewById(R.id.iv_agent);
		agentImage.setVisibility(View.VISIBLE);
		nameText = (TextView) findViewById(R.id.tv_name);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		if (StringUtils.isNotEmpty(agentName)) {
			phoneText.setText(agentName);
		}
		nameText.setVisibility(View.GONE);
		// The agent record from the Intent supplies the number, ids and names that the contact
		// actions and the house statistics read.
		adInfo = (AgentAdInfo) getIntent().getSerializableExtra("ad");

		callPhoneView = (TextView) findViewById(R.id.tv_call_phone);
		smsView = (TextView) findViewById(R.id.tv_sms);
		msgView = (TextView) findViewById(R.id.tv_msg);
		callPhoneView.setOnClickListener(actionClickListener);
		smsView.setOnClickListener(actionClickListener);
		msgView.setOnClickListener(actionClickListener);

		// 经纪人是否在线
		if (!StringUtils.isNullOrEmpty(onlineFlag) && "1".equals(onlineFlag)) {
			smsView.setVisibility(View.VISIBLE);
		} else {
			smsView.setVisibility(View.GONE);
			msgView.setBackgroundResource(R.drawable.btn_bottom_bg_yellow);
		}
		ImageLoader.display(
				StringUtils.resizeImageUrl(agentUrl, 75, 100,
						new boolean[] { true }), agentImage,
				R.drawable.agent_default);
	}

	/**
	 * 当前视图置为加载更多时的状态：加载中
	 */
	@Override
	protected void handleOnClickMoreView() {
		// Reached from the scroll listener; pageIndex already points at the next page because
		// onPostExecute advanced it.
		moreLoadingView.startLoading();
		moreLoadingView.setVisibility(View.VISIBLE);
		moreText.setText("正在获取更多经纪人…");
		AnalyticsTracker.trackEvent("3385-4.4.1-列表-我的租房房源列表页", "滑动", "查看更多");
		loadPage();
	}

	/**
	 * Page-1 loading state: the spinner is visible, and the error text and retry button stay
	 * hidden until showRetryButton or showEmptyState.
	 */
	protected void showProgress() {
		progressView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		errorText.setVisibility(View.INVISIBLE);
		refreshButton.setVisibility(View.INVISIBLE);
	}

	protected void hideProgress() {
		// The fade does not fill after, so the view would snap back to full opacity; setting it
		// GONE when the animation ends keeps it hidden.
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
		aa.setDuration(400);
		progressView.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				progressView.setVisibility(View.GONE);
			}

		});
	}

	protected void showRetryButton() {
		loadingView.stopLoading();
		// Both views share one 500 ms fade-in and become VISIBLE only when it ends, having been
		// INVISIBLE since showProgress.
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		aa.setDuration(500);
		refreshButton.startAnimation(aa);
		errorText.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				refreshButton.setVisibility(View.VISIBLE);
				errorText.setVisibility(View.VISIBLE);
			}

		});
	}

	/**
	 * 从第一页重新搜索
	 */
	public void reload() {
		// Only the page number is reset; houses keeps its contents and new results are appended to
		// it.
		pageIndex = 1;
		loadPage();
	}

	private void loadPage() {
		// Cancelling stops the older task's onPostExecute from running, so a superseded page is
		// never appended.
		if (loadTask != null)
			loadTask.cancel(true);
		loadTask = new HouseListLoadTask();
		loadTask.execute();
	}

	// 经纪人信息
	private HashMap<String, String> buildAgentStatParams(AgentAdInfo agent,
			String type, String channel, String location) {
		// Record for the agent event: the agent's name goes in as username, the city comes from
		// the Intent's agentcity, and type is call, chat or sms from the contact listener.
		HashMap<String, String> mapAgentStatParams = new HashMap<String, String>();
		mapAgentStatParams.put("messagename", "Tongji_agenterAD");
		mapAgentStatParams.put("username", agent.agentname);
		mapAgentStatParams
				.put("city", getIntent().getStringExtra("agentcity"));
		mapAgentStatParams.put("agentid", agent.agentid);
		mapAgentStatParams.put("type", type);
		mapAgentStatParams.put("location", location);
		mapAgentStatParams.put("channel", channel);
		return mapAgentStatParams;
	}

	// 房源信息
	private HashMap<String, String> buildHouseStatParams(String type) {
		// Record for the house event, fixed to rentals and the shop channel, with the agent's
		// mobile number and id taken from adInfo.
		HashMap<String, String> mapHouseStatParams = new HashMap<String, String>();
		mapHouseStatParams.put("messagename", "Tongji_houseinfo");
		mapHouseStatParams.put("city", getIntent().getStringExtra("agentcity"));
		mapHouseStatParams.put("housetype", "zf");
		mapHouseStatParams.put("type", type);
		mapHouseStatParams.put("phone", adInfo.mobilecode);
		mapHouseStatParams.put("channel", "shop");
		mapHouseStatParams.put("agentid", adInfo.agentid);
		LogUtils.debug("url", "================from");
		return mapHouseStatParams;
	}

	private HashMap<String, String> buildClickStatParams(HouseInfo info) {
		// Unlike the other two builders, this one reports its record before returning it; the
		// listing fields come from the tapped listing.
		HashMap<String, String> mapHouseStatParams = new HashMap<String, String>();
		mapHouseStatParams.put("messagename", "Tongji_houseinfo");
		mapHouseStatParams.put("type", "click");
		mapHouseStatParams.put("channel", "shop");
		mapHouseStatParams.put("houseid", info.houseid);
		mapHouseStatParams.put("newcode", info.projcode);
		mapHouseStatParams.put("city", info.city);
		mapHouseStatParams.put("phone", info.mobilephone);
		mapHouseStatParams.put("agentid", info.agentcode);
		mapHouseStatParams.put("housefrom", info.housetype);
		mapHouseStatParams.put("housetype", "zf");
		new AdClickTracker().report(mapHouseStatParams);
		return mapHouseStatParams;
	}

	/**
	 * 显示无数据状态
	 */
	public void showEmptyState() {
		// Hides the root layout and turns the progress area into a message: spinner and retry
		// button gone, with the error text showing that there are no listings.
		rootView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		refreshButton.setVisibility(View.GONE);
		errorText.setVisibility(View.VISIBLE);
		errorText.setText("暂无租房房源");
	}

	private class HouseListLoadTask extends
			AsyncTask<Void, Void, SearchResult2<HouseInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Page 1 takes over the view with full progress; later pages show loading in the
			// footer.
			if (pageIndex == 1) {
				showProgress();
			} else {
				onScrollMoreView();
			}
			loadingMore = true;
		}

		@Override
		protected SearchResult2<HouseInfo> doInBackground(Void... params) {
			SearchResult2<HouseInfo> result = null;
			HashMap<String, String> mapRequest = new HashMap<String, String>();
			// This page size of 20 must match the 20 used in the footer test in onPostExecute.
			mapRequest.put("page", pageIndex + "");
			mapRequest.put("pagesize", "20");
			mapRequest.put("messagename", "zflist");
			mapRequest.put("gettype", "android");
			mapRequest.put("housetype", "jjr");
			mapRequest.put("purpose", "all");
			mapRequest.put("jkVersion", "2");
			mapRequest.put("city", getIntent().getStringExtra("agentcity"));// 经纪人所在城市
			mapRequest.put("agentid", getIntent().getStringExtra("agentId"));// 经纪人id

			try {
				// Exceptions leave the result null, which onPostExecute treats as a failed page.
				result = ApiClient.getSearchResult(mapRequest, "houseinfo", HouseInfo.class, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(SearchResult2<HouseInfo> result) {
			super.onPostExecute(result);
			// A page counts as loaded only when it has at least one listing; an empty list takes
			// the failure path.
			boolean loaded = result != null && result.getList() != null
					&& result.getList().size() > 0;
			if (loaded) {
				houses.addAll(result.getList());
				// allcount is parsed as a decimal integer and drives both the count text and the
				// footer test.
				totalCount = Integer.parseInt(result.allcount);
				countText.setText("共有" + totalCount + "套租房房源");
				houseAdapter.setList(houses);
				if (pageIndex == 1) {
					hideProgress();
				}
				loadingMore = false;
			} else {
				// While the network is up, an empty or failed result shows the empty state on page
				// 1; later pages mark the footer as failed.
				if (ToastUtils.isNetworkAvailable(mContext)) {
					if (pageIndex == 1) {
						showEmptyState();
					} else {
						onScrollMoreViewFailed();
					}
				} else {
					if (pageIndex == 1) {
						// When offline on page 1, the first failure reloads once on its own; later
						// failures show the retry button.
						if (!networkRetried) {
							reload();
							toast("网络不可用，系统已自动为您重新加载一次！");
							networkRetried = true;
						} else
							showRetryButton();
					} else {
						onScrollMoreViewFailed();
					}
				}
			}
			pendingLoadMore = false;

			// The footer is always detached first and re-added only when another page is due, so
			// it never appears twice and is gone once all listings are in.
			if (listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(moreView);
			}
			// Pages fetched are pageIndex after a load and pageIndex - 1 after a failure. With
			// allcount 45: page 1 loads 20, and 45 > 20 and 45 > 1 * 20, so the footer returns and
			// pageIndex becomes 2. If page 2 fails, 45 > 1 * 20 re-adds the footer with pageIndex
			// still 2. If page 2 loads, 40 are shown and pageIndex becomes 3; page 3 brings 45 and
			// no footer follows.
			if (houseAdapter.getList() != null
					&& totalCount > houseAdapter.getList().size()
					&& totalCount > (loaded ? pageIndex : pageIndex - 1) * 20) {
				listView.addFooterView(moreView);
				if (loaded)
					pageIndex++;
				pendingLoadMore = true;
			}
			// Cleared on every path, including the failure paths that skip the assignment above.
			loadingMore = false;
		}
	}
}
