/*
 * Runs the search screen. It hosts the search fragments in one container, sends a picked keyword
 * or history entry to the matching list or browser screen, and records new keywords. onCreate sets
 * up the keyboard manager and reads an optional ad hint from the launching intent, recording an
 * impression for it. It then adds the main fragment, passing the hint along. baseFragment tracks
 * the fragment in front; switchFragment and the back-key logic keep it in step with what the
 * fragment manager shows. jumpToList picks the keyword route or the quick-filter route. Each route
 * fills a Sift filter, sometimes also storing it app-wide through app, and starts a list activity.
 * Afterwards jumpToList saves the entry unless it is already in the main fragment's history list.
 */
package com.alnevan.app.activity;

import com.alnevan.app.activity.kgh.CurrentCity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.alnevan.app.R;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.activity.fragments.SearchBaseFragment;
import com.alnevan.app.activity.fragments.SearchMainFragment;
import com.alnevan.app.activity.my.helper.CityFeatureChecker;
import com.alnevan.app.data.query.ConfigManager;
import com.alnevan.app.entity.BannerInfo;
import com.alnevan.app.entity.SearchAdHint;
import com.alnevan.app.entity.db.KeywordHistory;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.utils.AdClickTracker;
import com.alnevan.app.utils.AppConfig;
import com.alnevan.app.utils.AppStateHelper;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.usertrack.FUTAnalytics;

import java.util.HashMap;
import java.util.List;

public class SearchActivity extends FragmentBaseActivity {

	/**
	 * Set by initInputMethod during onCreate, so it is null before that point.
	 */
	public InputMethodManager inputMethodManager;// 软键盘管理
	/**
	 * Assigned in initFragment only when the container is empty; after recreation it is looked up
	 * again by its "mainFragment" tag in onRestoreInstanceState.
	 */
	private SearchMainFragment mainFragment;
	/** 当前在显示的fragment */
	private SearchBaseFragment baseFragment;
	/**
	 * Begun fresh on every real switch and committed in the same call; it holds no state between
	 * switches.
	 */
	private FragmentTransaction fragmentTransaction;
	/**
	 * Created in initData; jumpToList writes keywords to it only after the duplicate check against
	 * the main fragment's history list finds no match.
	 */
	private ConfigManager historyStore;
	/***** 搜索广告提示词 *******/
	private SearchAdHint searchAdHint = null;
	private static final String TAG = "SearchActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithTitle(R.layout.search_new_new, R.string.search_title);
		setTitle("搜索");
		hideContent();
		initInputMethod();
		// initData must run before initFragment because initFragment forwards searchAdHint to the
		// main fragment as an argument.
		initData();
		initFragment();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Reads the "showingSearchHint" extra. When one is present, it logs it and records an ad
	 * impression for its PlaceID; with no extra, searchAdHint stays null and nothing is tracked.
	 */
	private void initData() {
		historyStore = new ConfigManager();
		searchAdHint = (SearchAdHint) this.getIntent().getSerializableExtra("showingSearchHint");
		if (searchAdHint != null) {
			LogUtils.debug("searchlog", "ad="+searchAdHint.toString());
			AdClickTracker adClickTracker = new AdClickTracker();
			// 广告统计
			adClickTracker.trackShow(searchAdHint.PlaceID);
		}
	}

	private void initFragment() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.main_searchfragment);
		// The check skips adding a second main fragment when the container already holds one, for
		// example after the system recreates the activity.
		if (fragment == null) {
			mainFragment = new SearchMainFragment();
			if (searchAdHint != null) {
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("showingSearchHint", searchAdHint);
				mainFragment.setArguments(mBundle);
			}
			fm.beginTransaction().add(R.id.main_searchfragment, mainFragment, "mainFragment")
					.commitAllowingStateLoss();
		}
		// The main fragment starts as the one in front; switchFragment and onKeyDown compare
		// against this reference to decide hide versus remove.
		baseFragment = mainFragment;
	}

	private void initInputMethod() {
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void performBack() {
		baseFragment.hideSoftKeyboard();
		// Puts the search state back to -1, undoing the setSearchState(1) made when a keyword
		// route starts a list, before the base class handles back.
		app.setSearchState(-1);
		super.performBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 当按到返回键时，执行一系列的逻辑判断
		boolean flag = false;
		// Only the first back press is handled here; auto-repeat events go straight to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// If the front fragment reports search enabled, the key is consumed and nothing else
			// happens here.
			if (baseFragment.isSearchEnabled())
				flag = true;
			else {
				// A child fragment is in front and main is hidden, so back brings main forward
				// instead of leaving the screen.
				if (mainFragment.isHidden()) {
					// 显示mainfragment
					switchFragment(mainFragment);
					return true;
				} else {
					// Main is already visible, so only its keyboard is hidden and the key falls
					// through to the default handling.
					mainFragment.hideSoftKeyboard();
				}
			}
		}
		if (flag == true)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Does nothing when the selected fragment is already in front. A fragment not yet added slides
	 * in from the left under tag "childFragment". If main is leaving it is only hidden, keeping
	 * its state; any other fragment is removed. An already-added fragment (in practice the hidden
	 * main) is shown with the right-slide animation and the current child is removed. Example:
	 * main → A hides main and adds A; A → B removes A and adds B; B → main removes B and shows
	 * main.
	 */
	public void switchFragment(SearchBaseFragment selectedFragment) {
		if (baseFragment != selectedFragment) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			if (!selectedFragment.isAdded()) {
				fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
				// hide后的fragmet 不会调用相关生命周期和销毁方法 remove后的会
				if (baseFragment == mainFragment) {
					fragmentTransaction.hide(baseFragment);
				} else {
					fragmentTransaction.remove(baseFragment);
				}
				fragmentTransaction.add(R.id.main_searchfragment, selectedFragment, "childFragment")
						.commitAllowingStateLoss();
			} else {
				fragmentTransaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
				fragmentTransaction.remove(baseFragment).show(selectedFragment).commitAllowingStateLoss();
			}
			// The reference moves only after the transaction is committed, so the checks above
			// always see the fragment that was in front.
			baseFragment = selectedFragment;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		// Fragment references do not survive recreation, so both are fetched again: main by its
		// tag, the front one by the container id.
		mainFragment = (SearchMainFragment) fm.findFragmentByTag("mainFragment");
		baseFragment = (SearchBaseFragment) fm.findFragmentById(R.id.main_searchfragment);
		// 恢复时避免显示错误的fragment
		if (mainFragment != null && baseFragment != null && baseFragment != mainFragment) {
			getSupportFragmentManager().beginTransaction().hide(mainFragment).commitAllowingStateLoss();
		}
	}

	/**
	 * Logs the tap. It opens the in-app browser only when the hint has no newcode but has a link
	 * URL; otherwise only the event is tracked. The parameter hides the field of the same name,
	 * which is not read here.
	 */
	public void openSearchAd(String where, SearchAdHint searchAdHint) {
		trackEvent(where, "搜索框广告提示词搜索");
		if (StringUtils.isNullOrEmpty(searchAdHint.newcode) && !StringUtils.isNullOrEmpty(searchAdHint.Linkurl)) {
			Intent browserIntent = new Intent(baseContext, CKghBrowserActivity.class);
			browserIntent.putExtra("url", searchAdHint.Linkurl);
			browserIntent.putExtra("useWapTitle", true);
			startActivityWithAnim(browserIntent);
		}
	}

	public void jumpToList(String where, KeywordHistory kHistory) {
		LogUtils.debug(TAG, "jumpToListActicity kHistory.type = " + kHistory.type + "" + " filter="+kHistory.filter+" isOnlyKeyWord="+kHistory.isOnlyKeyWord);
		// An empty filter or an explicit keyword-only flag takes the keyword route. The flag is
		// forced to "1" so the Sift built later carries it. Example: filter "" with isOnlyKeyWord
		// "0" becomes "1" and goes to keyWordJumpToListActicity.
		if (StringUtils.isNullOrEmpty(kHistory.filter)||"1".equals(kHistory.isOnlyKeyWord)){
			kHistory.isOnlyKeyWord = "1";
			keyWordJumpToListActicity(where, kHistory);
		}else{
			// Entries with a filter are split by getSearchType(): 0 still uses the keyword route,
			// and any other value uses the quick-filter route.
			if (kHistory.getSearchType() == 0){
				keyWordJumpToListActicity(where, kHistory);
			}
			else {
				kuaiShaiJumpToListActicity(where, kHistory);
			}
		}
		// Saving happens after navigation has been started. Entries with search type "知名位置" and
		// ads of type "jj_ad" are never saved.
		if ("知名位置".equals(kHistory.searchtype)) {
			// 暂时先不保存到database
			LogUtils.debug(TAG, "jump 2");
		}
		// 知名位置和广告的跳转数据不需要缓存数据库
		else if (!"jj_ad".equals(kHistory.type)) {
			LogUtils.debug(TAG, "jump 3");
			// The project name replaces the keyword before the duplicate check and the save, so
			// the stored entry shows the project name.
			if (!StringUtils.isNullOrEmpty(kHistory.projmainname))
				kHistory.keyword = kHistory.projmainname;
			try {
				// Looks for an equal entry in the main fragment's history adapter. On a match, it
				// copies the stored subtype and type onto kHistory and returns without saving.
				// These copies happen after the route has already run.
				if (mainFragment != null && mainFragment.getHistoryAdapter()!= null) {
					List<KeywordHistory> historyList=mainFragment.getHistoryAdapter().getList();
					if (historyList != null && !historyList.isEmpty()) {
						for (int i = 0; i < historyList.size(); i++) {
							KeywordHistory pre = historyList.get(i);
							if (!kHistory.equals(pre)) {
								continue;
							} else {
								// 如果在history内，不做保持
								kHistory.subtype = pre.subtype;
								kHistory.type=pre.type;
								LogUtils.debug(TAG, "jump 4");
								return;
							}
						}
					}
				}
			} catch (Exception e) {
				LogUtils.debug(TAG, "jump 5");
			}
			historyStore.saveKeyword(kHistory);
		}
	}

	/**
	 * keyword跳转
	 * 
	 * @param where
	 * @param kHistory
	 */
	private void keyWordJumpToListActicity(String where, KeywordHistory kHistory) {
		// One Intent is filled by the branch that matches the type or search type, then started
		// once at the end. Branches that open the browser or hit an unknown type return early
		// instead.
		Intent intent = new Intent();
		// 埋点进入列表页
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("key", kHistory.keyword);
		map.put("type", kHistory.type);
		FUTAnalytics.recordEvent("search", map);
		LogUtils.debug(TAG, "keyWordJumpToListActicity kHistory= " + kHistory.toString());

		if ("pg".equals(kHistory.type)) {
			// 进入查房价列表
			trackEvent(where, "跳转到查房价列表");
		} else if ("wenda".equals(kHistory.type)) {
			// 进入问答列表
			trackEvent(where, "跳转到问答列表");
			intent.putExtra("searchKey", kHistory.keyword);
		} else if ("zhishi".equals(kHistory.type)) {
			// 进入知识列表
			trackEvent(where, "跳转到知识列表");
			intent.putExtra("searchKey", kHistory.keyword);
		} else if ("zixun".equals(kHistory.type)) {
			// 进入资讯列表
			trackEvent(where, "跳转到资讯列表");
			intent.putExtra("keyword", kHistory.keyword);
			intent.putExtra("iskept", "1");
		} else if ("jinrong".equals(kHistory.type)) {
			// 进入金融列表
			trackEvent(where, "跳转到金融列表");
			if ("3385金融贷款".equals(kHistory.financeloan)) {
			} else if ("3385首付贷款".equals(kHistory.financeloan)) {
			} else if ("3385按揭贷款".equals(kHistory.financeloan)) {
			} else if ("3385赎楼贷款".equals(kHistory.financeloan)) {
			} else if ("3385尾款垫资贷款".equals(kHistory.financeloan)) {
			} else {
			}
			// Banner slot "37" takes over finance searches: when its iconExtend URL is present,
			// the browser opens it and the method returns. Otherwise control falls to the shared
			// start.
			BannerInfo info = AppStateHelper.getBanner("37");
			if (info != null && !StringUtils.isNullOrEmpty(info.iconExtend)) {
				Intent browserIntent = new Intent(baseContext, CKghBrowserActivity.class);
				browserIntent.putExtra("url", info.iconExtend);
				browserIntent.putExtra("useWapTitle", true);
				startActivityWithAnim(browserIntent);
				return;
			}

		} else if ("jj_ad".equals(kHistory.type)) {
			// Ad entries open their link in the browser when one exists, and always return, so the
			// shared start never runs for them.
			if (!StringUtils.isNullOrEmpty(kHistory.linkurl)) {
				Intent browserIntent = new Intent(baseContext, CKghBrowserActivity.class);
				browserIntent.putExtra("url", kHistory.linkurl);
				browserIntent.putExtra("useWapTitle", true);
				startActivityWithAnim(browserIntent);
			}
			return;
		} else if ("家居".equals(kHistory.type)) {
			// Home-furnishing entries track an event by search type and open their link. No return
			// follows, so control still reaches the shared start at the end.
			if (!StringUtils.isNullOrEmpty(kHistory.linkurl)) {
				if ("装修帮店铺".equals(kHistory.searchtype)) {
					trackEvent(where, "家居装修帮店铺提示");
				} else if ("建材店铺".equals(kHistory.searchtype)) {
					trackEvent(where, "家居建材店铺提示");
				} else if ("建材产品".equals(kHistory.searchtype)) {
					trackEvent(where, "家居建材产品提示");
				} else if ("设计师".equals(kHistory.searchtype)) {
					trackEvent(where, "家居设计师提示");
				}
				Intent browserIntent = new Intent(baseContext, CKghBrowserActivity.class);
				browserIntent.putExtra("url", kHistory.linkurl);
				browserIntent.putExtra("useWapTitle", true);
				startActivityWithAnim(browserIntent);
			}
		} else if (!StringUtils.isNullOrEmpty(kHistory.jump_type)) {
			if ("esf_schoollist".equals(kHistory.jump_type)) {// 学校：二手房房源列表
			} else {
				Sift newValue = new Sift();
				newValue.type = kHistory.type;;
				newValue.district = "";
				newValue.orderby = "默认排序;zhiding";
				app.setSift(newValue);
				XFListActivity.isFirstLoad = false;
				intent.setClass(baseContext, XFSecondaryListActivity.class);
				if ("xf_business".equals(kHistory.subtype)) {
					intent.putExtra("isQudao", true);
				} else {
					intent.putExtra("isQudao", false);
				}
			}
		} else if ("学校".equals(kHistory.searchtype)) {
			// School searches are tagged with category "2", then branch on the listing type.
			kHistory.category = "2";
			if ("xf".equals(kHistory.type)) {
				app.resetSchoolXfSift();
				app.getSchoolXfSift().type = (kHistory.type);
				app.getSchoolXfSift().orderby = "默认排序;zhiding";
				intent.setClass(baseContext, XFSecondaryListActivity.class);
				if ("xf_business".equals(kHistory.subtype)) {
					intent.putExtra("isQudao", true);
				} else {
					intent.putExtra("isQudao", false);
				}
				intent.putExtra("from", "首页大搜索");
				intent.putExtra("schoolname", kHistory.keyword);
				intent.putExtra("schoolid", kHistory.schoolid);
				// Two long school-type labels are shortened for the list screen: "完中(初中+高中)"
				// becomes "完中(初+高)"; any other purpose passes through unchanged.
				if ("九年一贯制(小学+初中)".equals(kHistory.purpose)) {
					intent.putExtra("schooltype", "九年一贯制(小+初)");
				} else if ("完中(初中+高中)".equals(kHistory.purpose)) {
					intent.putExtra("schooltype", "完中(初+高)");
				} else {
					intent.putExtra("schooltype", kHistory.purpose);
				}
			} else if ("esf".equals(kHistory.type)) {
				// 关键字模糊匹配
				LogUtils.debug(TAG, "keyWordJumpToListActicity 9 ");
				// Clears the keyword of the general second-hand filter before the school filter is
				// reset and filled. The school filter is then sent as the "sift" extra.
				app.getEsfSift().keyword = ("");
				app.resetSchoolEsfSift();
				app.getSchoolEsfSift().city = CurrentCity.getCityName();
				app.getSchoolEsfSift().type = ("esf");
				app.getSchoolEsfSift().keyword = kHistory.keyword;
				intent.putExtra("sift", app.getSchoolEsfSift());
				intent.putExtra("from", "首页大搜索");
			} else if ("esf_fangyuanlist".equals(kHistory.type)) {
				// 楼盘 直接到二期列表
				Sift newValue = new Sift();
				newValue.keyword = kHistory.keyword;
				newValue.district = "";

				// For project lists, projmainname wins over the keyword when present.
				if (!StringUtils.isNullOrEmpty(kHistory.projmainname)) {
					newValue.keyword = kHistory.projmainname;
				}

				intent.putExtra("sift", newValue);
				intent.putExtra("isFrom", "homeSearch");
				// The "type" extra is 1 for an aggregated listing, 2 for the "esf_join_list"
				// subtype, and absent otherwise.
				if(!StringUtils.isNullOrEmpty(kHistory.isJuHeFangYuan)) {
					//二手房聚合搜索传聚合标识
					intent.putExtra("isJuHeFangYuan", kHistory.isJuHeFangYuan);
					intent.putExtra("type", 1);
				}else if("esf_join_list".equals(kHistory.subtype)) {
					intent.putExtra("type", 2);
				}
			} else if ("zf_fangyuanlist".equals(kHistory.type)) {
				// 楼盘 直接到二期列表
				Sift newValue = new Sift();
				newValue.keyword = kHistory.keyword;
				newValue.district = "";

				if (!StringUtils.isNullOrEmpty(kHistory.projmainname)) {
					newValue.keyword = kHistory.projmainname;
				}

				intent.putExtra("sift", newValue);
				if(!StringUtils.isNullOrEmpty(kHistory.isJuHeFangYuan)) {
					// 聚合搜索传聚合标识
					intent.putExtra("isJuHeFangYuan", kHistory.isJuHeFangYuan);
					intent.putExtra("type", 1);
				}
			}
		} else if ("地铁".equals(kHistory.searchtype)) {
			// Subway searches: with a district, the district is the line and the keyword is the
			// station. Without one, the keyword is the line and the station is "不限". Example:
			// empty district and keyword "2号线" give subway "2号线" and stand "不限".
			Sift newValue = new Sift();
			newValue.city = (kHistory.city);
			newValue.type = kHistory.type;;
			newValue.district = "";
			if (!StringUtils.isNullOrEmpty(kHistory.district)) {
				newValue.subway = kHistory.district;
				newValue.stand = kHistory.keyword;
			} else {
				newValue.subway = kHistory.keyword;
				newValue.stand = "不限";
			}
			if ("xf".equals(kHistory.type)) {
				if (!StringUtils.isNullOrEmpty(kHistory.purpose)) {
					newValue.purpose = (kHistory.purpose);
				}
				// 事件统计
				trackEvent(where, "进入新房搜索列表");

				newValue.orderby = "默认排序;zhiding";
				app.setSift(newValue);
				XFListActivity.isFirstLoad = false;
				if ("xf_business".equals(kHistory.subtype)) {
					intent.putExtra("isQudao", true);
				} else {
					intent.putExtra("isQudao", false);
				}
				intent.setClass(baseContext, XFSecondaryListActivity.class);
			} else if ("zf".equals(kHistory.type)) {
				// 事件统计
				trackEvent(where, "进入租房搜索列表");
				// Only an exact "别墅" purpose keeps villas; every other value, including null,
				// becomes "住宅".
				if ("别墅".equals(kHistory.purpose)) {
					newValue.purpose = ("别墅");
				} else {
					newValue.purpose = ("住宅");
				}
			} else if ("esf".equals(kHistory.type)) {
				LogUtils.debug(TAG, "keyWordJumpToListActicity a");
				// 事件统计

				trackEvent(where, "进入二手房搜索列表");
				if ("别墅".equals(kHistory.purpose)) {
					newValue.purpose = ("别墅");
				} else {
					newValue.purpose = ("住宅");
				}
				intent.putExtra("isFrom", "homeSearch");
			} else if ("esf_sp".equals(kHistory.type) || "zf_xzl".equals(kHistory.type)
					|| "xf_xzl".equals(kHistory.type)) {
				intent.setClass(baseContext, XZLSPListActivity.class);
			} else if ("esf_fangyuanlist".equals(kHistory.type)) {
				if(!StringUtils.isNullOrEmpty(kHistory.isJuHeFangYuan)) {
					//二手房聚合搜索传聚合标识
					intent.putExtra("isJuHeFangYuan", kHistory.isJuHeFangYuan);
					intent.putExtra("type", 1);
				}else if("esf_join_list".equals(kHistory.subtype)) {
					intent.putExtra("type", 2);
				}

				// Any purpose containing "别墅" is narrowed to exactly "别墅"; otherwise "住宅" is set.
				if(newValue.purpose != null && newValue.purpose.contains("别墅")){
					newValue.purpose = "别墅";
				}else{
					newValue.purpose = "住宅";
				}

				// For keyword-only entries the station chosen above is cleared, along with
				// district.
				if ("1".equals(kHistory.isOnlyKeyWord)) {
					newValue.district = "";
					newValue.stand = "";
				}
			} else if ("zf_fangyuanlist".equals(kHistory.type)) {
				// 楼盘 直接到二期列表
				newValue.keyword = kHistory.keyword;
				if(!StringUtils.isNullOrEmpty(kHistory.isJuHeFangYuan)) {
					// 聚合搜索传聚合标识
					intent.putExtra("isJuHeFangYuan", kHistory.isJuHeFangYuan);
					intent.putExtra("type", 1);
				}
			} else if ("zf_xzl".equals(kHistory.type) || "esf_xzl".equals(kHistory.type)
					|| "xf_xzl".equals(kHistory.type) || "zf_sp".equals(kHistory.type)
					|| "esf_sp".equals(kHistory.type)) {
				intent.setClass(baseContext, XZLSPListActivity.class);
			}
			// Shared tail for the subway branch: the project name overrides the keyword, sale and
			// house-type fields are copied, and city-specific fields are applied. The Sift is then
			// sent as an extra, and the search state is set to 1.
			if (!StringUtils.isNullOrEmpty(kHistory.projmainname))
				newValue.keyword = kHistory.projmainname;
			newValue.isOnlyKeyWord = kHistory.isOnlyKeyWord;
			newValue.saling = kHistory.saling;
			newValue.kaiPanDateType = kHistory.saleDate;
			newValue.houseType = kHistory.houseType;
			/*** 城市特有字段处理 ***/
			CityFeatureChecker.applyCityFields(kHistory, newValue);

			intent.putExtra("sift", newValue);
			intent.putExtra("comeFromSearch", true);
			app.setSearchState(1);

		} else {
			// Generic route for all other search types: a Sift is started from city and type, then
			// shaped by search type and listing type.
			Sift newValue = new Sift();
			newValue.city = (kHistory.city);
			newValue.type = kHistory.type;
			newValue.district = "";
			// 是广告就单独处理,AD类型的slognUrl是点击历史，如果是直接进入的表,不需要点击
			if (!StringUtils.isNullOrEmpty(kHistory.isAD) && "1".equals(kHistory.isAD)) {
				new AdClickTracker().trackClick(kHistory.linkurl);
				if (!StringUtils.isNullOrEmpty(kHistory.newcode))
					return;
			}
			if ("楼盘".equals(kHistory.searchtype)) {
				// Keywords containing "可售户型" or "可售房源" fill the app-wide sale filter instead,
				// keeping the text before "可售". Example: "XX花园可售房源" gives the keyword "XX花园".
				if (!StringUtils.isNullOrEmpty(kHistory.keyword) && kHistory.keyword.contains("可售户型")) {
					app.resetSaleSift();
					app.getSaleSift().type = "xf";
					app.getSaleSift().keyword = kHistory.keyword.substring(0, kHistory.keyword.indexOf("可售"));
				} else if (!StringUtils.isNullOrEmpty(kHistory.keyword) && kHistory.keyword.contains("可售房源")) {
					app.resetSaleSift();
					app.getSaleSift().type = "xf";
					app.getSaleSift().keyword = kHistory.keyword.substring(0, kHistory.keyword.indexOf("可售"));
				} else {
					newValue.keyword = kHistory.keyword;
				}
			} else if ("商圈".equals(kHistory.searchtype) || "区县".equals(kHistory.searchtype)) {
				// The same sale-keyword check for business areas and districts copies the district
				// into the sale filter. The comarea is copied into newValue in every case.
				if (!StringUtils.isNullOrEmpty(kHistory.keyword) && kHistory.keyword.contains("可售户型")) {
					app.resetSaleSift();
					app.getSaleSift().type = "xf";
					app.getSaleSift().district = kHistory.district;
				} else if (!StringUtils.isNullOrEmpty(kHistory.keyword) && kHistory.keyword.contains("可售房源")) {
					app.resetSaleSift();
					app.getSaleSift().type = "xf";
					app.getSaleSift().district = kHistory.district;
				} else {
					newValue.district = kHistory.district;
				}
				newValue.comarea = kHistory.comarea;
			} else if ("户型".equals(kHistory.searchtype)) {
				newValue.keyword = kHistory.keyword;
				newValue.room = kHistory.roomcount;
			} else if ("知名位置".equals(kHistory.searchtype)) {
				newValue.keyword = kHistory.projname;
			} else if ("社区".equals(kHistory.searchtype)) {
				newValue.isOnlyKeyWord = kHistory.isOnlyKeyWord;
				newValue.searchType = kHistory.searchtype;
				newValue.communityid = kHistory.communityid;
				newValue.keyword = kHistory.keyword;
			}

			// For new-house entries with a sale keyword nothing more is set here. Otherwise the
			// purpose and order are filled, the Sift is stored app-wide, and the new-house list is
			// targeted.
			if ("xf".equals(kHistory.type)) {
				// for 筛选新房用
				if ((!StringUtils.isNullOrEmpty(kHistory.keyword) && kHistory.keyword.contains("可售户型"))
						|| (!StringUtils.isNullOrEmpty(kHistory.keyword) && kHistory.keyword.contains("可售房源"))) {

				} else {
					if (!StringUtils.isNullOrEmpty(kHistory.purpose)) {
						newValue.purpose = (kHistory.purpose);
					}

					// For search type "类型" the keyword itself is the purpose unless it is "新房",
					// which keeps the default purpose.
					if (!StringUtils.isNullOrEmpty(kHistory.searchtype) && "类型".equals(kHistory.searchtype)) {
						if (!"新房".equals(kHistory.keyword)) {
							newValue.purpose = (kHistory.keyword);
						}
					}
					// 事件统计
					trackEvent(where, "进入新房搜索列表");

					newValue.orderby = "默认排序;zhiding";
					app.setSift(newValue);
					XFListActivity.isFirstLoad = false;
					if ("xf_business".equals(kHistory.subtype)) {
						intent.putExtra("isQudao", true);
					} else {
						intent.putExtra("isQudao", false);
					}
					intent.setClass(baseContext, XFSecondaryListActivity.class);

				}
			} else if ("zf".equals(kHistory.type)) {
				// 事件统计
				trackEvent(where, "进入租房搜索列表");
				if ("别墅".equals(kHistory.purpose)) {
					newValue.purpose = ("别墅");
				} else {
					newValue.purpose = ("住宅");
				}
			} else if ("esf".equals(kHistory.type)) {
				// Commission-free second-hand entries (ismianyongjin "1") fill the app-wide
				// no-commission filter and skip the event and purpose handling.
				if (!StringUtils.isNullOrEmpty(kHistory.ismianyongjin) && "1".equals(kHistory.ismianyongjin)) {
					app.resetNoCommissionSift();
					app.getNoCommissionSift().city = (CurrentCity.getCityName());
					app.getNoCommissionSift().type = ("esf");
					app.getNoCommissionSift().keyword = kHistory.keyword;
				} else {
					// 事件统计
					trackEvent(where, "进入二手房搜索列表");
					if ("别墅".equals(kHistory.purpose)) {
						newValue.purpose = ("别墅");
					} else {
						newValue.purpose = ("住宅");
					}
					intent.putExtra("isFrom", "homeSearch");
				}
			} else if ("zf_xzl".equals(kHistory.type) || "esf_xzl".equals(kHistory.type)
					|| "xf_xzl".equals(kHistory.type) || "zf_sp".equals(kHistory.type)
					|| "esf_sp".equals(kHistory.type)) {
				intent.setClass(baseContext, XZLSPListActivity.class);
			} else if ("esf_fangyuanlist".equals(kHistory.type)) {
				if(!StringUtils.isNullOrEmpty(kHistory.isJuHeFangYuan)) {
					//二手房聚合搜索传聚合标识
					intent.putExtra("isJuHeFangYuan", kHistory.isJuHeFangYuan);
					intent.putExtra("type", 1);
				}else if("esf_join_list".equals(kHistory.subtype)) {
					intent.putExtra("type", 2);
				}
			} else if ("zf_fangyuanlist".equals(kHistory.type)) {
				if(!StringUtils.isNullOrEmpty(kHistory.isJuHeFangYuan)) {
					// 聚合搜索传聚合标识
					intent.putExtra("isJuHeFangYuan", kHistory.isJuHeFangYuan);
					intent.putExtra("type", 1);
				}
			} else if ("xf_sp".equals(kHistory.type)) {// 视屏=新房+视屏(视屏房源列表)
				intent.setClass(baseContext, XZLSPListActivity.class);
				newValue.type = "xf_sp";
			} else if ("xf_business".equals(kHistory.subtype)) {
				// 逛新盘 新房 渠道 subtype=xf_business
				// xf
				intent.putExtra("isQudao", true);
				intent.setClass(baseContext, XFSecondaryListActivity.class);
			} else if ("xf_xzl".equals(kHistory.type)) {
				// 视频=写字楼+视频(写字楼列表)
				intent.setClass(baseContext, XZLSPListActivity.class);
				newValue.type = "xf_xzl";
			} else {
				// not found type
				return;
			}

			if (!StringUtils.isNullOrEmpty(kHistory.projmainname))
				newValue.keyword = kHistory.projmainname;
			newValue.isOnlyKeyWord = kHistory.isOnlyKeyWord;
			newValue.saling = kHistory.saling;
			newValue.kaiPanDateType = kHistory.saleDate;
			newValue.houseType = kHistory.houseType;
			/*** 城市特有字段处理 ***/
			CityFeatureChecker.applyCityFields(kHistory, newValue);
			// For "类型" searches the keyword is cleared after the project-name override, so the
			// list filters by purpose alone.
			if ("类型".equals(kHistory.searchtype))
				newValue.keyword = "";
			intent.putExtra("sift", newValue);
			intent.putExtra("comeFromSearch", true);
			app.setSearchState(1);

		}
		// Start failures are caught and logged, so a failed route leaves the user on the search
		// screen.
		try {
			startActivityWithAnim(intent);
		} catch (Exception e) {
			LogUtils.debug(TAG, "keyWordJumpToListActicity start failed: " + e);
		}

	}

	/**
	 * 快筛跳转
	 * 
	 * @param where
	 * @param kHistory
	 */
	private void kuaiShaiJumpToListActicity(String where, KeywordHistory kHistory) {
		// 搜索进入列表
		Intent intent = new Intent();
		LogUtils.debug(TAG, "kuaiShaiJumpToListActicity kHistory = " + kHistory.toString());

		// Every filter field is copied from the entry regardless of listing type. The type
		// branches below then add extras, set the target class, or overwrite a few fields.
		Sift newValue = new Sift();
		newValue.district = "";
		// 关键字
		newValue.keyword = kHistory.keyword;
		if ("社区".equals(kHistory.searchtype)) {
			newValue.isOnlyKeyWord = kHistory.isOnlyKeyWord;
			newValue.searchType = kHistory.searchtype;
			newValue.communityid = kHistory.communityid;
			newValue.type = kHistory.type;
			// 设置水泥盘
			newValue.communityProjName = kHistory.communityProjName;
			newValue.communityVillaProjName = kHistory.communityVillaProjName;
		}
		// 感性条件
		newValue.towards = (kHistory.towards);
		newValue.area = (kHistory.area);
		newValue.hage = (kHistory.hage);
		newValue.fitment = (kHistory.fitment);
		newValue.saleDate = (kHistory.saleDate);
		newValue.floorLevel = (kHistory.floorLevel);
		newValue.buildclass = kHistory.buildclass;
		// 理性条件
		newValue.district = (kHistory.district);
		newValue.comarea = (kHistory.comarea);
		newValue.subway = (kHistory.subway);

		// A station whose status is "close" gets "(在建)" appended. Example: stand "X站" becomes
		// "X站(在建)".
		if (!StringUtils.isNullOrEmpty(kHistory.stationstatus) && kHistory.stationstatus.equals("close")) {
			// 地铁在建
			newValue.stand = (kHistory.stand + "(在建)");
		} else {
			newValue.stand = kHistory.stand;
		}
		newValue.price = kHistory.price;
		newValue.room = kHistory.room;

		newValue.character = kHistory.character;
		newValue.purpose = kHistory.purpose;
		try {
			if ("zf".equals(kHistory.type)) {
				trackEvent(where, "进入租房搜索列表");
				newValue.houseType = (kHistory.houseType);
				newValue.fitment = (kHistory.fitment);
				newValue.houseType = (kHistory.houseType);
				newValue.rtype = (kHistory.rtype);
			} else if ("xf".equals(kHistory.type)) {
				trackEvent(where, "进入新房搜索列表");
				newValue.area = (kHistory.area);
				newValue.fitment = kHistory.fitment;
				newValue.saleDate = kHistory.saleDate;
				intent.putExtra("schooltype", kHistory.schoolType);
				intent.putExtra("schoolname", kHistory.schoolname);
				newValue.type = "xf";
				app.setSift(newValue);
				if ("xf_business".equals(kHistory.subtype)) {
					intent.putExtra("isQudao", true);
				} else {
					intent.putExtra("isQudao", false);
				}
				intent.setClass(baseContext, XFSecondaryListActivity.class);
			} else if ("esf".equals(kHistory.type)) {
				trackEvent(where, "进入二手房搜索列表");
				newValue.city = (kHistory.city);
				newValue.towards = (kHistory.towards);
				newValue.area = (kHistory.area);
				newValue.hage = (kHistory.hage);
				// 默认应该加上homeSearch
				intent.putExtra("isFrom", "homeSearch");
				if (StringUtils.isNullOrEmpty(kHistory.isDS)) {
				}
			} else if ("esf_fangyuanlist".equals(kHistory.type)) {
				// 楼盘 直接到二期列表
				newValue.city = kHistory.city;
				if(!StringUtils.isNullOrEmpty(kHistory.isJuHeFangYuan)) {
					//二手房聚合搜索传聚合标识
					intent.putExtra("isJuHeFangYuan", kHistory.isJuHeFangYuan);
					intent.putExtra("type", 1);
				}else if("esf_join_list".equals(kHistory.subtype)) {
					intent.putExtra("type", 2);
				}
			} else if ("zf_fangyuanlist".equals(kHistory.type)) {
				newValue.houseType = (kHistory.houseType);
				newValue.fitment = (kHistory.fitment);
				newValue.houseType = (kHistory.houseType);
				newValue.rtype = (kHistory.rtype);
				// Subway-based rental project searches drop district, business area, subway id and
				// keyword, so only the line and station remain.
				if ("地铁".equals(kHistory.searchtype)) {
					newValue.district = "";
					newValue.comarea = "";
					newValue.subwayId = "";
					newValue.keyword = "";
				}
				if(!StringUtils.isNullOrEmpty(kHistory.isJuHeFangYuan)) {
					// 聚合搜索传聚合标识
					intent.putExtra("isJuHeFangYuan", kHistory.isJuHeFangYuan);
					intent.putExtra("type", 1);
				}
			} else if ("xf_sp".equals(kHistory.type) || "zf_sp".equals(kHistory.type)
					|| "esf_sp".equals(kHistory.type) || "xzl_sp".equals(kHistory.type)
					|| "esf_xzl".equals(kHistory.type) || "zf_xzl".equals(kHistory.type)
					|| "xf_xzl".equals(kHistory.type)) {
				intent.setClass(baseContext, XZLSPListActivity.class);
				newValue.type = kHistory.type;
				newValue.city = (kHistory.city);
				LogUtils.debug("searchlog", kHistory.type + " click");
			}
			// Shared tail for every quick-filter type: houseType is set from the entry here
			// whatever any branch set. The whole build-and-start sequence sits in the try, so any
			// exception is only logged.
			intent.putExtra("from", "首页大搜索");
			newValue.isOnlyKeyWord = kHistory.isOnlyKeyWord;
			newValue.saling = kHistory.saling;
			newValue.kaiPanDateType = kHistory.saleDate;
			newValue.houseType = kHistory.houseType;
			/*** 城市特有字段处理 ***/
			CityFeatureChecker.applyCityFields(kHistory, newValue);

			intent.putExtra("sift", newValue);
			intent.putExtra("comeFromSearch", true);
			startActivityWithAnim(intent);
		} catch (Exception e) {
			LogUtils.debug(TAG, "kuaiShaiJumpToListActicity start failed: " + e);
		}
	}

	/**
	 * 事件统计
	 * 
	 * @param where
	 * @param logthis
	 */
	public void trackEvent(String where, String logthis) {
		// An empty or null source label records nothing; otherwise the event is sent under the
		// action "点击".
		if (!StringUtils.isNullOrEmpty(where)) {
			AnalyticsTracker.trackEvent(where, "点击", logthis);
		}
	}
}
