package com.alnevan.app.activity;
import com.alnevan.app.utils.AsyncTaskUtils;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.alnevan.app.activity.adpater.SiftAdapter;
import com.alnevan.app.activity.adpater.HouseListAdapter;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.entity.HouseInfo2;
import com.alnevan.app.entity.RequestParam;
import com.alnevan.app.entity.SearchResult2;
import com.alnevan.app.entity.db.KeywordHistory;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.entity.db.Subwaynew;
import com.alnevan.app.manager.PhoneBindManager;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.view.MultipleTextViewForXFList;
import com.alnevan.app.view.NewNavigationBar;
import com.alnevan.app.view.XFListLPCommitView;
import com.alnevan.app.view.fragment.popMenu.FilterPopMenu;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XFListActivity extends FragmentBaseActivity implements
        View.OnLayoutChangeListener, PhoneBindManager.BindListener,
        MultipleTextViewForXFList.MultipleTextViewListener, NewNavigationBar.NavigationListener {
    public NewNavigationBar navigationBar;
    /**
     * This is static, so it is shared across all instances and outlives any single activity.
     */
    public static int pageIndex = 0;
    public static String[] areaNames;
    private ListView listView;
    public String currentTitle;
    ArrayList<HouseInfo2> houseList;
    private KeywordHistory keywordHistory;
    private String centerX, centerY;
    Sift sift;
    private HouseListAdapter adapter;
    private TextView countView,guessLikeView;
    private TextView emptyText;
    LayoutInflater inflater;
    View contentView;
    private String keyword;
    int currentPage2;


    private boolean filterChanged;
    private String[] selectedCodes;
    public int listPosition;
    private String priceFilter;
    public XFListLPCommitView lpCommitView;
    private String schoolType, schoolName;

    private ArrayList<Integer> districtIndexes;
    private ArrayList<Integer> priceIndexes;
    private ArrayList<Integer> areaSelection;
    private ArrayList<Integer> moreSelection;
    private Boolean hasNext;
    private int headerAdCount;


    public Boolean subscribed;

    private ArrayList<String> historyList;
    private ArrayList<String> siftKeys;
    private SharedPreferences prefs;
    private SiftAdapter siftAdapter;
    public String statPageId = "3385-8.4.2-\u65b0\u623f\u5217\u8868-android";
    private List<Subwaynew> subwayList;
    final String pageKey;
    private AdditionalLoadTask loadTask;
    private SubmitSiftTask saveTask;
    private AgentStatusTask cacheTask;
    private HouseListTask2 subwayTask;
    private BrandUrlTask brandSearchTask;
    private GuessLikeTask refreshTask2;
    private ExtraLoadTask guessTask;
    protected int currentPage;

    @Override
    protected void onStart() {
        super.onStart();

    }



    @Override
    protected void onStop() {
        super.onStop();

        // On stop, every task held in a field is handed to cancelTask, so none is left to report
        // into this activity's views.
        AsyncTaskUtils.cancel(loadTask);
        AsyncTaskUtils.cancel(saveTask);
        AsyncTaskUtils.cancel(cacheTask);
        AsyncTaskUtils.cancel(subwayTask);
        AsyncTaskUtils.cancel(brandSearchTask);
        AsyncTaskUtils.cancel(refreshTask2);
        AsyncTaskUtils.cancel(guessTask);
    }

    /**
     * 设置自定义价格筛选条件
     * 
     * @param min
     *            最低价格
     * @param max
     *            最高价格
     */
    public void setCustomPriceFilter(final String min, final String max) {
        // The pop menu is closed before the filter is rebuilt and the search restarts.
        dismissPopMenu();
        // 设置自定义筛选条件
        if (max == null) {
            // The stored value has three parts split by ";": a fixed tag, the "min,max" range, and
            // display text. With no max the upper bound stays empty, so min "3000" gives the range
            // "3000,".
            priceFilter = "\u81ea\u5b9a\u4e49;" + min + ",;" + min + "\u5143/\u5e73\u4ee5\u4e0a";
        } else {
            // A min of "0" is shown as an upper bound only. For example, "0" and "8000" give the
            // range "0,8000", and the display text starts with "8000".
            if ("0".equals(min)) {
                priceFilter = "\u81ea\u5b9a\u4e49;" + min + "," + max + ";" + max + "\u5143/\u5e73\u4ee5\u4e0b";
            } else {
                // Both bounds are shown. For example, "5000" and "8000" give the range "5000,8000"
                // and the display text "5000-8000" plus the suffix.
                priceFilter = "\u81ea\u5b9a\u4e49;" + min + "," + max + ";" + min + "-" + max
                        + "\u5143/\u5e73";
            }
        }
        AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                "\u5feb\u7b5b-\u4ef7\u683c-\u5355\u4ef7-\u81ea\u5b9a\u4e49");
        // The sift must hold the new price before resetSearch runs, so the new search uses it.
        sift.price = priceFilter;
        filterChanged = true;
        resetSearch();
    }


    /**
     * 异步任务加载猜你喜欢房源
     */
    private class GuessLikeTask extends
            AsyncTask<String, Void, SearchResult2<HouseInfo2>> {
        /**
         * This is read when the task is constructed, so mContext must already be set by then.
         */
        SharedPreferences sp = mContext.getSharedPreferences("ckgh", Context.MODE_PRIVATE);

        @Override
        protected SearchResult2<HouseInfo2> doInBackground(String... arg0) {
            return queryGuessHouses(arg0);
        }

        @Override
        protected void onPostExecute(SearchResult2<HouseInfo2> result) {
            showGuessHouses(result);
        }

        protected SearchResult2<HouseInfo2> queryGuessHouses(String... arg0) {
            SearchResult2<HouseInfo2> result = null;
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("messagename", "newhouseGuesslike");
            paramsMap.put("start", "0");
            paramsMap.put("pagesize", "20");
            paramsMap.put("city", sift.city);
            paramsMap.put("pageSource", "newhouselist");
            // When no list URL has been saved, an empty lasturl is sent.
            paramsMap.put("lasturl", sp.getString("newHouseListUrl", ""));

            // On any exception the result stays null, and showGuessHouses treats null as no data.
            try {
                result = ApiClient.getSearchResult(paramsMap, "newhouse", HouseInfo2.class, "xf",
                        "newhouseservice.jsp", new RequestParam[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void showGuessHouses(SearchResult2<HouseInfo2> result) {
            // listPosition is decremented and pushed to the adapter on every result, including a
            // null or empty one, before the early return below.
            listPosition--;
            adapter.setListPosition(listPosition);
            // With header ads, the empty text and guess label are hidden only after the first
            // page. pageIndex is static and shared by every instance of this activity.
            if(headerAdCount > 0){
                if(pageIndex > 0 ){
                    emptyText.setVisibility(View.GONE);
                    guessLikeView.setVisibility(View.GONE);
                }
            }else if (!StringUtils.isNullOrEmpty(sift.keyword)){
                countView.setText("");
                guessLikeView.setText("");
                guessLikeView.setVisibility(View.VISIBLE);
            }
            // Nothing is appended when the request failed (result is null), when the list is
            // empty, or when the list already has two or more footer views.
            if (result == null || result.getList() == null
                    || result.getList().size() <= 0 ||listView.getFooterViewsCount()>=2) {
                return;
            }
            // 前两条标记为猜你喜欢，并清除广告信息
            for(int i = 0 ;i< result.getList().size() && i<2;i++){
                result.getList().get(0).isguessklike="\u731c\u4f60\u559c\u6b22";
                result.getList().get(i).bannertype="";
                result.getList().get(i).ad_group="";
                if(!StringUtils.isNullOrEmpty(result.getList().get(i).topdsredcount) && !"1".equals(result.getList().get(i).topdsrednum)){
                    result.getList().get(i).topdsredcount="";
                }
            }

            // With no keyword and a price other than the one fixed label compared here, the guess
            // results are appended and HouseListTask2 is started instead of refreshing the adapter
            // directly. Otherwise the adapter gets the combined list at once.
            if (StringUtils.isNullOrEmpty(sift.keyword) && !StringUtils.isNullOrEmpty(sift.price) && !"\u4e0d\u9650".equals(sift.price)) {
                LogUtils.e("\u9500\u552e\u72b6\u6001","\u6240\u9009\u4ef7\u683c"+sift.price);
                adapter.setGuessLikeData(headerAdCount, result.getList().size(), centerX,centerY, hasNext);
                lpCommitView.setLocation(centerX, centerY, "");
                houseList.addAll(result.getList());
                // This instance is not held in subwayTask, so onStop does not pass it to
                // cancelTask.
                new HouseListTask2().execute(new Void[0]);
            } else {
                adapter.setGuessLikeData(headerAdCount, result.getList().size(), centerX,centerY, hasNext);
                lpCommitView.setLocation(centerX, centerY, "");
                houseList.addAll(result.getList());
                adapter.updateList(houseList);
            }
        }

    }

    @Override
    public void onFilterReset() {

    }

    @Override
    public void onFilterExpand() {

    }

    @Override
    public void onFilterCollapse() {

    }

    /**
     * This listener receives the filter menu's selections. It stores the chosen indexes, sends
     * analytics, saves history, and restarts the search.
     */
    class FilterMenuListener implements FilterPopMenu.OnFilterListener {

        @Override
        public void onFilterApplied(ArrayList option,
                String title, int id) {
            // The order is: apply the filter, save it to history, close the menu, rebuild the
            // history grid from prefs, and only then reset the search.
            applyFilter(option, title, id);
            filterChanged = true;
            
            //将数据保存到历史里
            if(navigationBar != null){
                navigationBar.saveHistoryBySiftValue(keywordHistory, sift, false, schoolType, schoolName);
            }
            dismissPopMenu();
            
            //清除掉原有数据
            historyList.clear();
            siftKeys.clear();
            // Every stored value must be a String, or the cast below fails. Each value holds
            // entries split by ";", each entry being "name,key". For example, "A,1;B,2" adds names
            // A and B and keys 1 and 2. Entries missing either part are skipped, so both lists
            // stay index-aligned.
            Map<String, ?> posts = prefs.getAll();
            //切割存放的结果
            for(Map.Entry<String, ?> entry : posts.entrySet()){
                String[] keys = ((String) entry.getValue()).split(";");
                for(int i =0 ;i<keys.length ;i++){
                    String[] split = keys[i].split(",");
                    if(split.length > 1 && !StringUtils.isNullOrEmpty(split[0]) && !StringUtils.isNullOrEmpty(split[1])){
                        historyList.add(split[0]);
                        siftKeys.add(split[1]);
                    }
                }
            }
            
            //判断数据的存在，是否需要显示
            if(historyList == null || historyList.size() == 0){
                // When no usable entry was found, the grid is hidden rather than shown empty.
                navigationBar.historyGrid.setVisibility(View.GONE);
            }else{
                navigationBar.historyGrid.setAdapter(siftAdapter);
                navigationBar.historyGrid.setVisibility(View.VISIBLE);
            }
            
            resetSearch();
        }

        @Override
        public void onIndexesChanged(ArrayList<Integer> checkIndex, int parentId) {
            // parentId 1 is district, 2 is price, 3 is area and 4 is more. Each keeps the caller's
            // list object itself. parentId 12 applies the filter and restarts the search right
            // away.
            if (parentId == 1)
                XFListActivity.this.districtIndexes = checkIndex;
            else if (parentId == 2)
                XFListActivity.this.priceIndexes = checkIndex;
            else if (parentId == 3)
                XFListActivity.this.areaSelection = checkIndex;
            else if (parentId == 4)
                XFListActivity.this.moreSelection = checkIndex;
            else if (parentId == 12){
                dismissPopMenu();
                filterChanged = true;
                resetSearch();
            }
                
            // This block only sends analytics. Any exception, including an index out of range, is
            // swallowed, so tracking never stops a selection from taking effect.
            try {
                if (parentId == 2) {
                    // Index 0 picks the unit-price tab (0) or the total-price tab. Only a second
                    // index of -1 or 0 sends an event; other values send none.
                    if (checkIndex.size() == 2) {
                        if (checkIndex.get(0).intValue() == 0) {
                            // 单价
                            if (checkIndex.get(1).intValue() == -1) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u4ef7\u683c-\u5355\u4ef7\u5168\u90e8");
                            } else if (checkIndex.get(1).intValue() == 0) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u4ef7\u683c-\u5355\u4ef7-\u4e0d\u9650");
                            }
                        } else {
                            // 总价
                            if (checkIndex.get(1).intValue() == -1) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u4ef7\u683c-\u603b\u4ef7\u5168\u90e8");
                            } else if (checkIndex.get(1).intValue() == 0) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u4ef7\u683c-\u603b\u4ef7-\u4e0d\u9650");
                            }
                        }
                    }
                } else if (parentId == 3) {
                        AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u6237\u578b-\u5168\u90e8");
                } else if (parentId == 4) {
                    // Events fire only when exactly seven indexes arrive. Each checked position
                    // that is nonzero sends its own event.
                    if (checkIndex.size() == 7) {
                        // index：1特色，2类型，3面积，4开盘时间，5排序，6销售状态，7装修状况，8环线
                        if (checkIndex.get(1).intValue() != 0){
                            // 特色
                            AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u7279\u8272\u5168\u90e8");
                        }
                        if (checkIndex.get(2).intValue() != 0) {
                            // 类型
                            AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u7c7b\u578b\u5168\u90e8");
                        }
                        if (checkIndex.get(3).intValue() != 0){
                            // 面积
                            AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u9762\u79ef\u5168\u90e8");
                        }
                        if (checkIndex.get(4).intValue() != 0){
                            // 开盘时间
                            AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u5f00\u76d8\u65f6\u95f4\u5168\u90e8");
                        }
                        if (checkIndex.get(5).intValue() != 0){
                            // 排序
                            AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u6392\u5e8f\u5168\u90e8");
                        }
                        if (checkIndex.get(6).intValue() != 0) {
                            // 销售状态
                            AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u9500\u552e\u72b6\u6001\u5168\u90e8");
                        }
                        if (checkIndex.get(7).intValue() != 0) {
                            // 装修状况
                            AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u88c5\u4fee\u72b6\u51b5\u5168\u90e8");
                        }
                        if (checkIndex.get(8).intValue() != 0) {
                            // 环线
                            AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u73af\u7ebf\u5168\u90e8");
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onIndexesChangedWithText(ArrayList<Integer> checkIndex,
                int parentId, String code) {
            // This uses the same parentId mapping as onIndexesChanged, with code as the text of
            // the picked item.
            if (parentId == 1)
                XFListActivity.this.districtIndexes = checkIndex;
            else if (parentId == 2)
                XFListActivity.this.priceIndexes = checkIndex;
            else if (parentId == 3)
                XFListActivity.this.areaSelection = checkIndex;
            else if (parentId == 4)
                XFListActivity.this.moreSelection = checkIndex;
            else if (parentId == 12){
                dismissPopMenu();
                filterChanged = true;
                resetSearch();
            }
                
            try {
                // District tracking needs more than two indexes. Index 0 picks the tab: 0 for
                // area, 1 for subway (only once subwayList is loaded), and anything else for
                // school. The code passed in is appended to the event name.
                if (parentId == 1) {
                    if (checkIndex.size() > 2) {
                        if (checkIndex.get(0).intValue() == 0) {
                            if (checkIndex.get(1).intValue() == 0) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                        "\u5feb\u7b5b-\u533a\u57df-\u4e0d\u9650");
                            } else if (checkIndex.get(1).intValue() == 0
                                    && checkIndex.get(2).intValue() == -1) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                        "\u5feb\u7b5b-\u533a\u57df-\u9644\u8fd1");
                            } else if (checkIndex.get(2).intValue() == -1) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                        "\u5feb\u7b5b-\u533a\u57df-" + code);
                            } else if (checkIndex.get(2).intValue() == 0) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                        "\u5feb\u7b5b-\u533a\u57df-" + code);
                            } else if (checkIndex.get(1).intValue() > 0
                                    && checkIndex.get(2).intValue() == -1) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                        "\u5feb\u7b5b-\u533a\u57df-" + code);
                            } else {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                        "\u5feb\u7b5b-\u533a\u57df-" + code + "\u5546\u5708");
                            }
                        } else if (checkIndex.get(0).intValue() == 1 && subwayList != null
                                && !subwayList.isEmpty()) {
                            // 地铁
                            if (checkIndex.get(1).intValue() == 0) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                        "\u5feb\u7b5b-\u533a\u57df-\u5730\u94c1-\u4e0d\u9650");
                            } else if (checkIndex.get(2).intValue() == 0) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                        "\u5feb\u7b5b-\u533a\u57df-\u5730\u94c1" + code);
                            } else if (checkIndex.get(2).intValue() > 0) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                        "\u5feb\u7b5b-\u533a\u57df-\u5730\u94c1" + code);
                            } else {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                        "\u5feb\u7b5b-\u533a\u57df-\u5730\u94c1" + code + "\u5168\u90e8");
                            }
                            AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                    "\u5feb\u7b5b-\u533a\u57df-\u5730\u94c1\u5168\u90e8");
                        } else {
                            // 学校
                            String[] districtNames = { "\u4e0d\u9650", "\u5e7c\u513f\u56ed", "\u5c0f\u5b66",
                                    "\u521d\u4e2d", "\u4e5d\u5e74\u4e00\u8d2f\u5236", "\u9ad8\u4e2d", "\u5b8c\u4e2d" };
                            if (checkIndex.get(1).intValue() == 0) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                        "\u5feb\u7b5b-\u533a\u57df-\u5b66\u6821-\u4e0d\u9650");
                            } else if (checkIndex.get(2).intValue() == 0) {
                                AnalyticsTracker
                                        .trackEvent(statPageId, "\u70b9\u51fb",
                                                "\u5feb\u7b5b-\u533a\u57df-"
                                                        + districtNames[checkIndex
                                                                .get(1)]
                                                        + "\u5168\u90e8");
                            } else if (checkIndex.get(2).intValue() > 0) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                        "\u5feb\u7b5b-\u533a\u57df-" + code);
                            } else {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                        "\u5feb\u7b5b-\u533a\u57df-" + code + "\u5168\u90e8");
                            }
                        }
                        // This event is sent after any tab's event whenever more than two indexes
                        // arrive.
                        AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u533a\u57df-\u5b66\u6821\u5168\u90e8");
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onFilterAppliedWithViews(ArrayList textID,
                String lastText, int parentId, ArrayList selectionView) {
        }

    }

}
