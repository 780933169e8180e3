/*
 * Shows the result of a keyword search as a list of categories, with a header that gives the count
 * or a suggested correction, and lets the user edit the keyword and search again. The first result
 * comes from the "SearchNext" argument. Later results arrive through onPromptResult, which stores
 * the result and posts message 4 to ResultHandler so it is rebound 500 ms later. Two child
 * fragments start hidden in fl_next_result: a suggestion list and a loading view. The text watcher
 * and the focus listener switch the button label between "搜索" and "取消", and that label decides
 * what a click does.
 */
package com.alnevan.app.activity.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevan.app.R;
import com.alnevan.app.activity.adpater.ResultListAdapter;
import com.alnevan.app.activity.base.ActivityNavigator;
import com.alnevan.app.entity.KeywordResult;
import com.alnevan.app.entity.db.KeywordHistory;
import com.alnevan.app.utils.AdClickTracker;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.usertrack.FUTAnalytics;

import java.lang.ref.WeakReference;

public class SearchChildFragment extends SearchBaseFragment implements SearchListFragment.SearchListCallback {
    private ListView listView;
    private ResultListAdapter adapter;
    private View headerView;
    private TextView headerTitle;
    /**
     * This is the result currently shown. It is set from the arguments in onCreate and replaced by
     * onPromptResult, and row clicks index into its list.
     */
    private KeywordResult searchResult;
    private ImageView clearButton;
    private Button searchButton;
    private TextView emptyText;
    /**
     * The handler is created in onCreate before any view exists, so onPromptResult can post to it
     * at any point after creation.
     */
    private ResultHandler handler;

    /**
     * Holds the fragment weakly so a delayed message does not keep a destroyed fragment alive.
     * Messages that arrive after it is collected or no longer added are dropped.
     */
    static class ResultHandler extends Handler {
        private WeakReference<SearchChildFragment> fragmentRef;

        private ResultHandler(SearchChildFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchChildFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }

            // Only message 4 is handled. It rebinds the stored result, removes the loading
            // fragment, then hides the suggestion list if it is visible; the boolean that
            // isSearchEnabled returns is not used here.
            switch (msg.what) {
                case 4:
                    fragment.bindResult(fragment.searchResult);
                    fragment.removeDialogFragment();
                    fragment.isSearchEnabled();
                    break;

            }
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Non-empty text makes the button a search button and shows the clear icon. If the
            // empty message is showing, it is rewritten for the new keyword, and suggestions are
            // requested for the text.
            if (!StringUtils.isEmpty(editable.toString())) {
                if (clearButton.getVisibility() == View.INVISIBLE) {
                    clearButton.setVisibility(View.VISIBLE);
                }
                if (!"搜索".equals(searchButton.getText().toString())) {
                    searchButton.setText("搜索");
                }

                if (emptyText.getVisibility() == View.VISIBLE) {
                    emptyText.setText("没有找到" + editable.toString() + "的相关房源,换个关键词试试吧");
                }
                requestPinyinPrompt(editable.toString());
            } else {
                // Empty text makes the button a cancel button and hides the suggestion list
                // through isSearchEnabled.
                clearButton.setVisibility(View.INVISIBLE);
                searchButton.setText("取消");
                isSearchEnabled();
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_search:
                    // The button label acts as the mode flag: "搜索" searches with the raw input
                    // text, and any other label, such as "取消", resets the input.
                    if ("搜索".equals(searchButton.getText().toString())) {
                        beginSearch(searchInput.getText().toString());
                    } else {
                        resetSearchInput();
                    }
                    break;
                case R.id.iv_delete:
                    // The label and icon are also set here because the text watcher, which would
                    // set them too, is attached only while the fragment is resumed.
                    searchInput.setText("");
                    searchButton.setText("取消");
                    clearButton.setVisibility(View.INVISIBLE);
                    break;

            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new ResultHandler(this);
        statPageName = "3385-7.2.1-搜索选择类别页";
        AnalyticsTracker.trackPage(statPageName);
        // Arguments must be present. If the "SearchNext" entry is absent, searchResult stays null
        // and onCreateView skips the first bind.
        searchResult = (KeywordResult) getArguments().getSerializable("SearchNext");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View res = inflater.inflate(R.layout.fragment_searchchild, container, false);
        searchInput = (EditText) res.findViewById(R.id.et_keyword);
        searchButton = (Button) res.findViewById(R.id.btn_search);
        clearButton = (ImageView) res.findViewById(R.id.iv_delete);
        emptyText = (TextView) res.findViewById(R.id.tv_nullresult);
        listView = (ListView) res.findViewById(R.id.lv_searchchild_bg);// 内容列表
        headerView = inflater.inflate(R.layout.search_list_itemheader, null);
        headerTitle = (TextView) headerView.findViewById(R.id.tv_search_itemheader);// 条目首条内容
        // The header is added before bindResult sets any adapter, so every row position is shifted
        // by the header count, which the item click listener subtracts again.
        listView.addHeaderView(headerView);
        if (ActivityNavigator.useDefaultHint()) {
            searchInput.setHint(getResources().getString(R.string.input_keyword_search));
        } else {
            searchInput.setHint("楼盘名/地名/房产百科等");
        }
        // Binds the stored result into the newly created views.
        if (searchResult != null) {
            bindResult(searchResult);
        }
        // Both setup methods look up their child fragment by tag first, so after recreation the
        // restored instance is reused and re-hidden instead of being added a second time.
        setupListFragment();
        setupDialogFragment();
        bindSearchFocusListener();
        return res;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The watcher is attached only between onResume and onPause, so the setText that
        // bindResult makes during onCreateView does not request suggestions.
        searchInput.addTextChangedListener(textWatcher);
    }

    @Override
    public void onPause() {
        super.onPause();
        searchInput.removeTextChangedListener(textWatcher);
    }

    private void bindResult(KeywordResult searchResult) {
        adapter = new ResultListAdapter(activity, searchResult);
        listView.setAdapter(adapter);
        // itemcount is a string parsed as an int, and a non-numeric value throws
        // NumberFormatException. For example, itemcount "12" with correction "abc" gives the
        // header 你是不是要找“abc”，共12个搜索结果，请选择类别查看.
        if (Integer.parseInt(searchResult.itemcount) > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(searchResult.correction)) {
                headerTitle.setText("你是不是要找“" + searchResult.correction + "”，共" + searchResult.itemcount
                        + "个搜索结果，请选择类别查看");
            } else {
                headerTitle.setText(searchResult.searchword + " 共" + searchResult.itemcount + "个搜索结果，请选择类别查看");
            }
        } else {
            // With zero results the list visibility is left unchanged, and only the empty message
            // is shown.
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("没有找到" + searchResult.searchword + "的相关房源,换个关键词试试吧");
        }
        // An empty searchword leaves whatever text is already in the input.
        if (!StringUtils.isEmpty(searchResult.searchword)) {
            searchInput.setText(searchResult.searchword);
        }
    }

    private void bindSearchFocusListener() {
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the result list is hidden and the button is shown, labelled by whether
                // any text exists. On blur the list comes back and both the clear icon and the
                // button disappear.
                if (hasFocus) {
                    AnalyticsTracker.trackEvent(statPageName, "点击", "点击输入框");
                    boolean hasInput = searchInput.getText().toString().length() >= 1;
                    if (hasInput) {
                        searchButton.setText("搜索");
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        searchButton.setText("取消");
                    }
                    listView.setVisibility(View.GONE);
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.INVISIBLE);
                    searchButton.setVisibility(View.GONE);
                }
            }
        });

        // 监听键盘回车键操作
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search, and empty input shows a toast
                // instead. Returning true consumes every editor action, including actions other
                // than search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String trimkeyword = searchInput.getText().toString();
                    if (StringUtils.isEmpty(trimkeyword)) {
                        Toast.makeText(activity, "请输入搜索内容!", Toast.LENGTH_SHORT).show();
                    } else {
                        beginSearch(trimkeyword);
                    }
                }
                return true;
            }
        });
        searchButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        // listview 选择判断
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on footer rows (position at or beyond count minus footers) and on the
                // header are ignored. With one header, tapping position 3 maps to list index 2.
                if (listView.getFooterViewsCount() > 0) {
                    if (position >= listView.getCount() - listView.getFooterViewsCount()) {
                        return;
                    }
                }
                if (position - listView.getHeaderViewsCount() < 0) {
                    return;
                }
                AnalyticsTracker.trackEvent(statPageName, "点击", "选择类别");
                position -= listView.getHeaderViewsCount();
                // Errors from a stale or out-of-range list are caught and logged, so the tap does
                // nothing.
                try {
                    KeywordHistory historyobj = searchResult.getList().get(position);
                    if ("jj_ad".equals(historyobj.type)) {
                        new AdClickTracker().trackEvent("search_result", "click", searchResult.id);
                    }
                    // Event names count rows from 1, so index 2 records 直接搜索落地页-条目-3.
                    FUTAnalytics.recordEvent("直接搜索落地页-条目-" + (position + 1), null);
                    activity.jumpToList(null, searchResult.getList().get(position));
                } catch (Exception e) {
                    Log.e("SearchChildFragment", "item click failed", e);
                }
            }
        });
    }

    @Override
    public void onPromptResult(KeywordResult prompt) {
        searchResult = prompt;
        // The rebind is deferred by 500 ms, while the jump to the first entry happens at once. If
        // the fragment is no longer added when the message arrives, ResultHandler drops it.
        handler.sendEmptyMessageDelayed(4, 500);
        try {
            // A null or empty list makes this line throw. The exception is swallowed, so no jump
            // happens, but the delayed rebind still runs.
            KeywordHistory history = prompt.getList().get(0);
            activity.jumpToList(null, history);
        } catch (Exception e) {

        }
    }

    private void setupListFragment() {
        listFragment = (SearchListFragment) getChildFragmentManager().findFragmentByTag("childSearchListFragment");
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // A new list fragment gets the page name as its analytics type, this fragment as its drag
        // callback and the shared suggestion adapter, and is added hidden. commitAllowingStateLoss
        // lets the commit go ahead even after state has been saved.
        if (listFragment == null) {
            listFragment = new SearchListFragment();
            Bundle args = new Bundle();
            args.putString("analytisctype", statPageName);
            listFragment.setArguments(args);
            listFragment.setCallback(this);
            listFragment.setAdapter(searchWordAdapter);
            transaction.add(R.id.fl_next_result, listFragment, "childSearchListFragment").hide(listFragment).commitAllowingStateLoss();
        } else if (!listFragment.isHidden()) {
            transaction.hide(listFragment).commitAllowingStateLoss();
        }
    }

    private void setupDialogFragment() {
        dialogFragment = (SearchDialogFragment) getChildFragmentManager().findFragmentByTag("childSearchDialogFragment");
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Follows the same pattern as setupListFragment: the loading fragment is added hidden, or
        // hidden again if a restored instance is visible.
        if (dialogFragment == null) {
            dialogFragment = new SearchDialogFragment();
            transaction.add(R.id.fl_next_result, dialogFragment, "childSearchDialogFragment").hide(dialogFragment).commitAllowingStateLoss();
        } else if (!dialogFragment.isHidden()) {
            transaction.hide(dialogFragment).commitAllowingStateLoss();
        }
    }

    private void removeDialogFragment() {
        if (dialogFragment != null) {
            // Once a result is bound the loading fragment is removed rather than hidden, and only
            // a later setupDialogFragment adds a new one.
            getChildFragmentManager().beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean isSearchEnabled() {
        // Returns true only when the suggestion list was visible and is now hidden. Any pending
        // pinyinTask is cancelled first.
        if (listFragment != null && listFragment.isVisible()) {
            if (pinyinTask != null) {
                pinyinTask.cancel(true);
            }
            getChildFragmentManager().beginTransaction().hide(listFragment).commitAllowingStateLoss();
            return true;
        } else {
            return false;
        }
    }

    /**
     * SearchListFragment calls this when it sees an upward drag while the input method is active,
     * and here it only hides the soft keyboard.
     */
    @Override
    public void showSearchListFragment() {
        hideSoftKeyboard();
    }
}
