/*
 * A search screen base fragment that turns typed text into keyword suggestions and category
 * prompts fetched from the "sf2014.jsp" service, and decides what happens when a search is
 * submitted. While the user types, requestPinyinPrompt starts a PinyinSearchTask;
 * buildHistoryResult maps each returned hit to a KeywordHistory row, which is shown through
 * listFragment. On submit, beginSearch either follows the search hint or starts a
 * PromptSearchTask, whose buildPromptResult orders the server categories into parallel lists
 * before the result goes to a subclass or a SearchChildFragment. The stopped flag, set by the
 * lifecycle callbacks, makes both tasks drop results that arrive once the fragment is stopped or
 * detached.
 */
package com.alnevan.app.activity.fragments;

import com.alnevan.app.activity.kgh.CurrentCity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.fragment.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.alnevan.app.CKghApp;
import com.alnevan.app.activity.SearchActivity;
import com.alnevan.app.activity.adpater.KeywordHistoryAdapter;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.data.query.ConfigManager;
import com.alnevan.app.data.query.SubwayDao;
import com.alnevan.app.data.query.SubwayNewDao;
import com.alnevan.app.entity.SearchAdHint;
import com.alnevan.app.entity.SearchHitItem;
import com.alnevan.app.entity.SearchResult2;
import com.alnevan.app.entity.KeywordResult;
import com.alnevan.app.entity.db.CityInfo;
import com.alnevan.app.entity.db.KeywordHistory;
import com.alnevan.app.entity.db.Subway;
import com.alnevan.app.entity.db.Subwaynew;
import com.alnevan.app.utils.AdClickTracker;
import com.alnevan.app.utils.AppConfig;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.ToastUtils;
import com.alnevan.app.utils.AnalyticsTracker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses supply isSearchEnabled and onPromptResult and must assign searchInput, listFragment
 * and, if used, dialogFragment before the tasks or keyboard helpers run, since those members
 * dereference them directly.
 */
public abstract class SearchBaseFragment extends Fragment {

	/**
	 * 统计所用页面名称
	 */
	public String statPageName = "3385-8.3.0-搜索页";
	
	/**
	 * Refreshed on every onResume; it is sent as the "city" request parameter and copied into each
	 * KeywordHistory built here.
	 */
	public String cityName;
	/**
	 * Keyword history store; PromptSearchTask saves a "类别" entry to it when a prompt opens a child
	 * fragment.
	 */
	public ConfigManager keywordDao;
	/**
	 * Latest suggestion task; requestPinyinPrompt cancels the previous one before replacing it,
	 * and onPause cancels it.
	 */
	public PinyinSearchTask pinyinTask;
	/**
	 * Latest category prompt task; beginSearch cancels any previous one before starting a new one,
	 * and onPause cancels it.
	 */
	public PromptSearchTask promptTask;
	/**
	 * Read by both tasks' onPostExecute to discard results; false from onResume, true from onStop
	 * and onDetach.
	 */
	public boolean stopped = false;
	
	/**
	 * Becomes true whenever arguments exist, even if they hold no hint, so beginSearch also checks
	 * searchHint for null.
	 */
	protected boolean hasSearchHint = false;
	/**
	 * Set by buildPromptResult once a server title has been added to the prompt categories; it
	 * selects the "jj_ad" branch there.
	 */
	protected boolean hasTitlePrompt = false;
	protected SearchAdHint searchHint = null;
	
	public CityInfo cityInfo;
	public KeywordHistoryAdapter searchWordAdapter;
	/**
	 * Backing list handed to searchWordAdapter; PinyinSearchTask replaces this field with each new
	 * result list.
	 */
	public ArrayList<KeywordHistory> keywordHistories = new ArrayList<KeywordHistory>();
	public SearchActivity activity;
	public SearchDialogFragment dialogFragment;
	public EditText searchInput;
	public SearchListFragment listFragment;

	/**
	 * Casts the host to SearchActivity, so this fragment can only be attached to that activity;
	 * the hint arrives under the "showingSearchHint" argument key.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = (SearchActivity) getActivity();
		keywordDao = new ConfigManager();
		// The adapter is bound to the initial, empty keywordHistories list; later results reach it
		// through update.
		searchWordAdapter = new KeywordHistoryAdapter(activity, keywordHistories,true,true);
		if(getArguments()!=null){
			//获取SearchHint数据
			searchHint= (SearchAdHint) getArguments().getSerializable("showingSearchHint");
			hasSearchHint = true;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		stopped = false;
		// The city is read again on every resume so a city change made elsewhere applies to the
		// next request; with no city info the fixed fallback "北京" is used.
		cityInfo = CKghApp.getInstance().getCityManager().getCityInfo();
		if (cityInfo != null)
			cityName = cityInfo.cn_city;
		else
			cityName = "北京";
	}

	@Override
	public void onPause() {
		super.onPause();

		// Cancelling on pause keeps a running request from delivering results into a fragment that
		// has left the screen.
		if (pinyinTask != null
				&& !pinyinTask.isCancelled())
			pinyinTask.cancel(true);
		if (promptTask != null
				&& !promptTask.isCancelled())
			promptTask.cancel(true);
	}

	/**
	 * 子类需要实现
	 */
	public abstract boolean isSearchEnabled();
	
	/**
	 * Starts a suggestion request for the current text; cancelling the earlier task first means
	 * only the latest text's results reach the list, since onPostExecute also checks isCancelled.
	 */
	public void requestPinyinPrompt(String text) {
		if (pinyinTask != null
				&& !pinyinTask.isCancelled())
			pinyinTask.cancel(true);
		pinyinTask = new PinyinSearchTask();
		pinyinTask.execute(text);
	}

	/**
	 * 重置searchInput控件
	 */
	public void resetSearchInput() {
		searchInput.clearFocus();
		hideSoftKeyboard();
		isSearchEnabled();
	}

	/**
	 * 开始搜索
	 * @param params
	 *            从EditText获取的字符串
	 */
	public void beginSearch(String params) {
		//判断发搜索提示语还是直接搜索
		if (hasSearchHint && searchHint != null && !StringUtils.isNullOrEmpty(searchHint.Title) 
				&& params.equals(searchHint.Title)&& !StringUtils.isNullOrEmpty(searchHint.newcode)){
			//点击提示语时的统计
			AnalyticsTracker.trackEvent(statPageName, "点击", "提示语搜索");
			//点击提示语搜索的统计
			AdClickTracker adClickTracker= new AdClickTracker();
			// Hint path with a newcode: when the submitted text equals the hint title and the hint
			// has a newcode, the click is counted and the activity jumps straight to the list,
			// with no prompt request.
			adClickTracker.trackClick(searchHint.Linkurl);
			//跳转到对应列表
			activity.jumpToList(statPageName, searchHint);
		} else {
			// Title matches but there is no newcode: if the hint has a link the ad is opened and
			// the method returns early, so no prompt request is sent and the keyboard stays as it
			// is; without a link it falls through to a normal prompt request.
			if(hasSearchHint && searchHint != null && !StringUtils.isNullOrEmpty(searchHint.Title) 
					&& params.equals(searchHint.Title) ){
				//点击提示语时的统计
				AnalyticsTracker.trackEvent(statPageName, "点击", "提示语搜索");

				if(!StringUtils.isNullOrEmpty(searchHint.Linkurl)){
					//打开广告链接
					activity.openSearchAd(statPageName, searchHint);
					//点击提示语搜索的统计
					AdClickTracker adClickTracker = new AdClickTracker();
					adClickTracker.trackClick(searchHint.Linkurl);
					return ;
				}
			}else{
				//直接搜索的统计
				AnalyticsTracker.trackEvent(statPageName, "点击", "直接搜索");
			}
			// Any prompt request still running is cancelled, so only the newest submitted text
			// reaches onPostExecute.
			if (promptTask != null)
				promptTask.cancel(true);
			promptTask = new PromptSearchTask();
			promptTask.execute(params);
			LogUtils.debug("chendy", "beginSearch params:" + params);
		}

		hideSoftKeyboard();
	}

	/**
	 * Converts suggestion hits into display rows, choosing type, purpose, district and keyword by
	 * wordtype and ywtype. Hits with count "0" are skipped, "位置" hits expand into several rows,
	 * and hits no branch recognises are dropped. Runs on the PinyinSearchTask background thread.
	 */
	private SearchResult2<KeywordHistory> buildHistoryResult(
			ArrayList<SearchHitItem> list) {
        SearchResult2<KeywordHistory> result=new SearchResult2<KeywordHistory>();
        ArrayList<KeywordHistory> histlist=new ArrayList<KeywordHistory>();
        
		for (SearchHitItem searchHit : list) {
			LogUtils.debug("chendy", "result=" + searchHit.toString());
			if ("0".equals(searchHit.count)) {
				continue;
			}

			KeywordHistory kw = new KeywordHistory();
			kw.city = cityName;
			kw.searchtype = searchHit.wordtype;
			kw.count = searchHit.count;
			
			kw.keyword = searchHit.word;
			kw.projpriceunit = searchHit.projpriceunit;
			kw.projprice = searchHit.projprice;
			kw.pricetype = searchHit.pricetype;
			kw.purpose = searchHit.purpose;
			//别名逻辑
			kw.projmainname = searchHit.projmainname;
			kw.projaliasnames = searchHit.projaliasnames;
			// Alias handling runs only when both the main name and alias list are present; aliases
			// are space separated. Example: aliases "X Y" with keyword "Y" gives usedAliasname
			// "Y"; keyword "Z" finds nothing and gives "X"; a single alias "X" is used whole.
			if(!StringUtils.isNullOrEmpty(kw.projmainname)&&!StringUtils.isNullOrEmpty(kw.projaliasnames)){
				String[] tempAlias = kw.projaliasnames.split(" ");
				if(tempAlias!=null&&tempAlias.length>1){
					try {
						// The keyword is compiled as a regular expression; text that is not a
						// valid pattern throws and the catch falls back to the first alias.
						Pattern pattern = Pattern.compile(kw.keyword);
						if(pattern!=null){
							Matcher matcher =pattern.matcher(kw.projaliasnames);
							if(matcher!=null){
								if(matcher.find()){
									kw.usedAliasname = matcher.group();
								}else{
									kw.usedAliasname = tempAlias[0];
								}
							}else{
								kw.usedAliasname = tempAlias[0];
							}
						}else{
							kw.usedAliasname = tempAlias[0];
						}
						
						
					} catch (Exception e) {
						kw.usedAliasname = tempAlias[0];
					}
					
				}else{
					kw.usedAliasname = kw.projaliasnames;
				}
			}
			kw.saling = searchHit.saling;
			
			kw.isOnlyKeyWord = "1";
			// A non-empty averageprice takes priority over every wordtype branch: searchtype
			// becomes "房价", count holds the price, and the original wordtype moves into purpose.
			if (!StringUtils.isNullOrEmpty(searchHit.averageprice)) {
				kw.searchtype = "房价";
				kw.keyword = searchHit.word;
				kw.count = searchHit.averageprice;
				kw.type = "pg";
				kw.purpose = searchHit.wordtype;
				kw.district = searchHit.district;
				
			} else if ("类型".equals(searchHit.wordtype)) {
				// Inside "类型", word picks the type; for "别墅", "写字楼" and "商铺" it is refined by
				// ywtype, and a "新房" ywtype overrides the earlier checks because it is tested in a
				// separate if.
				if ("新房".equals(searchHit.word)) {
					kw.type = "xf";
				} else if ("二手房".equals(searchHit.word)) {
					kw.type = "esf";
					kw.purpose = "住宅";
				} else if ("租房".equals(searchHit.word)) {
					kw.type = "zf";
					kw.purpose = "住宅";
				} else if ("别墅".equals(searchHit.word)) {
					kw.purpose = searchHit.word;
					if ("出租".equals(searchHit.ywtype)) {
						kw.type = "zf";
					} else if ("出售".equals(searchHit.ywtype)) {
						kw.type = "esf";
					}
					if ("新房".equals(searchHit.ywtype)) {
						kw.type = "xf";
					}
				}
				else if ("写字楼".equals(searchHit.word)) {
					if ("出租".equals(searchHit.ywtype)) {
						kw.type = "zf_xzl";
					} else if ("出售".equals(searchHit.ywtype)) {
						kw.type = "esf_xzl";
					}
					if ("新房".equals(searchHit.ywtype)) {
						kw.type = "xf";
					}
				}else if ("商铺".equals(searchHit.word)) {
					if ("出租".equals(searchHit.ywtype)) {
						kw.type = "zf_sp";
					} else if ("出售".equals(searchHit.ywtype)) {
						kw.type = "esf_sp";
					}
					if ("新房".equals(searchHit.ywtype)) {
						kw.type = "xf";
					}
				}

			} else if ("问答".equals(searchHit.wordtype)) {
				kw.keyword = searchHit.word;
				kw.type = "wenda";
			} else if ("地铁".equals(searchHit.wordtype)) {
				kw.searchtype = "地铁";
				kw.stationstatus = searchHit.stationstatus;
				// Stations with status "close" get "(在建)" appended to the displayed keyword.
				if("close".equals(searchHit.stationstatus)){
					kw.keyword = searchHit.word+"(在建)";
				}else{
					kw.keyword = searchHit.word;
				}
				
				//district取第一条地铁线路
				if(!StringUtils.isNullOrEmpty(searchHit.subwayline)){
					// Only the first line is kept as district. Example: subwayline "A,B" gives
					// district "A"; "A" alone is used as it is.
					if(searchHit.subwayline.indexOf(",")!=-1){
						kw.district = searchHit.subwayline.substring(0, searchHit.subwayline.indexOf(","));
					}else{
						kw.district = searchHit.subwayline;
					}
				}
				// purpose defaults to "住宅" only when the hit has none and ywtype is "出租" or "出售".
				if(StringUtils.isNullOrEmpty(searchHit.purpose)) {
					if ("出租".equals(searchHit.ywtype) || "出售".equals(searchHit.ywtype)) {
						kw.purpose = "住宅";
					}
				}
				if ("新房".equals(searchHit.ywtype)) {
					kw.type = "xf";
				} else if ("出租".equals(searchHit.ywtype)) {
					kw.type = "zf";
				} else if ("出售".equals(searchHit.ywtype)) {
					kw.type = "esf";
				}
			} else if ("区县".equals(searchHit.wordtype)) {
				if ("新房".equals(searchHit.ywtype)) {
					kw.type = "xf";
				} else if ("出租".equals(searchHit.ywtype)) {
					kw.type = "zf";
					kw.purpose = "住宅";
				} else if ("出售".equals(searchHit.ywtype)) {
					kw.type = "esf";
					kw.purpose = "住宅";
				}
				kw.district = searchHit.word;
				
			} else if ("商圈".equals(searchHit.wordtype)) {
				if ("新房".equals(searchHit.ywtype)) {
					kw.type = "xf";
					kw.district = searchHit.district;
					kw.comarea = searchHit.word;
				} else if ("出租".equals(searchHit.ywtype)) {
					kw.type = "zf";
					kw.purpose = "住宅";
					kw.district = searchHit.district;
					kw.comarea = searchHit.word;
				} else if ("出售".equals(searchHit.ywtype)) {
					kw.type = "esf";
					kw.purpose = "住宅";
					kw.district = searchHit.district;
					kw.comarea = searchHit.word;
				}
			} else if ("楼盘".equals(searchHit.wordtype)) {
				LogUtils.debug("chendy", "aaa=");
				kw.keyword = searchHit.word;
				kw.district = searchHit.district;
				kw.comarea = searchHit.comarea;
				if ("新房".equals(searchHit.ywtype)) {
					kw.type = "xf";
				} else if ("出租".equals(searchHit.ywtype)) {
					if ("写字楼".equals(searchHit.purpose)) {
						kw.type = "zf_xzl";
					} else if ("商铺".equals(searchHit.purpose)) {
						kw.type = "zf_sp";
					} else {
						kw.type = "zf";
					}
				} else if ("出售".equals(searchHit.ywtype)) {
					if ("写字楼".equals(searchHit.purpose)) {
						kw.type = "esf_xzl";
					} else if ("商铺".equals(searchHit.purpose)) {
						kw.type = "esf_sp";
					} else {
						kw.type = "esf";
					}
				}
			}

			else if ("学校".equals(searchHit.wordtype)) {
				kw.keyword = searchHit.word;
				kw.schoolid = searchHit.id;
				if ("新房".equals(searchHit.ywtype)) {
					kw.type = "xf";
				} else if ("出售".equals(searchHit.ywtype)) {
					kw.type = "esf";
				}
			}
			else if ("电商".equals(searchHit.wordtype)){
				kw.keyword = searchHit.word;
				kw.searchtype = "楼盘";
				if("出售".equals(searchHit.ywtype)){
					kw.type = "esf";
					kw.ismianyongjin = "1";
					kw.ext = searchHit.ext;
				}
			}
			//标签
			else if ("标签".equals(searchHit.wordtype) ){
				kw.searchtype = "楼盘";
				kw.keyword = searchHit.word;
				if ("新房".equals(searchHit.ywtype)) {
					kw.type = "xf";
				} else if ("出租".equals(searchHit.ywtype)) {
					kw.type = "zf";
					kw.purpose = "住宅";
				} else if ("出售".equals(searchHit.ywtype)) {
					kw.type = "esf";
					kw.purpose = "住宅";
				}
			}
			else if ("知识".equals(searchHit.wordtype)) {
				kw.keyword = searchHit.word;
				kw.type = "zhishi";
			} else if ("资讯".equals(searchHit.wordtype)) {
				kw.keyword = searchHit.word;
				kw.type = "zixun";
			} else if("金融".equals(searchHit.wordtype)) {
				kw.keyword = searchHit.word;
				kw.type = "jinrong";
				kw.financeloan = searchHit.financeloan;
				kw.url = searchHit.url;
			}
			else if("位置".equals(searchHit.wordtype)){
				// localinfo is a comma separated list of houseid_projname_count items. Example:
				// "12_A_1,34_B_5" adds two rows, the first leaving count unset because its count
				// is "1", the second with count "5". At most 10 items are read.
				LogUtils.debug("chendy", "localinfo="
						+ searchHit.localinfo);
				//每项格式：houseid_projname_count，最多取10项
				try {
					if (!StringUtils.isNullOrEmpty(searchHit.localinfo)) {
						String[] historys = null;
						if (searchHit.localinfo.contains(",")) {
							historys = searchHit.localinfo.split(",");
						} else {
							historys = new String[] { searchHit.localinfo };
						}
						for (int i = 0; i < historys.length && i < 10; i++) {
							KeywordHistory localkw = new KeywordHistory();
							localkw.city = cityName;
							localkw.keyword = searchHit.word;
							localkw.isOnlyKeyWord = "1";
							localkw.searchtype = "知名位置";
							//出租的位置不加入
							if ("新房".equals(searchHit.ywtype)) {
								localkw.type = "xf";
							} else if ("出售".equals(searchHit.ywtype)) {
								localkw.type = "esf";
							} else if ("出租".equals(searchHit.ywtype)) {
								localkw.type = "zf";
								continue;
							}
							// An item with fewer than three underscore parts throws; the empty
							// catch ends the loop, yet rows added before it stay in histlist.
							String[] temp = historys[i].split("_");
							localkw.houseid = temp[0];
							localkw.projname = temp[1];
							if (!"1".equals(temp[2]))
								localkw.count = temp[2];
							histlist.add(localkw);
							LogUtils.debug("chendy", "add "
									+ localkw.projname + " " + temp[2]);
						}
					}
				} catch (Exception e) {
				}
				// The "位置" hit itself is never added; only the rows built from its localinfo are.
				continue;
			}else if ("社区".equals(searchHit.wordtype)) {
				kw.searchtype = "社区";
				kw.communityid = searchHit.communityid;
				// Community rows show the keyword with "-社区" appended, e.g. keyword "A" becomes
				// "A-社区".
				kw.keyword = kw.keyword + "-" + kw.searchtype;
				if ("新房".equals(searchHit.ywtype)) {
					kw.type = "xf";
				} else if ("出租".equals(searchHit.ywtype)) {
					kw.type = "zf";
				} else if ("出售".equals(searchHit.ywtype)) {
					kw.type = "esf";
				}
			}else if("家居".equals(searchHit.ywtype)) {
				// This branch tests ywtype, not wordtype, so it is reached only when no wordtype
				// branch above matched; keyword is set to lastQuery, the text that was sent, while
				// the hit's word goes to strField.
				kw.type = searchHit.ywtype;
				kw.searchtype = searchHit.wordtype;
				kw.count=searchHit.count;
				if("0".equals(kw.count)){
					kw.count="";
				}
				kw.strField = searchHit.word;
				kw.keyword = lastQuery;
				kw.linkurl = searchHit.url;
			}else if(!StringUtils.isNullOrEmpty(searchHit.title)&&!"0".equals(searchHit.count)){
				// Remaining hits with a title become "jj_ad" rows and a show event is recorded for
				// each as it is built.
				kw.keyword = searchHit.title;
				kw.type="jj_ad";
				kw.linkurl = searchHit.url;
				kw.jjAdid = searchHit.id;
				AdClickTracker adClickTracker = new AdClickTracker();
				adClickTracker.trackEvent("search_association", "show", searchHit.id);
			}else {
				continue;
			}
			// subtype falls back to type when no branch set it.
			if(StringUtils.isNullOrEmpty(kw.subtype))
				kw.subtype = kw.type;
			LogUtils.debug("chendy", "add keywordHistory this");
			histlist.add(kw);
		}
		result.setList(histlist);
		LogUtils.debug("chendy", "end size:"+histlist.size());
		return result;
	}
	/**
	 * 关键字提示数据返回后打开关键字提示列表
	 */
	private void showSearchListFragment(){
		// Runs on the UI thread after suggestions arrive; it does nothing once the input has been
		// cleared, so late results for emptied text are not shown.
		LogUtils.debug("chendy", "openSearchListFragment en searchWordAdapter notifyDataSetChanged");
		String text = searchInput.getText().toString();
		if (StringUtils.isNullOrEmpty(text)) {
			LogUtils.debug("chendy", "openSearchListFragment null text");
			return;
		}
		
		// The adapter is attached on first use; afterwards the list is scrolled back to the top,
		// posted so it runs after the pending layout pass.
		if(listFragment.getListAdapter()==null){
			listFragment.setListAdapter(searchWordAdapter);
		}else{
			listFragment.getListView().post(new Runnable() {
				
				@Override
				public void run() {
					listFragment.getListView().setSelection(0);
				}
			});
		}
		// A hidden list is shown first, then the calling thread sleeps 200 ms before the adapter
		// is notified and the list content replaces the progress view.
		if (listFragment.isHidden()) {
			getChildFragmentManager().beginTransaction().show(listFragment).commitAllowingStateLoss();
			SystemClock.sleep(200);
			searchWordAdapter.notifyDataSetChanged();
			listFragment.setListShown(true);
		} else if (listFragment.isVisible()) {
			searchWordAdapter.notifyDataSetChanged();
			listFragment.setListShown(true);
		}
	}
	
	/**
	 * Hides the list only if it exists and is visible, so it is a no-op before the list fragment
	 * is set up.
	 */
	public void hideSearchListFragment() {
		if (listFragment != null && listFragment.isVisible()) {
			getChildFragmentManager().beginTransaction().hide(listFragment).commitAllowingStateLoss();
		}
	}


	public void openChildFragment(SearchChildFragment fragment) {
		activity.switchFragment(fragment);
	}

	/**
	 * Called when a prompt result holds exactly one entry; the subclass decides where that entry
	 * leads.
	 */
	public abstract void onPromptResult(KeywordResult result);

	/**
	 * 按固定顺序整理category中的分类，生成对应的历史记录、名称和数量
	 * @param suggest 服务器返回的结果类
	 * @param searchword 搜索词
	 * @return 加工过的result
	 */
	private KeywordResult buildPromptResult(KeywordResult suggest, String searchword) {
		// Runs on the PromptSearchTask background thread and fills the result in place. Categories
		// look like "住宅@出售:12" and are collected in a fixed order. Example:
		// "ALL@新房:30,住宅@出租:0,住宅@出售:12" is ordered 新房, 住宅@出售, 住宅@出租; the last is skipped for its
		// zero count, leaving two rows with counts "30" and "12".
		suggest.searchword = searchword;

		// The three lists are rebuilt from scratch; list and counts gain one entry per kept
		// category, names only when a branch below matches.
		suggest.list = new ArrayList<KeywordHistory>();
		suggest.names = new ArrayList<String>();
		suggest.counts = new ArrayList<String>();

		String[] categorys = suggest.category.split(",");
		ArrayList<String> cats = new ArrayList<String>();
		for (int i = 0; i < categorys.length; i++) {
			if (categorys[i].startsWith("ALL@新房"))
				cats.add(categorys[i]);
		}
		for (int i = 0; i < categorys.length; i++) {
			if (categorys[i].startsWith("住宅@出售")) 
				cats.add(categorys[i]);
		}
		for (int i = 0; i < categorys.length; i++) {
			if (categorys[i].startsWith("住宅@出租")) 
				cats.add(categorys[i]);
		}
		for (int i = 0; i < categorys.length; i++) {
			if (categorys[i].startsWith("别墅@出租")) 
				cats.add(categorys[i]);
		}
		for (int i = 0; i < categorys.length; i++) {
			if (categorys[i].startsWith("别墅@出售")) 
				cats.add(categorys[i]);
		}
		for (int i = 0; i < categorys.length; i++) {
			if (categorys[i].startsWith("写字楼@出租")) 
				cats.add(categorys[i]);
		}
		for (int i = 0; i < categorys.length; i++) {
			if (categorys[i].startsWith("写字楼@出售")) 
				cats.add(categorys[i]);
		}
		for (int i = 0; i < categorys.length; i++) {
			if (categorys[i].startsWith("商铺@出租")) 
				cats.add(categorys[i]);
		}
		for (int i = 0; i < categorys.length; i++) {
			if (categorys[i].startsWith("商铺@出售")) 
				cats.add(categorys[i]);
		}
		// A non-empty server title is placed after the shop categories and before the Q&A,
		// knowledge and news ones.
		if(!StringUtils.isNullOrEmpty(suggest.title)){
			cats.add(suggest.title);
			hasTitlePrompt = true;
		}
		for (int i = 0; i < categorys.length; i++) {
			if (categorys[i].startsWith("ALL@问答"))
				cats.add(categorys[i]);
		}
		for (int i = 0; i < categorys.length; i++) {
			if (categorys[i].startsWith("ALL@知识"))
				cats.add(categorys[i]);
		}
		for (int i = 0; i < categorys.length; i++) {
			if (categorys[i].startsWith("ALL@资讯"))
				cats.add(categorys[i]);
		}
		// Finance categories are matched by "@金融" anywhere in the text rather than by prefix.
		for (int i = 0; i < categorys.length; i++) {
			if (categorys[i].contains("@金融"))
				cats.add(categorys[i]);
		}
		
		for (int i = 0; i < cats.size(); i++) {
			String cat = cats.get(i);
			String count = null;
			// Only the text after the colon is parsed as the count; a category without a colon
			// keeps a null count and is never skipped.
			if (cat.contains(":")) {
				count = cat.split(":")[1];
				int iCount = Integer.parseInt(count);
				if (iCount <= 0)
					continue;
			}

			KeywordHistory kw = new KeywordHistory();
			kw.city = cityName;
			kw.searchtype = "楼盘";
			kw.count = count;
			suggest.counts.add(count);

			// A server correction, when present, replaces the typed word as the row keyword; the
			// HTML names below still show the typed word.
			if (!StringUtils.isNullOrEmpty(suggest.correction)) {
				kw.keyword = suggest.correction;
			} else {
				kw.keyword = suggest.searchword;
			}

			if (cat.startsWith("ALL@新房")) {
				kw.type = "xf";
				suggest.names.add("新房");
			} else if (cat.startsWith("住宅@出售")) {
				kw.type = "esf";
				kw.purpose = "住宅";
				suggest.names.add("二手房");
			} else if (cat.startsWith("住宅@出租")) {
				kw.type = "zf";
				kw.purpose = "住宅";
				suggest.names.add("租房");
			} else if (cat.startsWith("别墅@出租")) {
				kw.type = "zf";
				kw.purpose = "别墅";
				suggest.names.add("别墅出租");
			} else if (cat.startsWith("别墅@出售")) {
				kw.type = "esf";
				kw.purpose = "别墅";
				suggest.names.add("别墅出售二手房");
			}
			else if (cat.startsWith("写字楼@出租")) {
				kw.type = "zf_xzl";
				suggest.names.add("写字楼出租");
			} else if (cat.startsWith("写字楼@出售")) {
				kw.type = "esf_xzl";
				suggest.names.add("写字楼出售二手房");
			} else if (cat.startsWith("商铺@出租")) {
				kw.type = "zf_sp";
				suggest.names.add("商铺出租");
			} else if (cat.startsWith("商铺@出售")) {
				kw.type = "esf_sp";
				suggest.names.add("商铺出售二手房");
			} else if (cat.startsWith("ALL@问答")) {
				kw.type = "wenda";
				kw.searchtype = "问答";
				suggest.names.add("与<font color='#6c96c6'>" + suggest.searchword + "</font>相关的问答");
			} else if (cat.startsWith("ALL@知识")) {
				kw.type = "zhishi";
				kw.searchtype = "知识";
				suggest.names.add("与<font color='#6c96c6'>" + suggest.searchword + "</font>相关的知识");
			} else  if (cat.startsWith("ALL@资讯")) {
				kw.type = "zixun";
				kw.searchtype = "资讯";
				suggest.names.add("与<font color='#6c96c6'>" + suggest.searchword + "</font>相关的资讯");
			}else  if (cat.contains("@金融")) {
				kw.type = "jinrong";
				kw.searchtype = "金融";
				// The part before "@" becomes the loan name and the row label. Example: "X @金融:3"
				// gives "X".
				kw.financeloan = cat.split("@")[0].trim();
				suggest.names.add(kw.financeloan);
			}else if(hasTitlePrompt){
				kw.type = "jj_ad";
				kw.linkurl = suggest.url;
				suggest.names.add(cat);
				AdClickTracker adClickTracker= new AdClickTracker();
				adClickTracker.trackEvent("search_result", "show", suggest.id);
			}

			suggest.list.add(kw);
		}
		return suggest;
	}

	public void showDialogFragment() {
		if (dialogFragment != null) {
			getChildFragmentManager().beginTransaction().show(dialogFragment).commitAllowingStateLoss();
		}
	}

	public void hideDialogFragment() {
		if (dialogFragment != null) {
			getChildFragmentManager().beginTransaction().hide(dialogFragment).commitAllowingStateLoss();
		}
	}

	/**
	 * Focus is requested first so the input method has a target view to open for.
	 */
	public void showSoftKeyboard() {
		searchInput.requestFocus();
		activity.inputMethodManager.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
	}
	
	/**
	 * Exceptions are caught and printed, so a missing window token or input method does not end
	 * the caller.
	 */
	public void hideSoftKeyboard() {
		try {
			activity.inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 列表向上滑动时收起软键盘
	 */
	public class TouchScrollListener implements View.OnTouchListener {
		/**
		 * Tracks the last touch point between move events to decide when a drag should close the
		 * keyboard.
		 */
		float lastY;
		float lastX;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			float x = event.getX();
			float y = event.getY();
			float yOffset = 0;
			float xOffset = 0;
			boolean scrollup;
			switch (action) {

			case MotionEvent.ACTION_DOWN:
				lastY = y;
				lastX = x;
				break;

			case MotionEvent.ACTION_MOVE:
				yOffset = Math.abs(y - lastY);
				xOffset = Math.abs(x - lastX);
				// scrollup is true when the finger moves down the screen; the keyboard closes only
				// for nearly vertical upward drags. Example: from (100,500) to (101,490) gives
				// xOffset 1, yOffset 10, scrollup false, so the keyboard is hidden.
				scrollup = y > lastY;
				lastY = y;
				lastX = x;
				if (xOffset < 2 && yOffset > 2 && !scrollup) {
					try {
						if (activity.inputMethodManager.isActive()){
							hideSoftKeyboard();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
				
			default:
				break;
			}
			// Returning false leaves the event unconsumed, so the touched view still scrolls.
			return false;
		}

	}

	@Override
	public void onStop() {
		// Set before super.onStop so results arriving from now on are ignored.
		stopped = true;
		super.onStop();
	}

	/**
	 * Marks the fragment stopped so pending task results are ignored.
	 */
	@Override
	public void onDetach() {
		stopped = true;
		super.onDetach();
	}
	/**
	 * Builds a bit mask of empty local subway tables: 1 for Subwaynew, 2 for subway lines, 4 for
	 * stations. Example: empty Subwaynew and empty stations give 1 + 4 = 5. Sent as "inc_filter"
	 * on each suggestion request, so it runs three queries per request on the background thread.
	 */
	private int getSubwayFilterFlags(){
        int filter = 0;
        //判断Subwaynew数据是否为空
        List<Subwaynew> dlst = new SubwayNewDao().queryAll();
        if (dlst == null || dlst.isEmpty()) {
            filter = filter + 1;
        }
        //判断第一组Subway数据是否为空
        List<Subway> slst = new SubwayDao().querySubways();
        if (slst == null || slst.isEmpty()) {
            filter = filter + 2;
        }
        //判断第二组Subway数据是否为空
        List<Subway> lst = new SubwayDao().querySubwayStations();
        if (lst == null || lst.isEmpty()) {
            filter = filter + 4;
        }
        LogUtils.debug("mzy", "filter = " + filter);
        return filter;
    }
	 /**
	  * Written by PinyinSearchTask in the background and read later for highlighting and for "家居"
	  * rows.
	  */
	 private String lastQuery;

	/**
	 * 搜索分类提示请求
	 */
	public class PromptSearchTask extends AsyncTask<String, Void, KeywordResult> {

		/**
		 * Shows dialogFragment, if one is set, while the category prompt request runs.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialogFragment();
		}

		@Override
		protected KeywordResult doInBackground(String... params) {
			// Waits 500 ms before checking the network and sending the request.
			SystemClock.sleep(500);
			// Without a network a toast is posted to the UI thread and null is returned, which
			// makes onPostExecute hide the dialog.
			if (!ToastUtils.isNetworkAvailable(CKghApp.getInstance())) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "请检查网络连接!", Toast.LENGTH_SHORT).show();
					}
				});
				return null;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "SearchPrompt");
			map.put("city", cityName);
			map.put("q", params[0]);
			map.put("inc_jr", "1");
			map.put("inc_zs", "1");
			map.put("inc_zixun", "1");
			map.put("inc_jj", "1");
			map.put("AndroidPageFrom", "dsysearchcategory");
			try {
				KeywordResult suggest = ApiClient.getBean(map, KeywordResult.class, null, "sf2014.jsp");
				if (suggest != null) {
					return buildPromptResult(suggest, params[0]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(KeywordResult result) {
			super.onPostExecute(result);
			if (stopped) {
				return;
			}
			if (result != null) {
				ArrayList<KeywordHistory> list = result.getList();
				// Zero or one row with itemcount not "0": one row goes to onPromptResult, none
				// hides the dialog. More rows, or itemcount "0", open a SearchChildFragment
				// carrying the whole result.
				if (list.size() <= 1 && !"0".equals(result.itemcount)) {
					if (list.size() == 1) {
						onPromptResult(result);
					} else {
						hideDialogFragment();
					}
				} else {
					SearchChildFragment fragment = new SearchChildFragment();
					Bundle bundle = new Bundle();
					bundle.putSerializable("SearchNext", result);
					fragment.setArguments(bundle);
					KeywordHistory kw = new KeywordHistory();
					kw.city = cityName;
					kw.keyword = result.searchword;
					kw.searchtype = "类别";
					// 记入搜索历史（已有同一条时不重复记），点它时重新搜索
					if (!keywordDao.findAll().contains(kw))
						keywordDao.saveKeyword(kw);
					openChildFragment(fragment);
				}
			} else {
				hideDialogFragment();
			}
		}
	}

	/**
	 * 输入时的关键字提示请求
	 */
	public class PinyinSearchTask extends AsyncTask<String, Void, SearchResult2<KeywordHistory>> {

		/**
		 * Puts the list into its progress state and makes sure it is visible before the request
		 * starts.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (listFragment != null) {
				if (listFragment.isProgressHidden()) {
					listFragment.setListShownNoAnimation(false);
				}
				if (listFragment.isHidden()) {
					getChildFragmentManager().beginTransaction().show(listFragment)
							.commitAllowingStateLoss();
				}
			}
		}

		@Override
		protected SearchResult2<KeywordHistory> doInBackground(String... params) {
			SearchResult2<KeywordHistory> result = null;
			// A task cancelled before it ran returns null without touching the network.
			if (isCancelled()) {
				return result;
			}
			if (!ToastUtils.isNetworkAvailable(CKghApp.getInstance())) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "请检查网络连接!", Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				LogUtils.debug("chendy", "en text=" + params[0]);
				lastQuery = params[0];
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "PingYinPrompt");
				map.put("city", cityName);
				map.put("q", params[0]);
				map.put("orderby", "hot");
				map.put("num", "10");
				map.put("inc_wd", "1");
				map.put("inc_jj", "1");
				map.put("inc_dt", "1");
				map.put("fjnum", "2");
				map.put("inc_cs", "1");
				map.put("inc_filter", String.valueOf(getSubwayFilterFlags()));
				map.put("inc_jr", "1");
				map.put("inc_zs", "1");
				map.put("inc_zixun", "1");
				map.put("ad", "1");
				map.put("inc_local", "1");
				map.put("inc_community", "1");
				map.put("omitzero", "true");
				map.put("AndroidPageFrom", "dsysearch");
				try {
					// Up to 10 hits are requested; a null or empty list leaves result null, which
					// hides the suggestion list.
					ArrayList<SearchHitItem> list = ApiClient.getList(map, "hit", SearchHitItem.class, null, "sf2014.jsp");
					if (list != null && list.size() > 0) {
						result = buildHistoryResult(list);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(SearchResult2<KeywordHistory> result) {
			super.onPostExecute(result);
			// Cancelled results are dropped as well as those arriving after stop, so a newer
			// request's list is not overwritten.
			if (stopped || isCancelled()) {
				return;
			}
			if (result != null) {
				// The field is replaced with the new list and pushed into the adapter, with header
				// and footer removed before the list is shown.
				keywordHistories = result.getList();
				if (keywordHistories != null && keywordHistories.size() > 0) {
					searchWordAdapter.setHighlight(true, lastQuery);
					searchWordAdapter.update(keywordHistories);
					listFragment.removeHeader();
					listFragment.removeFooter();
					showSearchListFragment();
				} else {
					hideSearchListFragment();
				}
			} else {
				hideSearchListFragment();
			}
		}
	}

}
