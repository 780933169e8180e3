package com.alnevan.app.activity;

import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.alnevan.app.CKghApp;
import com.alnevan.app.activity.adpater.HouseListAdapter;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.entity.AgentStatus;
import com.alnevan.app.entity.HouseInfo2;
import com.alnevan.app.entity.KeywordInfo;
import com.alnevan.app.entity.PlaceInfo;
import com.alnevan.app.entity.RequestParam;
import com.alnevan.app.entity.SearchResult2;
import com.alnevan.app.entity.db.CityInfo;
import com.alnevan.app.entity.db.JiajuXFListADInfo;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.utils.AdClickTracker;
import com.alnevan.app.utils.ImageLoader2;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.view.CKghScrollView;
import com.alnevan.app.view.MultipleTextViewForXFList;
import com.alnevan.app.view.NewNavigationBar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 新房列表Activity
 */
public class XFListActivity extends FragmentBaseActivity implements
        View.OnLayoutChangeListener, com.alnevan.app.manager.TaskManager.TaskListener,
		MultipleTextViewForXFList.MultipleTextViewListener, NewNavigationBar.NavigationListener {

	public static XFListActivity instance;
	public static String[] sharedValues;
	public static int sharedIndex = 0;
	public String fromSource;
	HashMap<String, String> paramsMap;
	private ListView listView;
	private HouseListAdapter adapter;
	private ArrayList<com.alnevan.app.view.fragment.popMenu.PopMenuData.Item> popMenuItems;
	private String railwayFlag;
	private String cityName2;
	private CityInfo cityInfo;
	private View adView;
	private String[] optionValues;
	private String selectedValue;
	private ImageView brandAdImage;
	private ImageView brandAdImageAlt;
	private ImageView adImage;
	private TextView brandAdText;
	private TextView adProjectView;
	private TextView adNumView;
	private TextView activeView;
	private TextView adProjectViewAlt;
	private TextView adAddressViewAlt;
	private TextView brandNameView;
	private TextView allBrandNameView;
	private String adUrl;
	private String brandNewCode;
	private String brandDisplayName;
	private String schoolId;// 学校id
	private String schoolType;// 学校类型
	private String discountFlag;
	private LinearLayout adBannerLayout;
	private LinearLayout allBrandLayout;
	private CKghScrollView scrollView;
	private TextView firstHeaderView;
	private TextView footerTextTwo;
	private String sourceTag;
	public ArrayList<JiajuXFListADInfo> adInfoArrayList;
	View topView;
	View bottomView;
	Sift sift;
	public String pageName = "3385-8.4.2-新房列表-android";
	final String trackTag;
	protected int currentPage;
	ArrayList<HouseInfo2> houseList;
	int totalCount;
	private boolean filterChanged;
	private boolean hasSearched;
	private HashMap<String, String> agentStatusMap;
	private boolean dataLoaded;
	private Boolean hasPositionSearch;
	private boolean hasDistrictFilter;
	private boolean hasSixteenOrMore;
	public int listPosition;

	/** 请求关键字列表 */
	private class SearchKeywordsTask extends
			AsyncTask<Void, Void, ArrayList<KeywordInfo>> {

		@Override
		protected ArrayList<KeywordInfo> doInBackground(Void... params) {
			HashMap<String, String> params2 = new HashMap<String, String>();
			params2.put("messagename", "esf_searchKeywords");
			params2.put("bu", "xf");
			params2.put("keyword", sift.keyword);
			params2.put("city", currentCity);
			ArrayList<KeywordInfo> keywordList = null;
			try {
				keywordList = ApiClient.getList(params2, "data", KeywordInfo.class, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return keywordList;
		}

		@Override
		protected void onPostExecute(ArrayList<KeywordInfo> result) {
			showKeywords(result);
		}

		protected void showKeywords(ArrayList<KeywordInfo> keywordList) {
			super.onPostExecute(keywordList);
			// Each finished side request lowers listPosition by one and hands the new count to the
			// adapter. This runs before any result check, so a failed or empty response still
			// counts as done.
			listPosition--;
			adapter.setRequestCount(listPosition);
			if (keywordList != null && keywordList.size() > 0) {
				if (keywordList.size() >= 2) {
					if (hasDistrictFilter) {
						// 在第5位（及满足条件时第15位）插入热门关键词条目
						HouseInfo2 houseInfo = new HouseInfo2();
						houseInfo.category = "hot";
						// The row at 5 is inserted first, so index 15 is counted after that shift.
						// The same "hot" object can appear twice in the list. This only happens
						// with a district filter and at least two keywords. The second row also
						// needs at least six keywords.
						if (houseList.size() > 5) {
							houseList.add(5, houseInfo);
						}
						if (keywordList.size() >= 6) {
							if (hasSixteenOrMore && houseList.size() > 15) {
								houseList.add(15, houseInfo);
							}
						} 

						adapter.setKeywords(keywordList);
						adapter.update(houseList);
					}
				}
			}
		}
	}

	/** 请求家居广告 */
	private class JiajuAdTask extends
			AsyncTask<Void, Void, SearchResult2<JiajuXFListADInfo>> {

		@Override
		protected SearchResult2<JiajuXFListADInfo> doInBackground(Void... params) {
			HashMap<String, String> params2 = new HashMap<String, String>();
			params2.put("messagename", "newhouselistJiaJuAD");
			params2.put("city", sift.city);
			SearchResult2<JiajuXFListADInfo> searchResult = null;
			try {
				searchResult = ApiClient.getSearchResult(params2, "JiajuAD",
						JiajuXFListADInfo.class, "xf", "sf2014.jsp", new RequestParam[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return searchResult;
		}

		@Override
		protected void onPostExecute(SearchResult2<JiajuXFListADInfo> result) {
			onJiajuAdLoaded(result);
		}

		protected void onJiajuAdLoaded(SearchResult2<JiajuXFListADInfo> result) {
			super.onPostExecute(result);
			// Counted down before the result is checked, the same as the other side requests.
			listPosition--;
			adapter.setRequestCount(listPosition);
			if (result != null && result.getList().size() > 0) {
				adInfoArrayList = result.getList();
				// The ad is inserted only when the adapter accepts the first item's ClickUrl. The
				// ad list is stored either way.
				if (adapter.canShowAd(result.getList().get(0).ClickUrl)) {
					insertJiajuAd(adInfoArrayList);
					adapter.update(houseList);
				}
			}
		}
	}

	/** 品牌广告 */
	public class BrandAdTask extends
			AsyncTask<Void, Void, SearchResult2<HouseInfo2>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected SearchResult2<HouseInfo2> doInBackground(Void... params) {
			try {
				HashMap<String, String> params2 = new HashMap<String, String>();
				params2.put("messagename", "GetBrandAd");
				params2.put("isneedad", "0");
				params2.put("city", cityInfo.cn_city);
				// Sent as width "X" height in pixels, for example 1080X1920.
				DisplayMetrics dm = getResources().getDisplayMetrics();
				params2.put("resolution", dm.widthPixels + "X"
						+ dm.heightPixels);
				params2.put("adtype", "1");
				params2.put("phonetype", "android");
				params2.put("location", "newhouseSearch");
				params2.put("name", sift.keyword);
				params2.put("plat", "app");
				params2.put("getorder", String.valueOf(CKghApp.adOrder));
				try {
					return ApiClient.getSearchResult(params2, "data",
							HouseInfo2.class, "xf", "sf2014.jsp", new RequestParam[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(SearchResult2<HouseInfo2> result) {
			onBrandAdLoaded(result);
		}

		protected void onBrandAdLoaded(SearchResult2<HouseInfo2> result) {
			super.onPostExecute(result);
			// Counted down before the result is checked, the same as the other side requests.
			listPosition--;
			adapter.setRequestCount(listPosition);
			// 添加广告头布局
			if (result != null && result.getList().size() > 0) {
				// Removes the earlier adView first when more than one header is present, so
				// repeated loads do not stack it.
				if (listView.getHeaderViewsCount() > 1) {
					listView.removeHeaderView(adView);
				}
				listView.addHeaderView(adView);

				HouseInfo2 houseNow = result.getList().get(0);
				// 单个楼盘品牌馆广告
				if (!StringUtils.isNullOrEmpty(houseNow.adType) && "single".equals(houseNow.adType)) {
					adUrl = houseNow.link;
					brandDisplayName = houseNow.shortName + "品牌馆";
					brandNewCode = houseNow.newcode;
					ImageLoader2.loadImage(houseNow.logo, brandAdImage, 0);
					adBannerLayout.setVisibility(View.VISIBLE);
					brandAdText.setText(houseNow.slogan);
					activeView.setText(houseNow.projActive);
					adImage.setBackground(loadDrawableFromUrl(houseNow.picAddress));
					adProjectView.setText(houseNow.title);
					// An empty price shows "售价待定" instead of a number and unit.
					if (StringUtils.isNullOrEmpty(houseNow.price_num)) {
						adNumView.setText("售价待定");
					} else {
						adNumView.setText(houseNow.price_num + " " + houseNow.price_unit);
					}
					brandNameView.setText(houseNow.shortName + "品牌馆");
					adBannerLayout.setBackground(loadDrawableFromUrl(houseNow.headImage));
				} else if (!StringUtils.isNullOrEmpty(houseNow.adType) && "all".equals(houseNow.adType)) {
					adUrl = houseNow.link;
					brandDisplayName = houseNow.shortName + "品牌馆";
					ImageLoader2.loadImage(houseNow.logo, brandAdImageAlt, 0);
					allBrandLayout.setVisibility(View.VISIBLE);
					allBrandLayout.setBackground(loadDrawableFromUrl(houseNow.headImage));
					adAddressViewAlt.setText(houseNow.moreInfo);
					allBrandNameView.setText(houseNow.shortName + "品牌馆");
					adProjectViewAlt.setText(houseNow.slogan);
				}
			}
		}
	}

	/** 查询广告条 */
	public class AdListTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String responseJson = null;
			try {
				HashMap<String, String> params2 = new HashMap<String, String>();
				params2.put("messagename", "getAdList");
				params2.put("city", cityInfo.cn_city);
				DisplayMetrics dm = getResources().getDisplayMetrics();
				params2.put("resolution", dm.widthPixels + "X"
						+ dm.heightPixels);
				params2.put("adtype", "1");
				params2.put("phonetype", "android");
				params2.put("location", "newhouseSearch");
				params2.put("getorder", String.valueOf(CKghApp.adOrder));
				responseJson = ApiClient.getString(params2, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseJson;
		}

		@Override
		protected void onPostExecute(String result) {
			onAdListLoaded(result);
		}

		protected void onAdListLoaded(String responseJson) {
			super.onPostExecute(responseJson);
			// Counted down before the null check, so a failed ad list request is still counted.
			listPosition--;
			adapter.setRequestCount(listPosition);
			if (responseJson == null) {
				return;
			}
			SearchResult2 placeSearchResult = loadPlaceInfo(responseJson);
			if (placeSearchResult == null || placeSearchResult.getList() == null
					|| placeSearchResult.getList().size() <= 0) {
				return;
			}
			// The order is advanced only after a non-empty ad list. The next GetBrandAd or
			// getAdList request sends it as getorder.
			CKghApp.adOrder = CKghApp.adOrder + 1;
			handleResult(placeSearchResult);
			// 广告展示统计
			if (!StringUtils.isNullOrEmpty(((PlaceInfo) placeSearchResult.getList().get(0)).PlaceID)) {
				new AdClickTracker().report(((PlaceInfo) placeSearchResult.getList().get(0)).PlaceID);
			}

		}
	}

	/**
	 * 查询当前页面顾问实时状态
	 */
	private class AgentStatusTask extends
			AsyncTask<String, Void, AgentStatus> {

		XFListActivity activity;
		// 当前页面楼盘编号
		private String[] agentCodes;

		@Override
		protected AgentStatus doInBackground(String... params) {
			AgentStatus agentStatus = null;
			// params[0] holds ';'-joined project codes and params[1] holds ';'-joined agent names.
			// Both are required.
			if (StringUtils.isNullOrEmpty(params[0]) || StringUtils.isNullOrEmpty(params[1])) {
				return agentStatus;
			}
			HashMap<String, String> params2 = new HashMap<String, String>();
			String agentCodesStr = params[0];
			String agentNamesStr = params[1];
			// Everything from the last ';' on is dropped, so input is expected to end with ';'.
			// For example, "A1;B2;" becomes "A1;B2" and then {"A1","B2"}. Without the trailing
			// ';', the last code is cut off.
			int semiIndex = agentCodesStr.lastIndexOf(";");
			if (semiIndex > -1) {
				agentCodesStr = agentCodesStr.substring(0, semiIndex);
			}
			int semiIndex2 = agentNamesStr.lastIndexOf(";");
			if (semiIndex2 > -1) {
				agentNamesStr = agentNamesStr.substring(0, semiIndex2);
			}
			agentCodes = agentCodesStr.split(";");
			// The activity field must be assigned before execute(); it is read here without a
			// check.
			params2.put("city", activity.cityName2);
			params2.put("zygwusername", agentNamesStr);
			params2.put("messagename", "getAgentStatus_newhouse");
			params2.put("type", "xf");
			try {
				agentStatus = ApiClient.getBean(params2, AgentStatus.class, "sc_tb", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return agentStatus;
		}

		@Override
		protected void onPostExecute(AgentStatus result) {
			onAgentStatusLoaded(result);
		}

		protected void onAgentStatusLoaded(AgentStatus result) {
			super.onPostExecute(result);
			if (result == null) {
				return;
			}
			try {
				String[] agentOnlineStatus;
				// A single status without ';' still becomes a one-element array.
				if (result.isOnline.indexOf(";") > -1) {
					agentOnlineStatus = result.isOnline.split(";");
				} else {
					agentOnlineStatus = new String[] { result.isOnline };
				}
				// Cleared so statuses from the previous page do not carry over.
				activity.agentStatusMap.clear();
				// Statuses are matched to codes by position. If there are more statuses than
				// codes, the index throws and the surrounding catch ends the update without
				// refreshing the adapter.
				for (int i = 0; i < agentOnlineStatus.length; i++) {
					activity.agentStatusMap.put(agentCodes[i],
							agentOnlineStatus[i]);
				}
				for (int i = 0; i < agentCodes.length; i++) {
					// 从后面开始匹配
					for (int j = activity.houseList.size() - 1; j >= 0; j--) {
						HouseInfo2 houseInfo2 = activity.houseList.get(j);
						if (StringUtils.isNullOrEmpty(houseInfo2.newCode))
							continue;
						if (houseInfo2.newCode.equals(agentCodes[i])) {
							houseInfo2.isOnLine = activity.agentStatusMap
									.get(houseInfo2.newCode);
							break;
						}
					}
				}
				activity.adapter.update(activity.houseList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 请求特价房数据 */
	private class AdditionalLoadTask extends
			AsyncTask<Void, Void, SearchResult2<HouseInfo2>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected SearchResult2<HouseInfo2> doInBackground(
				Void... params) {
			SearchResult2<HouseInfo2> searchResult2 = null;
			Map<String, String> params2 = new HashMap<String, String>();
			params2.put("messagename", "newhouselisttejia");
			params2.put("strCity", cityName2);
			try {
				searchResult2 = ApiClient.getSearchResult(params2, "hit",
						HouseInfo2.class, "xf", "sf2014.jsp", new RequestParam[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return searchResult2;
		}

		protected void onPostExecute(SearchResult2<HouseInfo2> result) {
			onSpecialOffersLoaded(result);
		}

		protected void onSpecialOffersLoaded(
				SearchResult2<HouseInfo2> searchResult2) {
			super.onPostExecute(searchResult2);
			// Counted down even when the special-offer result is null.
			listPosition--;
			adapter.setRequestCount(listPosition);
			if (searchResult2 != null) {
				adapter.setSpecialOffers(searchResult2.getList().size(),
						searchResult2.getList(), searchResult2.linkurl);
				for (int i = 0; i < searchResult2.getList().size(); i++) {
				}
			}
			// The list is refreshed even when the special-offer request failed.
			adapter.update(houseList);
		}
	}

	/** 请求列表数据 */
	private class HouseListTask extends
			AsyncTask<Void, Void, SearchResult2<HouseInfo2>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			listView.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			// Page 1 clears the two text headers and shows the full loading view. Later pages only
			// show the footer loader.
			if (currentPage == 1) {
				listView.removeHeaderView(firstHeaderView);
				listView.removeHeaderView(footerTextTwo);
				showLoading();
			} else {
				showFooterLoading();
			}
		}

		@Override
		protected SearchResult2<HouseInfo2> doInBackground(
				Void... params) {
			// 构建请求参数
			HashMap<String, String> params2 = com.alnevan.app.activity.base.SiftParamsBuilder.build(sift, ""
					+ currentPage);
			params2.put("correctcategory", "1");
			params2.put("esfposition", "1");
			params2.put("shujuliu_ad_platform", "android");
			// hasPositionSearch is a Boolean. It must be set before the task runs, because
			// unboxing null throws here.
			if (hasPositionSearch) {
				params2.put("iskuaishai", "1");
			} else {
				params2.put("iskuaishai", "0");
			}
			if ("1".equals(railwayFlag)) {
				params2.put("israilway", "1");
			}
			// The lowest-price flag needs both the 总价 price type and a price value.
			if ("总价".equals(sift.siftpriceType)
					&& !StringUtils.isNullOrEmpty(sift.price)) {
				params2.put("ishxlowestprice", "1");
			}
			params2.put("showds", "1");
			// 推送消息
			if ("push".equals(fromSource)) {
				StringUtils.appendPushParams(params2);
			}
			// 如果选择学区房
			if (!StringUtils.isNullOrEmpty(schoolId)) {
				params2.put("isxuequ", "1");
				// 不限
				if (StringUtils.isNullOrEmpty(schoolType)
						|| "不限".equals(schoolType)) {
				} else {
					// A schoolId of "0" means no particular school. In that case the school type
					// is sent instead. It is looked up in paramsMap first, then through
					// ActivityNavigator, and omitted if neither gives a code.
					if (!"0".equals(schoolId)) {
						params2.put("schoolid", schoolId);
					} else {
						if (!paramsMap.isEmpty()
								&& !StringUtils.isNullOrEmpty(paramsMap
										.get(schoolType))) {
							params2.put("schooltype",
									paramsMap.get(schoolType));
						} else {
							String schoolTypeName = com.alnevan.app.activity.base.ActivityNavigator
									.getSchoolTypeCode(schoolType);
							if (!StringUtils.isNullOrEmpty(schoolTypeName)) {
								params2.put("schooltype", schoolTypeName);
							}
						}
					}
				}
			}

			// 优惠
			if (!StringUtils.isNullOrEmpty(discountFlag)) {
				params2.put("isyouhui", discountFlag);
			}
			params2.put("AndroidPageFrom", "xflist");
			// 第一页请求信息流
				if (currentPage == 1) {
					params2.put("feedStream","1");
				}

			// 按距离排序且不是附近时，清空排序参数
			try {
				if (!StringUtils.isNullOrEmpty(sift.orderby)) {
					// orderby is expected as "label;key", for example "距离;dis". A value without
					// ';' throws here and the empty catch leaves the sort as built.
					String orderbyStr = sift.orderby.split(";")[1];
					if ("dis".equals(orderbyStr)
							&& !"附近".equals(sift.district)) {
						params2.put("strSort", "");
					}
				}
			} catch (Exception e) {

			}
			// Tracking runs before filterChanged is reset, so the tracked parameters never include
			// searchLocationInApp.
			if (filterChanged || hasSearched) {
				trackSearch(params2);
			}
			if (filterChanged) {
				// Reset on the background thread, so the quick_list marker is sent only on the
				// first request after a filter change.
				filterChanged = false;
				params2.put("searchLocationInApp", "quick_list");
			}
			SearchResult2<HouseInfo2> searchResult2 = null;
			try {
				searchResult2 = ApiClient.getSearchResult(params2, "hit",
						HouseInfo2.class, "xf", "sfservice.jsp", new RequestParam[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return searchResult2;
		}

		@Override
		protected void onPostExecute(SearchResult2<HouseInfo2> result) {
			handleResult(result);
		}

	}

}
