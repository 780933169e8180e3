package com.alnevan.app.activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alnevan.app.R;
import com.alnevan.app.activity.adpater.SiftAdapter;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.config.AppConstants;
import com.alnevan.app.entity.AdItem;
import com.alnevan.app.entity.ApiResponse;
import com.alnevan.app.entity.ConditionResult;
import com.alnevan.app.entity.HouseBean;
import com.alnevan.app.entity.HouseInfo2;
import com.alnevan.app.entity.db.CityInfo;
import com.alnevan.app.entity.db.KeywordHistory;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.entity.db.Subwaynew;
import com.alnevan.app.utils.ImageLoader2;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.TaskUtils;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.view.NewNavigationBar;
import com.alnevan.app.view.fragment.popMenu.PopMenuView;
import com.alnevan.usertrack.FUTAnalytics;
import com.alnevan.usertrack.TrackConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XFSecondaryListActivity extends FragmentBaseActivity implements View.OnLayoutChangeListener, NewNavigationBar.NavigationListener {
    private NewNavigationBar mNavigationBar;

	private HouseLoadTask2 mPriceTask;

	private GuessLikeTask mSubwayTask;
    private RelativeLayout bottomLayout;
	private TextView kaipanMessageText;
	private String selectedCityName;
	private String schoolName;

	private Sift mSift;
	private ArrayList<Integer> districtIndexes;
	private ArrayList<Integer> areaIds;
	private ArrayList<Integer> selectedIndexes;
	private ArrayList<Integer> roomIds;
	LayoutInflater inflater;
	public String pageId = "3385-8.4.0-\u65b0\u623f\u7535\u5546\u5217\u8868\u9875-android";
	private String pageTag;

	private SharedPreferences prefs;
	public List<HouseInfo2> houseList;


    private SiftAdapter siftAdapter;

    private boolean isQuickSearch;
	private Boolean isSideBarVisible;
	private boolean isFilterShown;
	private CityInfo cityInfo;
	View rootView;

	private List<Subwaynew> mSubWayList;
	private String[] priceLabels;
	public ArrayList<String> mSiftList;
	public ArrayList<String> mSiftKeys;

	private String featureFilterValue;
	private String schoolName2;
	HouseBean houseBean;
	String cityCode;
	String pageKey;
	String pageTag2;
	String firstBannerUrl;
	String link2;
	String link3;
	public Boolean confirmed;
	private ArrayList<HouseBean> recentList;
	private List<AdItem> bhList;
	private boolean isLocated;
	private String cityName2;
	private KeywordHistory keywordHistory;

	private BrandAdTask filterTask;
	private ConditionLoadTask listTask;
	private CommunityLoadTask communityTask;
	private AgentCodeTask areaTask;
	private String cityName3;
	private boolean hasPageSource;
	long lastRefreshTime;
	private AdListTask refreshTask;
	/**
	 * Static, so its value is shared by every instance of this activity in the process.
	 */
	public static boolean adVisible = false;
	
	public Boolean getHasPageSource() {
		return hasPageSource;
	}

	@Override
	public String getPageName(){
		return pageTag;
	}

	private void trackPageEvent(String name){
		FUTAnalytics.onEvent(this, name, getIntent().getStringExtra(TrackConstants.EXTRA_SOURCE_PAGE),
				getIntent().getStringExtra(TrackConstants.EXTRA_SOURCE_PARAMS));
	}

	class FilterMenuCallback implements PopMenuView.PopMenuListener {
		@Override
		public void onFilterSelected(ArrayList catinfo, String label, int postion) {
			XFSecondaryListActivity.this.onFilterSelected(catinfo, label, postion);
			if(mNavigationBar != null){
				mNavigationBar.saveHistoryBySiftValue(keywordHistory, mSift, false, schoolName2, schoolName);
			}
			closePopMenu();
			// Both lists are cleared and filled together so that index i of mSiftList always
			// matches index i of mSiftKeys.
			mSiftList.clear();
			mSiftKeys.clear();
			// Every stored preference value must be a String, since each one is cast. A value is a
			// ';'-separated list of "label,key" pairs. A pair is kept only when both parts are
			// present and non-empty, so "a,1;b;,2" yields just label "a" with key "1".
			for (Map.Entry<String, ?> siftEntry : prefs.getAll().entrySet()) {
				String[] values = ((String) siftEntry.getValue()).split(";");
				for (int i = 0; i < values.length; i++) {
					String[] filterItems = values[i].split(",");
					if (filterItems.length > 1) {
						if (!StringUtils.isEmpty(filterItems[0]) && !StringUtils.isEmpty(filterItems[1])) {
							mSiftList.add(filterItems[0]);
							mSiftKeys.add(filterItems[1]);
						}
					}
				}
			}
			if (mSiftList != null && mSiftList.size() != 0) {
                mNavigationBar.historyGrid.setAdapter(siftAdapter);
				mNavigationBar.historyGrid.setVisibility(View.VISIBLE);
			} else {
                mNavigationBar.historyGrid.setVisibility(View.GONE);
			}
			isQuickSearch = true;
			showSearchList();
		}

		@Override
		public void onFilterSelectedWithExtra(ArrayList catinfo, String label, int postion, ArrayList value) {
		}

		@Override
		public void onIndexesSelected(ArrayList<Integer> indexes, int postion) {
			// Positions 1 to 4 only store the selection in the matching field. Position 12 is the
			// only one that closes the menu and runs the search. Any other position stores
			// nothing.
			if (postion == 1) {
				districtIndexes = indexes;
			} else if (postion == 2) {
				areaIds = indexes;
			} else if (postion == 3) {
				roomIds = indexes;
			} else if (postion == 4) {
				selectedIndexes = indexes;
			} else if (postion == 12) {
				closePopMenu();
				isQuickSearch = true;
				showSearchList();
			}

			// Report the quick-filter click
			try {
				if (postion == 2) {
					// Price events are sent only for a two-element selection. The first element
					// chooses between two branches, and the second element chooses the event only
					// when it is -1 or 0. Other values report nothing.
					if (indexes.size() == 2) {
						if (indexes.get(0) == 0) {
							if (indexes.get(1) == -1) {
								AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u4ef7\u683c-\u5355\u4ef7\u5168\u90e8");
							} else if (indexes.get(1) == 0) {
								AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u4ef7\u683c-\u5355\u4ef7-\u4e0d\u9650");
							}
						} else {
							if (indexes.get(1) == -1) {
								AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u4ef7\u683c-\u603b\u4ef7\u5168\u90e8");
							} else if (indexes.get(1) == 0) {
								AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u4ef7\u683c-\u603b\u4ef7-\u4e0d\u9650");
							}
						}
					}
				} else if (postion == 3) {
					AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u6237\u578b-\u5168\u90e8");
				} else if (postion == 4) {
					if (indexes.size() == 7) {
						if (indexes.get(1) != 0) {
							AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u7279\u8272\u5168\u90e8");
						}
						if (indexes.get(2) != 0) {
							AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u7c7b\u578b\u5168\u90e8");
						}
						if (indexes.get(3) != 0) {
							AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u9762\u79ef\u5168\u90e8");
						}
						if (indexes.get(4) != 0) {
							AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u5f00\u76d8\u65f6\u95f4\u5168\u90e8");
						}
						if (indexes.get(5) != 0) {
							AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u6392\u5e8f\u5168\u90e8");
						}
						if (indexes.get(6) != 0) {
							AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u9500\u552e\u72b6\u6001\u5168\u90e8");
						}
						if (indexes.get(7) != 0) {
							AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u88c5\u4fee\u72b6\u51b5\u5168\u90e8");
						}
						if (indexes.get(8) != 0) {
							AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u73af\u7ebf\u5168\u90e8");
						}
					}
				}

			} catch (Exception e) {
			}
		}

		@Override
		public void onIndexesSelectedWithLabel(ArrayList<Integer> indexes, int postion, String label) {
			if (postion == 1) {
				districtIndexes = indexes;
			} else if (postion == 2) {
				areaIds = indexes;
			} else if (postion == 3) {
				roomIds = indexes;
			} else if (postion == 4) {
				selectedIndexes = indexes;
			} else if (postion == 12) {
				closePopMenu();
				isQuickSearch = true;
				showSearchList();
			}

			// Report the quick-filter click
			try {
				if (postion == 1) {
					// Region events need at least three indexes. A first index of 1 takes the
					// subway branch only when mSubWayList is non-empty. Otherwise it falls through
					// to the school branch.
					if (indexes.size() > 2) {
						if (indexes.get(0) == 0) {
							if (indexes.get(1) == 0) {
								AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u533a\u57df-\u4e0d\u9650");
							} else {
								if (indexes.get(1) == 0 && indexes.get(2) == -1) {
									AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u533a\u57df-\u9644\u8fd1");
								} else if (indexes.get(2) == -1) {
									AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-" + label);
								} else if (indexes.get(2) == 0) {
									AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-" + label);
								} else {
									if (indexes.get(1) > 0 && indexes.get(2) == -1) {
										AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-" + label);
									} else {
										AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-" + label + "\u5546\u5708");
									}
								}
							}
						} else if (indexes.get(0) == 1 && mSubWayList != null && !mSubWayList.isEmpty()) {
							if (indexes.get(1) == 0) {
								AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u533a\u57df-\u5730\u94c1-\u4e0d\u9650");
							} else {
								if (indexes.get(2) == 0) {
									AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u533a\u57df-" + label);
								} else if (indexes.get(2) > 0) {
									AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u533a\u57df-" + label);
								} else {
									AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u533a\u57df-" + label + "\u5168\u90e8");
								}
							}
						} else {
							// This array is indexed by indexes.get(1), so that value must lie in
							// 0..6 here. Anything else throws, and the catch below absorbs it
							// without reporting.
							String[] schoolNames = {"\u4e0d\u9650", "\u5e7c\u513f\u56ed", "\u5c0f\u5b66", "\u521d\u4e2d",
									"\u4e5d\u5e74\u4e00\u8d2f\u5236", "\u9ad8\u4e2d", "\u5b8c\u4e2d"};
							if (indexes.get(1) == 0) {
								AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u533a\u57df-\u5b66\u6821-\u4e0d\u9650");
							} else {
								if (indexes.get(2) == 0) {
									AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u533a\u57df-" + schoolNames[indexes.get(1)] + "\u5168\u90e8");
								} else if (indexes.get(2) > 0) {
									AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u533a\u57df-" + label);
								} else {
									AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u533a\u57df-" + label + "\u5168\u90e8");
								}
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancel the pending background tasks
		TaskUtils.cancel(mSubwayTask);
		TaskUtils.cancel(mPriceTask);
		TaskUtils.cancel(filterTask);
		TaskUtils.cancel(listTask);
		TaskUtils.cancel(communityTask);
		TaskUtils.cancel(areaTask);
		TaskUtils.cancel(refreshTask);
	}

	/**
	 * Builds a "prefix;small,big;text" value. For small "3000" and big null, the middle part is
	 * "3000," with an empty upper bound. For small "0" and big "5000", the text is built from big
	 * alone.
	 */
	public void setCustomPrice(String small, String big) {
		closePopMenu();
		// The null check on big comes first, so small "0" with no upper bound still takes the
		// open-ended form.
		if (big == null) {
			featureFilterValue = "\u81ea\u5b9a\u4e49;" + small + "," + ";" + small + "\u5143/\u5e73\u4ee5\u4e0a";
		} else if ("0".equals(small)) {
			featureFilterValue = "\u81ea\u5b9a\u4e49;" + small + "," + big + ";" + big + "\u5143/\u5e73\u4ee5\u4e0b";
		} else {
			featureFilterValue = "\u81ea\u5b9a\u4e49;" + small + "," + big + ";" + small + "-" + big + "\u5143/\u5e73";
		}
		AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u4ef7\u683c-\u5355\u4ef7-\u81ea\u5b9a\u4e49");
		mSift.price = featureFilterValue;
		isQuickSearch = true;
		showSearchList();
	}

	/**
	 * Needs at least three houses. Items 0, 1 and 2 fill the first, second and third slots. With
	 * fewer houses, the layout and back icon are still shown, but the slots keep their previous
	 * content.
	 */
	private void bindTopHouses(ArrayList<HouseBean> houses) {
		isFilterShown = true;
		mNavigationBar.xfZiyingLayout.setVisibility(View.VISIBLE);
		mNavigationBar.backIcon.setVisibility(View.VISIBLE);
		if (houses != null && houses.size() >= 3) {
			cityCode = houses.get(0).pic;
			pageKey = houses.get(1).pic;
			pageTag2 = houses.get(2).pic;
			// A slot's label is overwritten only when iseffectpicture is "0". Otherwise the view
			// keeps whatever text it already had.
			if("0".equals(houses.get(0).iseffectpicture)){
				mNavigationBar.distanceText.setText("\u6548\u679c\u56fe");
			}
			if("0".equals(houses.get(1).iseffectpicture)){
				mNavigationBar.titleText.setText("\u6548\u679c\u56fe");
			}
			if("0".equals(houses.get(2).iseffectpicture)){
				mNavigationBar.newEsfButton.setText("\u6548\u679c\u56fe");
			}

			ImageLoader2.loadImage(cityCode, mNavigationBar.labelText, R.drawable.housedefault);
			ImageLoader2.loadImage(pageKey, mNavigationBar.districtText, R.drawable.housedefault);
			ImageLoader2.loadImage(pageTag2, mNavigationBar.emptyText, R.drawable.housedefault);
			// Null titles, subtitles and links become "" so that no slot shows or stores null.
			mNavigationBar.firstTitle.setText(houses.get(0).maintitle != null ? houses.get(0).maintitle : "");
			mNavigationBar.firstSubtitle.setText(houses.get(0).subtitleone != null ? houses.get(0).subtitleone : "");
			mNavigationBar.secondTitle.setText(houses.get(1).maintitle != null ? houses.get(1).maintitle : "");
			mNavigationBar.secondSubtitle.setText(houses.get(1).subtitleone != null ? houses.get(1).subtitleone : "");
			mNavigationBar.coverImage.setText(houses.get(2).maintitle != null ? houses.get(2).maintitle : "");
			mNavigationBar.thirdSubtitle.setText(houses.get(2).subtitleone != null ? houses.get(2).subtitleone : "");
			firstBannerUrl = houses.get(0).waplink != null ? houses.get(0).waplink : "";
			link2 = houses.get(1).waplink != null ? houses.get(1).waplink : "";
			link3 = houses.get(2).waplink != null ? houses.get(2).waplink : "";
		}
	}

	private class SearchResultTask extends AsyncTask<Void, Integer, ApiResponse<HouseBean>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ApiResponse<HouseBean> doInBackground(Void... params) {
			ApiResponse<HouseBean> result = null;
			try {
				HashMap<String, String> header = new HashMap<String, String>();
				header.put("messagename", "AppSalepos");
				header.put("city", cityName3);
				result = ApiClient.getList(header, HouseBean.class, "one", HouseBean.class, "root", "xf", "sf2014.jsp");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ApiResponse<HouseBean> result) {
			showResult(result);
		}

		protected void showResult(ApiResponse<HouseBean> result) {
			super.onPostExecute(result);
			// Only a non-empty list with result code "100" replaces recentList and rebinds the
			// slots. Otherwise the previously shown houses stay in place.
			if (result != null && result.getList().size() > 0) {
				houseBean = result.getBean();
				if ("100".equals(houseBean.resultcode)) {
					if (result.getList() != null && result.getList().size() > 0) {
						recentList = result.getList();
						bindTopHouses(recentList);
					}
				}
			}
		}

	}

	private class ConditionLoadTask extends AsyncTask<Void, Integer, ConditionResult> {

		@Override
		protected ConditionResult doInBackground(Void... params) {
			ConditionResult result = null;
			try {
				HashMap<String, String> header = new HashMap<String, String>();
				header.put("messagename", "userXFSearchCondition");
				SharedPreferences preferences = mContext.getSharedPreferences("device_information",
						Context.MODE_PRIVATE);
				// The id is cached in the "device_information" preferences. When it is empty,
				// AppConstants.IMEI is written back and used for this and later requests.
				String imei = preferences.getString("imei", "");
				if (StringUtils.isEmpty(imei)) {
					TelephonyManager telephonyManager = (TelephonyManager) mContext
							.getSystemService(Context.TELEPHONY_SERVICE);
					imei = AppConstants.IMEI;
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("imei", imei);
					// commit() writes synchronously, which is acceptable here because
					// doInBackground runs off the main thread.
					editor.commit();
				}
				header.put("imei", imei);
				// cityInfo must be set before this task runs. If it is null, the exception is
				// caught and a null result reaches applyConditions.
				header.put("city", cityInfo.cn_city);
				result = ApiClient.getBean(header, ConditionResult.class, "xf", "sf2014.jsp");
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(ConditionResult result) {
			applyConditions(result);
		}
		protected void applyConditions(ConditionResult result) {
			super.onPostExecute(result);
			bhList.clear();
			// The opening notice is shown only once, on an unfiltered list
			if (adVisible && !hasPageSource && !hasActiveFilter(mSift)) {
				if (result != null && !StringUtils.isEmpty(result.latestInfo) && isSideBarVisible) {
					isSideBarVisible = false;
					bottomLayout.setVisibility(View.VISIBLE);
					selectedCityName = result.trailerType;
					kaipanMessageText.setText("\u5f00\u76d8\u9884\u544a | " + result.latestInfo);
				} else {
					bottomLayout.setVisibility(View.GONE);
				}
			} else {
				bottomLayout.setVisibility(View.GONE);
			}
			mNavigationBar.setHorizontalListViewVisbile(null);
			if (bhList != null && bhList.size() > 0 && !bhList.isEmpty()) {
				HouseInfo2 bhInfo = new HouseInfo2();
				bhInfo.category = "-1";
				bhInfo.conditionList = bhList;
				hideContent();
			}

		}
	}

}
