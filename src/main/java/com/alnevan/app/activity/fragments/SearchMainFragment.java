/*
 * Runs the main search screen: a keyword box, the stored search history, a hot-word panel filled
 * by a background request, and hidden child fragments for suggestions and a loading dialog.
 * onCreateView binds the views, picks the hint, adds the child fragments and wires the listeners.
 * onResume attaches the text watcher, reloads history and requests hot words once; onPause
 * detaches the watcher and cancels that request. The search button's label ("搜索", "取消") decides
 * what a click does. After a jump to a result list, delayed handler message 4 hides the loading
 * dialog and the suggestion list.
 */
package com.alnevan.app.activity.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevan.app.R;
import com.alnevan.app.activity.adpater.KeywordHistoryAdapter;
import com.alnevan.app.activity.base.ActivityNavigator;
import com.alnevan.app.activity.my.helper.CityFeatureChecker;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.entity.db.KeywordHistory;
import com.alnevan.app.entity.HotWord;
import com.alnevan.app.entity.KeywordResult;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.AdClickTracker;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.view.ListViewForScrollView;
import com.alnevan.app.view.MultipleTextView;
import com.alnevan.usertrack.FUTAnalytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联想搜索
 */
public class SearchMainFragment extends SearchBaseFragment implements SearchListFragment.SearchListCallback,
		MultipleTextView.OnMultipleTVItemClickListener, MultipleTextView.OnMoreItemClickListener {
	private ImageView clearInputButton;// 清空搜索框按钮
	private TextView adTextView;// 广告
	private TextView resultCountView;// 最近热搜标题

	private TextView historyTitleView;// 搜索历史标题
	private ListViewForScrollView historyListView;// 搜索历史列表
	private View historyFooterView;
	private TextView clearHistoryView;// 清空搜索历史
	private KeywordHistoryAdapter historyAdapter;

	private MultipleTextView hotWordView;// 热词
	private Button searchButton;

	/**
	 * Stays true until hot words are requested in onResume; onPause sets it back to true if that
	 * request had not finished, so the next resume asks again.
	 */
	private boolean isFirstLoad = true;

	/**
	 * Created in onCreate; onPromptResult and openChildFragment post delayed messages through it.
	 */
	private MessageHandler messageHandler;

	private HotWordTask hotWordTask;

	/**
	 * Replaced only by a non-empty hot-word result in onPostExecute; it is then the same list
	 * object that buildHistoryResult stored in historyList, so view positions match both.
	 */
	private ArrayList<KeywordHistory> hotWords = new ArrayList<KeywordHistory>();
	/**
	 * Built by buildHistoryResult on the background thread; onRecentItemClick indexes it by the
	 * clicked position, and the local list in loadHistory shadows it.
	 */
	private ArrayList<KeywordHistory> historyList;// 热词

	/**
	 * Mirrors whether the history list is shown and is passed to the hot-word view through
	 * setFlags.
	 */
	private boolean hasHistory = false;

	/**
	 * History entries with either of these type values are dropped by loadHistory.
	 */
	private String schoolSearchType = "esf_school";
	private String communitySearchType = "esf_xiaoqu";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageHandler = new MessageHandler(this);
		statPageName = "3385-8.3.0-搜索页";
		AnalyticsTracker.trackPage(statPageName);
		LogUtils.debug("SearchMainFragment", "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_searchmain, container, false);
		LogUtils.debug("SearchMainFragment", "onCreateView");
		searchInput = (EditText) rootView.findViewById(R.id.et_keyword);
		searchButton = (Button) rootView.findViewById(R.id.btn_search);
		clearInputButton = (ImageView) rootView.findViewById(R.id.iv_delete);
		adTextView = (TextView) rootView.findViewById(R.id.tv_guangao);
		resultCountView = (TextView) rootView.findViewById(R.id.tv_zjrs);
		hotWordView = (MultipleTextView) rootView.findViewById(R.id.mtv_rs);
		historyTitleView = (TextView) rootView.findViewById(R.id.tv_ssls);
		historyListView = (ListViewForScrollView) rootView.findViewById(R.id.lv_ssls);
		// The footer is inflated without a parent and added as a list footer, so its row sits at
		// the end of the list positions; the item click listener skips it by position.
		historyFooterView = inflater.inflate(R.layout.search_history_footer, null, false);
		clearHistoryView = (TextView) historyFooterView.findViewById(R.id.tv_history_clear);
		historyListView.addFooterView(historyFooterView);

		// A supplied hint object replaces the input hint and shows the ad label; otherwise the
		// hint text comes from the navigator default or from whether the city has the "CFJ"
		// feature.
		if (hasSearchHint && searchHint != null) {
			searchInput.setHint(searchHint.Title);
			adTextView.setVisibility(View.VISIBLE);
		} else {
			if (ActivityNavigator.useDefaultHint())
				searchInput.setHint(getResources().getString(R.string.input_keyword_search));
			else if (CityFeatureChecker.isCityEnabled(activity, "CFJ"))
				searchInput.setHint("楼盘名/房价/房产百科等");
			else
				searchInput.setHint("楼盘名/地名/房产百科等");
		}

		// Must run after onCreate, because the list fragment's arguments carry statPageName, which
		// onCreate sets.
		initSearchListFragment();
		initSearchDialogFragment();
		initListeners();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 联想搜索ET
		searchInput.addTextChangedListener(textWatcher);

		// 设置热词、历史记录
		refreshHistory();
		LogUtils.debug("SearchMainFragment", "onResume isFirstTag:" + isFirstLoad);
		if (isFirstLoad) {
			loadHotWords();
			isFirstLoad = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtils.debug("SearchMainFragment", "onPause");
		searchInput.removeTextChangedListener(textWatcher);
		// A request still running at pause is cancelled and isFirstLoad is re-armed; one that
		// already finished leaves the flag false, so hot words are not fetched again.
		if (hotWordTask != null && !hotWordTask.isCancelled()) {
			if (hotWordTask.getStatus() != AsyncTask.Status.FINISHED) {
				isFirstLoad = true;
			}
			hotWordTask.cancel(true);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtils.debug("SearchMainFragment", "onHiddenChanged " + hidden);
		// Each time the fragment becomes visible, history is re-read from the database, but hot
		// words are not reloaded.
		if (!hidden) {
			loadHistory();
		}
	}

	private void initListeners() {
		this.searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus the label follows the content: with text it is "搜索", the clear icon
				// shows and the ad hides; empty with no hint gives "取消"; empty with a hint gives
				// "搜索", which searches the hint. Losing focus hides both buttons.
				if (hasFocus) {
					AnalyticsTracker.trackEvent(statPageName, "点击", "点击输入框");
					boolean hasContent = searchInput.getText().toString().length() >= 1;
					if (hasContent) {
						searchButton.setText("搜索");
						clearInputButton.setVisibility(View.VISIBLE);
						adTextView.setVisibility(View.INVISIBLE);
					} else if (!hasSearchHint) {
						searchButton.setText("取消");
					} else {
						searchButton.setText("搜索");
					}
					searchButton.setVisibility(View.VISIBLE);
				} else {
					clearInputButton.setVisibility(View.GONE);
					searchButton.setVisibility(View.GONE);
				}
			}
		});
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// For an empty box, a hint is searched as the keyword, and with no hint a toast is
				// shown. True is returned for every action id, so the editor's default handling is
				// consumed even for non-search actions.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (hasSearchHint && StringUtils.isNullOrEmpty(searchInput.getText().toString())) {
						beginSearch(searchInput.getHint().toString());
					} else {
						String kw = searchInput.getText().toString();
						if (StringUtils.isNullOrEmpty(kw)) {
							Toast.makeText(activity, "请输入搜索内容!", Toast.LENGTH_SHORT).show();
						} else {
							FUTAnalytics.recordEvent("联想搜索数据-输入关键词-", null);
							beginSearch(kw);
						}
					}
				}
				return true;
			}
		});
		searchButton.setOnClickListener(clickListener);
		clearInputButton.setOnClickListener(clickListener);
		clearHistoryView.setOnClickListener(clickListener);
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// footerview 不进行跳转
				if (historyListView.getFooterViewsCount() > 0 && position >= historyListView.getCount() - historyListView.getFooterViewsCount()) {
					return;
				}
				// Header rows are subtracted to index the adapter list; with no headers, position
				// 0 maps to item 0 and is recorded as keyword "1".
				int intHistoryPosition = position - historyListView.getHeaderViewsCount();
				if (intHistoryPosition >= 0) {
					FUTAnalytics.recordEvent("历史搜索-关键词-" + (intHistoryPosition + 1), null);
					KeywordHistory clickHistory = historyAdapter.getList().get(intHistoryPosition);
					// Entries of search type "类别" are searched again by keyword; every other entry
					// jumps straight to the list with its stored fields.
					if ("类别".equals(clickHistory.searchtype))
						beginSearch(clickHistory.keyword);
					else
						activity.jumpToList(statPageName, clickHistory);
				}
			}
		});
		this.historyListView.setOnTouchListener(new SearchBaseFragment.TouchScrollListener());
		this.hotWordView.setOnMultipleTVItemClickListener(this);
		this.hotWordView.setOnMoreItemClickListener(this);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 开始查找
			case R.id.btn_search:
				// "搜索" searches the typed text, or the hint when the box is empty; "取消" closes the
				// activity; any other label resets the input.
				String searchBtnText = searchButton.getText().toString();
				if ("搜索".equals(searchBtnText)) {
					if (!StringUtils.isNullOrEmpty(SearchMainFragment.this.searchInput.getText().toString())) {
						FUTAnalytics.recordEvent("联想搜索数据-输入关键词-", null);
						beginSearch(SearchMainFragment.this.searchInput.getText().toString());
					} else {
						beginSearch(SearchMainFragment.this.searchInput.getHint().toString());
					}
				} else if ("取消".equals(searchBtnText)) {
					activity.finish();
				} else {
					resetSearchInput();
				}
				break;
			// 清空输入框中文字
			case R.id.iv_delete:
				// Clearing the text also triggers afterTextChanged while the watcher is attached;
				// the label is set here as well, for the case where it is not.
				searchInput.setText("");
				if (!hasSearchHint) {
					searchButton.setText("取消");
				} else {
					searchButton.setText("搜索");
					adTextView.setVisibility(View.VISIBLE);
				}
				clearInputButton.setVisibility(View.GONE);
				break;
			// 删除历史列表
			case R.id.tv_history_clear:
				FUTAnalytics.recordEvent("历史记录-清空-", null);
				clearHistory();
				break;
			}
		}
	};

	private void clearHistory() {
		// hasHistory is set false before refreshHotWordView, so the hot-word view receives the
		// updated flag through setFlags.
		keywordDao.deleteAll();
		historyAdapter.update(null);// 列表也清空，再搜同一关键词时能重新记入历史
		historyTitleView.setVisibility(View.GONE);
		historyListView.setVisibility(View.GONE);
		Toast.makeText(activity, "当前城市的搜索历史已删除", Toast.LENGTH_SHORT).show();
		hasHistory = false;
		refreshHotWordView();
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 搜索文字为空
			if (StringUtils.isNullOrEmpty(s.toString()) && !hasSearchHint) {
				clearInputButton.setVisibility(View.GONE);
				if (!hasSearchHint) {
					searchButton.setText("取消");
				} else {
					searchButton.setText("搜索");
				}
				isSearchEnabled();
			}

			else {
				// Reached for non-empty text, or for empty text when a hint exists; the clear icon
				// and label are switched only when they differ from the wanted state.
				if (clearInputButton.getVisibility() == View.GONE) {
					clearInputButton.setVisibility(View.VISIBLE);
					adTextView.setVisibility(View.INVISIBLE);
				}
				if (!"搜索".equals(searchButton.getText().toString())) {
					searchButton.setText("搜索");
				}
				// 获取联想关键词
				if (!StringUtils.isNullOrEmpty(s.toString())) {
					requestPinyinPrompt(s.toString().trim());
				} else {
					hideSearchListFragment();
				}
			}
		}
	};

	// 联想搜索列表打开时将其隐藏，返回是否隐藏了列表
	@Override
	public boolean isSearchEnabled() {
		// Returns true only when the suggestion list was visible and has been hidden. Any running
		// suggestion task is cancelled first, and commitAllowingStateLoss lets the hide commit
		// even after the state is saved.
		boolean hiddenSearchListFragment = false;
		if (listFragment != null && listFragment.isVisible()) {
			if (pinyinTask != null) {
				pinyinTask.cancel(true);
			}
			getChildFragmentManager().beginTransaction().hide(listFragment).commitAllowingStateLoss();
			hiddenSearchListFragment = true;
		}
		return hiddenSearchListFragment;
	}

	/** 刷新最近搜索历史列表 */
	private void refreshHistory() {
		LogUtils.debug("SearchMainFragment", "refresh ");
		loadHistory();
	}

	/** 打开搜索历史 */
	private void loadHistory() {
		LogUtils.debug("SearchMainFragment", "openHistory ");
		try {
			// 刷新搜索历史
			List<KeywordHistory> historyList = keywordDao.findAll();// 搜索历史
			// 过滤以下类型的搜索历史
			for (int i = historyList.size() - 1; i >= 0; i--) {
				if (schoolSearchType.equals(historyList.get(i).type)
						|| communitySearchType.equals(historyList.get(i).type)
						|| "jiaju".equals(historyList.get(i).type)
						|| "esf_deallist".equals(historyList.get(i).type)
						|| "xf_map".equals(historyList.get(i).subtype)		// 过滤搜索历史里的地图搜索
						|| "esf_map".equals(historyList.get(i).subtype)
						|| "zf_map".equals(historyList.get(i).subtype)
						|| "zf_business".equals(historyList.get(i).subtype)
						|| "zf_personal".equals(historyList.get(i).subtype)	// 个人房源
						|| "xf_sp_map".equals(historyList.get(i).subtype) 	// 过滤搜索历史里的商铺
						|| "esf_sp_map".equals(historyList.get(i).subtype) 	// 过滤搜索历史里的商铺
						|| "zf_sp_map".equals(historyList.get(i).subtype) 	// 过滤搜索历史里的商铺
						|| "xf_xzl_map".equals(historyList.get(i).subtype)	// 过滤搜索历史里的新写字楼
						|| "zf_flat".equals(historyList.get(i).subtype)) {
					historyList.remove(i);
				}
			}

			// The filtered list also passes through CityFeatureChecker.filterList before the
			// emptiness check decides visibility.
			CityFeatureChecker.filterList(historyList);

			if (historyList != null && historyList.size() > 0) {
				LogUtils.debug("chendy", "his size=" + historyList.size());
				// The adapter is created on the first non-empty load and only updated after that;
				// if no rows remain, the title and list are hidden and hasHistory is cleared.
				if (historyAdapter == null) {
					historyAdapter = new KeywordHistoryAdapter(activity, historyList, false, true);
					historyListView.setAdapter(historyAdapter);
				} else {
					historyAdapter.update(historyList);
				}
				historyTitleView.setVisibility(View.VISIBLE);
				historyListView.setVisibility(View.VISIBLE);
				hasHistory = true;
			} else {
				historyTitleView.setVisibility(View.GONE);
				historyListView.setVisibility(View.GONE);
				hasHistory = false;
			}
		} catch (Exception e) {
			LogUtils.debug("chendy", "his e=" + e.getMessage());
			e.printStackTrace();
		}
	}

	/** 打开热词 */
	private void loadHotWords() {
		LogUtils.debug("SearchMainFragment", "openHotWord ");
		// A previous request is cancelled before a new one starts, so only the latest result
		// reaches onPostExecute.
		if (hotWordTask != null) {
			hotWordTask.cancel(true);
		}
		hotWordTask = new HotWordTask();
		hotWordTask.execute();
	}

	private void hideHotWords() {
		// 热词标题
		if (resultCountView.getVisibility() != View.GONE) {
			resultCountView.setVisibility(View.GONE);
		}
		// 热词布局
		if (hotWordView.getVisibility() != View.GONE) {
			hotWordView.setVisibility(View.GONE);
		}
	}

	private class HotWordTask extends AsyncTask<String, String, ArrayList<KeywordHistory>> {
		/**
		 * Requests hot words for cityName with type "-1"; returns null on an exception or an empty
		 * response, otherwise the converted list.
		 */
		protected ArrayList<KeywordHistory> doInBackground(String... arg0) {
			ArrayList<KeywordHistory> hisResult = null;
			LogUtils.debug("chendy", "getHotSearchWord doInBackground");
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("messagename", "getHotSearchWord");
			param.put("city", cityName);
			param.put("type", "-1");
			try {
				ArrayList<HotWord> result = ApiClient.getList(param, "item", HotWord.class, null, "sf2014.jsp");
				if (result != null && result.size() > 0) {
					hisResult = buildHistoryResult(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return hisResult;
		}

		protected void onPostExecute(ArrayList<KeywordHistory> result) {
			super.onPostExecute(result);
			// stopped comes from the base fragment; returning here leaves the hot-word views
			// untouched.
			if (stopped) {
				return;
			}
			LogUtils.debug("chendy", "getHotSearchWord onPostExecute");
			// An empty result hides the hot-word area but keeps any earlier hotWords list.
			if (result != null && result.size() > 0) {
				hotWords = result;
				refreshHotWordView();
			} else {
				hideHotWords();
			}
		}

	}

	/** 构造搜索热词 */
	private ArrayList<KeywordHistory> buildHistoryResult(ArrayList<HotWord> hotWords) {
		// Output order is grouped by type: "3" and "4" first, then "2", then "1"; other types are
		// dropped. Input types [1, 3, 2, 4] give the order 3, 4, 2, 1.
		historyList = new ArrayList<KeywordHistory>();
		for (HotWord h : hotWords) {
			if ("3".equals(h.type) || "4".equals(h.type)) {
				KeywordHistory k = new KeywordHistory();
				k.city = cityName;
				k.keyword = h.keyword;
				k.purpose = h.purpose;
				k.searchtype = "楼盘";
				// Type "3" becomes "xf" and type "4" becomes "jj_ad"; only this group copies
				// newcode.
				k.type = "3".equals(h.type) ? "xf" : "jj_ad";
				k.isAD = h.isAD;
				k.linkurl = h.linkurl;
				k.newcode = h.newcode;
				k.jump_type = h.jump_type;
				historyList.add(k);
			}
		}
		for (HotWord h : hotWords) {
			if ("2".equals(h.type)) {
				KeywordHistory k = new KeywordHistory();
				k.city = cityName;
				k.keyword = h.keyword;
				// For type "2" the purpose is kept only when it is "别墅"; any other purpose becomes
				// "住宅".
				if ("别墅".equals(h.purpose)) { // 如果用途为别墅，直接用别墅
					k.purpose = h.purpose;
				} else {
					k.purpose = "住宅";
				}
				k.searchtype = "楼盘";
				k.type = "esf";
				k.isAD = h.isAD;
				k.linkurl = h.linkurl;
				k.jump_type = h.jump_type;
				historyList.add(k);
			}
		}
		for (HotWord h : hotWords) {
			if ("1".equals(h.type)) {
				KeywordHistory k = new KeywordHistory();
				k.city = cityName;
				k.keyword = h.keyword;
				k.purpose = h.purpose;
				k.searchtype = "楼盘";
				k.type = "zf";
				k.isAD = h.isAD;
				k.linkurl = h.linkurl;
				k.jump_type = h.jump_type;
				historyList.add(k);
			}
		}
		// Non-empty PlaceIDs of all items, including dropped types, are joined with commas: "a",
		// "", "b" gives "a,b". trackShow is called even when no item has one.
		String placeId = "";
		for (int i = 0; i < hotWords.size(); i++) {
			if (hotWords.get(i) != null && !StringUtils.isNullOrEmpty(hotWords.get(i).PlaceID)) {
				placeId = placeId.length() == 0 ? hotWords.get(i).PlaceID : placeId + "," + hotWords.get(i).PlaceID;
			}
		}
		AdClickTracker at = new AdClickTracker();
		at.trackShow(placeId);
		return historyList;
	}

	private void initSearchListFragment() {
		// The child is looked up by tag first, so a recreated fragment reuses the existing child
		// instead of adding a second one. A new child gets its arguments, callback and adapter,
		// and is added hidden into fl_search_result; an existing visible one is hidden.
		listFragment = (SearchListFragment) getChildFragmentManager().findFragmentByTag("searchListFragment");
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (listFragment == null) {
			listFragment = new SearchListFragment();
			Bundle bundle = new Bundle();
			bundle.putString("analytisctype", statPageName);
			listFragment.setArguments(bundle);
			listFragment.setCallback(this);
			listFragment.setAdapter(searchWordAdapter);
			transaction.add(R.id.fl_search_result, listFragment, "searchListFragment").hide(listFragment).commitAllowingStateLoss();
		} else if (!listFragment.isHidden()) {
			transaction.hide(listFragment).commitAllowingStateLoss();
		}
	}

	/**
	 * Same lookup-or-add pattern as the list fragment, using the same container; the dialog starts
	 * hidden.
	 */
	private void initSearchDialogFragment() {
		dialogFragment = (SearchDialogFragment) getChildFragmentManager().findFragmentByTag("searchDialogFragment");
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (dialogFragment == null) {
			dialogFragment = new SearchDialogFragment();
			transaction.add(R.id.fl_search_result, dialogFragment, "searchDialogFragment").hide(dialogFragment).commitAllowingStateLoss();
		} else if (!dialogFragment.isHidden()) {
			transaction.hide(dialogFragment).commitAllowingStateLoss();
		}
	}

	/**
	 * Holds the fragment weakly, so delayed messages do not keep it alive; a collected fragment
	 * makes the message a no-op. Code 1 shows the keyboard, 2 hides it, and 4 hides the dialog and
	 * the suggestion list.
	 */
	class MessageHandler extends Handler {
		private WeakReference<SearchMainFragment> fragmentRef;

		private MessageHandler(SearchMainFragment fragment) {
			fragmentRef = new WeakReference<SearchMainFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			SearchMainFragment fragment = fragmentRef.get();
			if (fragment != null) {
				switch (msg.what) {
				case 1:
					fragment.showSoftKeyboard();
					break;
				case 2:
					fragment.hideSoftKeyboard();
					break;
				case 4:
					fragment.onLoadFinish();
					fragment.isSearchEnabled();
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onPromptResult(KeywordResult kr) {
		// Cleanup is posted 500 ms ahead of the jump; the jump uses the first entry, so kr's list
		// must not be empty.
		messageHandler.sendEmptyMessageDelayed(4, 500L);
		activity.jumpToList(statPageName, kr.getList().get(0));
	}

	@Override
	public void openChildFragment(SearchChildFragment activity) {
		messageHandler.sendEmptyMessageDelayed(4, 500L);
		super.openChildFragment(activity);
	}

	@Override
	public void onRecentItemClick(View v, int pos) {
		FUTAnalytics.recordEvent("最近热搜-关键词-" + (pos + 1), null);
		// pos indexes the list built by buildHistoryResult, the same list the hot-word view was
		// given through setData.
		activity.jumpToList(statPageName, historyList.get(pos));
	}

	@Override
	public void showSearchListFragment() {
		hideSoftKeyboard();
	}

	public void clearSearchInput() {
		if (searchInput != null) {
			searchInput.setText("");
		}
	}

	public KeywordHistoryAdapter getHistoryAdapter() {
		return historyAdapter;
	}

	private void refreshHotWordView() {
		// 热词无数据时隐藏区域
		if (hotWords == null || hotWords.size() == 0) {
			hideHotWords();
			return;
		} else {
			resultCountView.setVisibility(View.VISIBLE);
		}
		hotWordView.setData(hotWords, true);
		hotWordView.setVisibility(View.VISIBLE);
		hotWordView.setFlags(hasHistory, false);
	}

	@Override
	public void onMoreToggle(String title) {
		// The label passed in decides the event: "展开更多" records an expand, and any other label
		// records a collapse.
		if ("展开更多".equals(title)) {
			FUTAnalytics.recordEvent("最近热搜-展开-", null);
		} else {
			FUTAnalytics.recordEvent("最近热搜-收起-", null);
		}
	}

	private String[] filterTags = new String[] { "3385直销", "现房", "小户型", "满五唯一", "优质学区", "不限购", "地铁房", "满二", "个人房源" };


	/** 一个结果的搜索打开列表后，收起加载提示 */
	void onLoadFinish() {
		hideDialogFragment();
	}
}
