/*
 * Inflates the list page's top bar and wires its search box, history panel, right button, unread
 * badge and filter tabs, reporting to one NavigationListener. Focusing the search box opens the
 * history panel, filtered by the current Sift's type. Picking a row or pressing search goes
 * through select, which writes the keyword into the box and the Sift and closes the panel before
 * notifying the page. searchOpened makes the open and close callbacks fire once per opening.
 * registerChatReceiver and unregisterChatReceiver belong together.
 */
package com.alnevan.app.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnevan.app.R;
import com.alnevan.app.activity.adpater.KeywordHistoryAdapter;
import com.alnevan.app.activity.kgh.CurrentCity;
import com.alnevan.app.data.query.ConfigManager;
import com.alnevan.app.entity.db.KeywordHistory;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.utils.StringUtils;

import java.util.ArrayList;

/**
 * 列表页顶部：返回、搜索框（打开时列出本列表类型的搜索历史）、右侧按钮（地图/发布）、租售切换、四个筛选标签、已选条件横条和新房自营推荐位。
 * 点击和搜索通过 NavigationListener 交给页面处理。
 */
public class NewNavigationBar extends LinearLayout implements View.OnClickListener {

    /** 页面对搜索栏的回调，页面只实现用到的 */
    public interface NavigationListener {
        /** 返回上一页 */
        default void onSearchBack() {
        }

        /** 在搜索框里搜索了关键词，或点了一条搜索历史 */
        default void onHistorySelected(KeywordHistory history) {
        }

        /** 点了返回按钮 */
        default void onButtonSelected(Button button) {
        }

        /** 点了搜索历史上的“取消” */
        default void onButtonReset(Button button) {
        }

        /** 清空了搜索历史 */
        default void onClearHistory() {
        }

        /** 点了右侧按钮 */
        default void onClose() {
        }

        /** 点了热门入口 */
        default void onPositionSelected(int position) {
        }

        /**
         * Called once when the search box gains focus while the search is closed.
         */
        default void onSearchOpened() {
        }

        /**
         * Called from closeSearch, and only when the search was open.
         */
        default void onSearchClosed() {
        }

        default void onRightButtonClickPlaceholderGuard() {
        }
    }

    /** 支持地图找房的城市，逗号分隔（城市配置 ditu） */
    public String diTuZhaoFang;
    /** 搜索框里的关键词 */
    public String keyword = "";

    public Button backButton;
    public EditText searchInput;
    public Button rightButton;
    public TextView unreadText;
    /** 搜索框打开时的搜索历史：取消、历史列表和列表底部的清空 */
    public View historyPanel;
    /**
     * clearHistoryButton lives in the history list's footer, not in the bar layout itself.
     */
    public Button resetButton, clearHistoryButton;
    public ListView historyListView;
    /**
     * Created with no rows; showHistory fills it each time the search opens.
     */
    private KeywordHistoryAdapter historyAdapter;

    public RadioGroup houseTypeGroup;
    public RadioButton rentRadio, saleRadio, newHouseRadio;

    /** 筛选栏和四个标签 */
    public View filterBar;
    public View districtLayout, historyLayout2, firstLayout, item4;
    public TextView districtText, typeText, priceText, moreText;
    /** 已选条件 */
    public HorizontalListView historyGrid;
    public View hotSearchLayout;

    /** 新房自营推荐位：三个位置的图片、效果图标记、标题、副标题 */
    public View xfZiyingLayout;
    public View backIcon;
    public ImageView labelText, secondImage, emptyText;
    public TextView distanceText, titleText, newEsfButton;
    public TextView firstTitle, firstSubtitle, secondTitle, secondSubtitle, coverImage, thirdSubtitle;
    /**
     * Several of these refer to the same views as the image and text fields above, because they
     * are looked up by the same ids.
     */
    public View navButton1, navButton2, navButton3, navButton4, navButton5, navButton6, navButton7, navButton8,
            navButton9, navButton10, navButton11, navButton12, navButton13;

    private NavigationListener listener;
    /**
     * The page's current conditions. When it is null, the history shows nothing, searches carry no
     * type, and select leaves the conditions untouched.
     */
    private Sift sift;
    /**
     * Page name for analytics; the back click is tracked only when StringUtils.isNotEmpty accepts
     * it.
     */
    private String gaString;
    /**
     * True from the first focus of the search box until closeSearch runs; it guards onSearchOpened
     * and onSearchClosed.
     */
    private boolean searchOpened = false;
    /**
     * In this view it only grows, by one per chat broadcast; the badge is hidden while it is zero.
     */
    private int unreadCount = 0;

    /** 收到聊天消息时未读数加一 */
    private final BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unreadCount++;
            showUnreadBadge();
        }
    };

    public NewNavigationBar(Context context) {
        this(context, null);
    }

    public NewNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.new_navigation_bar, this, true);
        backButton = (Button) findViewById(R.id.btn_nav_back);
        searchInput = (EditText) findViewById(R.id.et_nav_keyword);
        rightButton = (Button) findViewById(R.id.btn_nav_right);
        unreadText = (TextView) findViewById(R.id.tv_nav_unread);
        historyPanel = findViewById(R.id.ll_nav_history);
        resetButton = (Button) findViewById(R.id.btn_nav_reset);
        historyListView = (ListView) findViewById(R.id.lv_nav_history);
        // The footer is inflated against the list for its layout params. It is added before
        // setAdapter, which older platform versions require. The false argument keeps the footer
        // row itself from being selectable.
        View footer = LayoutInflater.from(context).inflate(R.layout.search_list_itemfooter, historyListView, false);
        clearHistoryButton = (Button) footer.findViewById(R.id.bt_search_clearhistory);
        historyListView.addFooterView(footer, null, false);
        historyAdapter = new KeywordHistoryAdapter(context, null, false, false);
        historyListView.setAdapter(historyAdapter);
        houseTypeGroup = (RadioGroup) findViewById(R.id.rg_fangyuan);
        rentRadio = (RadioButton) findViewById(R.id.rb_fangyuan_left);
        saleRadio = (RadioButton) findViewById(R.id.rb_fangyuan_middle);
        newHouseRadio = (RadioButton) findViewById(R.id.rb_fangyuan_right);
        filterBar = findViewById(R.id.ll_nav_filter);
        districtLayout = findViewById(R.id.rl_district_navigationbar);
        historyLayout2 = findViewById(R.id.rl_price_navigationbar);
        firstLayout = findViewById(R.id.rl_type_navigationbar);
        item4 = findViewById(R.id.rl_order_navigationbar);
        districtText = (TextView) findViewById(R.id.tv_nav_tab1);
        typeText = (TextView) findViewById(R.id.tv_nav_tab2);
        priceText = (TextView) findViewById(R.id.tv_nav_tab3);
        moreText = (TextView) findViewById(R.id.tv_nav_tab4);
        historyGrid = (HorizontalListView) findViewById(R.id.hlv_list_sift);
        hotSearchLayout = findViewById(R.id.ll_hot_search);
        xfZiyingLayout = findViewById(R.id.ll_xfziying);
        backIcon = findViewById(R.id.iv_xfziying_back);
        labelText = (ImageView) findViewById(R.id.iv_xfzy_pic1);
        secondImage = (ImageView) findViewById(R.id.iv_xfzy_pic2);
        emptyText = (ImageView) findViewById(R.id.iv_xfzy_pic3);
        distanceText = (TextView) findViewById(R.id.tv_xfzy_label1);
        titleText = (TextView) findViewById(R.id.tv_xfzy_label2);
        newEsfButton = (TextView) findViewById(R.id.tv_xfzy_label3);
        firstTitle = (TextView) findViewById(R.id.tv_xfzy_title1);
        firstSubtitle = (TextView) findViewById(R.id.tv_xfzy_content1);
        secondTitle = (TextView) findViewById(R.id.tv_xfzy_title2);
        secondSubtitle = (TextView) findViewById(R.id.tv_xfzy_content2);
        coverImage = (TextView) findViewById(R.id.tv_xfzy_title3);
        thirdSubtitle = (TextView) findViewById(R.id.tv_xfzy_content3);
        navButton1 = findViewById(R.id.rl_xfzy1);
        navButton2 = findViewById(R.id.iv_xfzy_pic1);
        navButton3 = findViewById(R.id.rl_xfzy_pic1);
        navButton4 = findViewById(R.id.tv_xfzy_title1);
        navButton5 = findViewById(R.id.tv_xfzy_content1);
        navButton6 = findViewById(R.id.rl_xfzy2);
        navButton7 = findViewById(R.id.iv_xfzy_pic2);
        navButton8 = findViewById(R.id.rl_xfzy_pic2);
        navButton9 = findViewById(R.id.tv_xfzy_title2);
        navButton10 = findViewById(R.id.tv_xfzy_content2);
        navButton11 = findViewById(R.id.rl_xfzy3);
        navButton12 = findViewById(R.id.iv_xfzy_pic3);
        navButton13 = findViewById(R.id.rl_xfzy_pic3);
        // Read once at construction from the city config key "ditu".
        diTuZhaoFang = new com.alnevan.app.data.config.CityConfigStore().get("ditu");

        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is not selectable, so only history rows reach this handler.
                select(historyAdapter.getItem(position));
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action submits. Returning true consumes it; other
                // actions keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        searchInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus can return many times while the search is open; only the first focus opens
                // the panel and notifies the page.
                if (hasFocus && !searchOpened) {
                    searchOpened = true;
                    showHistory();
                    if (listener != null) {
                        listener.onSearchOpened();
                    }
                }
            }
        });
    }

    public void setSearchListener(NavigationListener listener) {
        this.listener = listener;
    }

    /** 新房列表：显示热门搜索入口行 */
    public void setupNavigation() {
        // Only makes the hot search row visible; nothing in this class hides it again.
        hotSearchLayout.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Without a listener every click here is ignored, including reset and clear.
        if (listener == null) {
            return;
        }
        if (v == backButton) {
            if (StringUtils.isNotEmpty(gaString)) {
                AnalyticsTracker.trackEvent(gaString, "点击", "返回");
            }
            listener.onButtonSelected(backButton);
        } else if (v == rightButton) {
            listener.onClose();
        } else if (v == resetButton) {
            // Puts the Sift's keyword back in the box, dropping any typed text, before the panel
            // closes.
            refreshKeyword();
            closeSearch();
            listener.onButtonReset(resetButton);
        } else if (v == clearHistoryButton) {
            // Calls deleteAll on ConfigManager, the same class showHistory reads rows from through
            // findAll, and then updates the list.
            new ConfigManager().deleteAll();
            historyAdapter.update(null);
            listener.onClearHistory();
        }
    }

    /** 列出搜索页存下的、本列表类型的搜索历史 */
    private void showHistory() {
        ArrayList<KeywordHistory> rows = new ArrayList<KeywordHistory>();
        for (KeywordHistory row : new ConfigManager().findAll()) {
            // A row is shown only when its type equals the Sift's type. With no Sift, or for a row
            // without a type, nothing is added.
            if (sift != null && row.type != null && row.type.equals(sift.type)) {
                rows.add(row);
            }
        }
        historyAdapter.update(rows);
        historyPanel.setVisibility(VISIBLE);
    }

    /** 以搜索框里的文字作为关键词搜索 */
    private void search() {
        KeywordHistory history = new KeywordHistory();
        // The trimmed input is submitted even when it is empty.
        history.keyword = searchInput.getText().toString().trim();
        // Marked keyword-only, with the current city and this list's type attached.
        history.isOnlyKeyWord = "1";
        history.city = CurrentCity.getCityName();
        history.type = sift == null ? null : sift.type;
        select(history);
    }

    /** 以一条搜索（输入的或点的历史）搜索：关键词写入搜索框和当前的筛选条件，整条交给页面 */
    private void select(KeywordHistory history) {
        // setEditText turns null into "" and stores it in keyword, so the Sift below receives ""
        // rather than null.
        setEditText(history.keyword);
        if (sift != null) {
            // 页面的筛选条件以这个关键词搜索；地铁搜索同搜索页，按线路和站点筛选，不带关键词
            sift.keyword = "地铁".equals(history.searchtype) ? "" : keyword;
        }
        // Closes before the callback, so the page already sees the panel hidden and onSearchClosed
        // fired.
        closeSearch();
        if (listener != null) {
            listener.onHistorySelected(history);
        }
    }

    private void closeSearch() {
        // Clearing focus means that focusing the box again later reopens the panel.
        searchInput.clearFocus();
        historyPanel.setVisibility(GONE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
        // Only an open search is reported closed, so calls while closed, such as from
        // refreshUnread, fire nothing.
        if (searchOpened) {
            searchOpened = false;
            if (listener != null) {
                listener.onSearchClosed();
            }
        }
    }

    /** 搜索框是否打开着 */
    public boolean isKeyboardShown() {
        // Reflects the search panel flag, not the real keyboard state.
        return searchOpened;
    }

    /** 收起搜索框，刷新未读数 */
    public void refreshUnread() {
        closeSearch();
        showUnreadBadge();
    }

    public void setSift(Sift sift) {
        this.sift = sift;
        // Shows the new Sift's keyword in the box, or "" when the Sift is null.
        refreshKeyword();
    }

    /** 搜索框显示当前条件的关键词 */
    public void refreshKeyword() {
        setEditText(sift == null ? "" : sift.keyword);
    }

    public void setEditText(String text) {
        keyword = text == null ? "" : text;
        searchInput.setText(keyword);
    }

    public void setEditHint(String hint) {
        searchInput.setHint(hint);
    }

    /** 统计用的页面名 */
    public void setGAString(String gaString) {
        this.gaString = gaString;
    }

    /** 搜索框的默认提示语 */
    public void loadSearchHints(Context context, String pageName) {
        setGAString(pageName);
        searchInput.setHint(context.getString(R.string.input_keyword_search));
    }

    /** 右侧显示“地图” */
    public void updateMapButtonVisibility() {
        setRightText("地图");
    }

    public void setRightButtonEnable(boolean enable) {
        rightButton.setEnabled(enable);
        // Disabling also hides the button, and enabling shows it again.
        rightButton.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setRightText(String text) {
        rightButton.setText(text);
        // Setting any text re-enables and shows the button, which undoes
        // setRightButtonEnable(false).
        rightButton.setEnabled(true);
        rightButton.setVisibility(VISIBLE);
    }

    public void hideRightIcon() {
        rightButton.setVisibility(GONE);
    }

    /** 收起搜索框后，右侧按钮有文字时再显示 */
    public void showRightButtonIfNeeded() {
        // The button stays hidden while its text is empty.
        rightButton.setVisibility(rightButton.getText().length() > 0 ? VISIBLE : GONE);
    }

    /** 显示租售切换 */
    public void showRadioGroup() {
        houseTypeGroup.setVisibility(VISIBLE);
    }

    /** 没有区域数据：区域标签不能点 */
    public void disableDistrictTab() {
        districtLayout.setEnabled(false);
        districtText.setEnabled(false);
    }

    /** 有了区域数据：区域标签可以点 */
    public void refreshComarea() {
        districtLayout.setEnabled(true);
        districtText.setEnabled(true);
    }

    /** 加载中收起筛选栏和已选条件 */
    public void hideAllViews() {
        filterBar.setVisibility(GONE);
        historyGrid.setVisibility(GONE);
    }

    /** 显示筛选栏，有已选条件时也显示条件横条 */
    public void showSearchViews() {
        filterBar.setVisibility(VISIBLE);
        setHorizontalListViewVisbile(null);
    }

    /** 已选条件横条：visible 为 null 时按有没有条件决定 */
    public void setHorizontalListViewVisbile(Boolean visible) {
        // With null, the bar shows only when an adapter is set and has at least one item. For
        // example, two chosen conditions give a count of 2 and the bar shows, while no adapter
        // hides it.
        boolean show = visible != null ? visible
                : historyGrid.getAdapter() != null && historyGrid.getAdapter().getCount() > 0;
        historyGrid.setVisibility(show ? VISIBLE : GONE);
    }

    public void showUnreadBadge() {
        unreadText.setText(String.valueOf(unreadCount));
        // The count text is set even at zero, but the badge is visible only above zero.
        unreadText.setVisibility(unreadCount > 0 ? VISIBLE : GONE);
    }

    public void registerChatReceiver() {
        // Registered with the process-wide local manager, which holds the receiver, and through it
        // this view, until unregisterChatReceiver is called.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(chatReceiver,
                new IntentFilter("com.alnevan.app.service.chat.toast"));
    }

    public void unregisterChatReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(chatReceiver);
    }

    /**
     * 把当前筛选条件记成一条搜索历史：关键词、类型和各项条件（有条件时 filter 为 "1"），学校找房时带上学校。
     */
    public void saveHistoryBySiftValue(KeywordHistory history, Sift sift, boolean onlyKeyword, String schoolType,
                                      String schoolName) {
        // Does nothing unless both a target history and a Sift are given.
        if (history == null || sift == null) {
            return;
        }
        history.city = sift.city;
        history.type = sift.type;
        history.keyword = sift.keyword;
        history.district = sift.district;
        history.comarea = sift.comarea;
        history.subway = sift.subway;
        history.stand = sift.stand;
        history.price = sift.price;
        history.room = sift.room;
        history.area = sift.area;
        history.purpose = sift.purpose;
        history.character = sift.character;
        history.fitment = sift.fitment;
        history.saleDate = sift.saleDate;
        history.saling = sift.saling;
        history.schoolType = schoolType;
        history.schoolname = schoolName;
        history.isOnlyKeyWord = onlyKeyword ? "1" : "0";
        boolean hasFilter = false;
        // comarea, stand and keyword are copied above but are not counted as filters here.
        for (String v : new String[]{sift.district, sift.subway, sift.price, sift.room, sift.area, sift.purpose,
                sift.character, sift.fitment, sift.saleDate, sift.saling, schoolName}) {
            // A value counts when StringUtils.isNotEmpty accepts it and it is not "不限"; |= keeps
            // any earlier hit. For example, price "不限" with everything else empty leaves hasFilter
            // false.
            hasFilter |= StringUtils.isNotEmpty(v) && !"不限".equals(v);
        }
        history.filter = hasFilter ? "1" : "";
        // Stored only when there is a keyword or at least one counted filter. Conditions that are
        // all empty or all "不限" are not saved.
        if (StringUtils.isNotEmpty(history.keyword) || hasFilter) {
            new ConfigManager().saveKeyword(history);
        }
    }
}
