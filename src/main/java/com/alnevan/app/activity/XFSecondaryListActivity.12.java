package com.alnevan.app.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import com.alnevan.app.activity.adpater.HouseListAdapter;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.entity.SearchResult2;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.entity.HouseInfo2;
import com.alnevan.app.entity.HouseBean;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.NetworkUtils;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.view.NewNavigationBar;
import java.util.ArrayList;
import java.util.List;

public class XFSecondaryListActivity extends FragmentBaseActivity implements View.OnLayoutChangeListener, NewNavigationBar.NavigationListener {

    View rootView;

    private NewNavigationBar navigationBar;

    // 新房电商列表区域
    private ListView listView;

    private TextView correctTextView;

    // 空结果查询时显示提示文本
    private TextView emptyHintText2;

    private TextView cainixihuanText;

    private TextView emptyTextView;

    private TextView emptyText;

    // 电商列表对象
    private HouseListAdapter adapter;

    public List<HouseInfo2> houseList;

    // 电商列表的对象列表
    ArrayList<HouseInfo2> houseList2;
    HouseBean houseBean;

    public static boolean adVisible = false;
    private boolean hasFullPage;
    private boolean hasPageSource;
    AdapterView.OnItemClickListener itemClickListener;
    private int listType;
    private int roomOrOrder;
    public static boolean isBackToList = true;
    private boolean isAppending;
    public boolean isLoading;
    private String centerX;
    private String centerY;
    private int bannerIndex;
    private int bannerCount;
    private String keywordFour;
    private boolean hasHotTag;
    private Boolean guessFlag;
    public String pageId = "3385-8.4.0-新房电商列表页-android";
    public int listPosition;
    private Sift sift;
    public ArrayList<String> siftKeys;
    protected int loadState;
    protected int maxHeight;
    private Sift defaultCondition;
    long lastRefreshTime;
    private String pageTag;
    Boolean cacheEnabled;
    private Boolean hasFilter;
    private static String[] districtNames2;

    /**
     * 获取电商列表数据任务
     */
    private class HouseLoadTask extends AsyncTask {

        /**
         * Handles one page of search results. Page 1 replaces the list, while later pages append
         * to it or report failure.
         */
        protected void handleResult(SearchResult2<HouseInfo2> result) {
            super.onPostExecute(result);

            // The tracking tag depends on ad visibility and page source. The ad list is requested
            // on the first page only.
            if (adVisible && !hasPageSource) {
                pageTag = "xf_lp^lb_app";
                trackPageEvent("xf_lp^lb_app");
                if(loadState == 1){
                    // listPosition is incremented before each follow-up task is started.
                    listPosition += 1;
                    new AdListTask().execute();
                }
            } else {
                pageTag = "xf_ds^lb_app";
                trackPageEvent("xf_ds^lb_app");
            }
            emptyHintText2.setVisibility(View.VISIBLE);

            // 赋值中心点
            if (null != result) {
                if (!StringUtils.isNullOrEmpty(result.allResultNum)) {
                    // allResultNum must be a plain integer string, or parseInt throws
                    // NumberFormatException.
                    bannerCount = Integer.parseInt(result.allResultNum);
                }
                // A centre of exactly "0.0" keeps the previous value. Any other string, including
                // null, replaces it.
                if (!"0.0".equals(result.center_x)) {
                    centerX = result.center_x;
                }
                if (!"0.0".equals(result.center_y)) {
                    centerY = result.center_y;
                }
                if (null != result.getList()) {
                    bannerIndex = result.getList().size();
                    if (adVisible && !hasPageSource) {
                        // guessFlag is true only for a single entry whose reported total is "0".
                        guessFlag = bannerIndex == 1 &&
                                ("0".equals(result.allResultNum));
                    } 
                    // 列表无匹配结果，猜你喜欢
                    if (StringUtils.isNullOrEmpty(sift.keyword) && result.getList().size() == 0 && (StringUtils.isNullOrEmpty(sift.price) || "不限".equals(sift.price))) {
                        LogUtils.e("自我管理", "2706");
                        listPosition += 1;
                        new GuessLikeTask().execute();
                    }
                }
            }

            // *******************搜索词文案逻辑
            if (!StringUtils.isNullOrEmpty(sift.keyword)) {
                if (result == null) {
                    emptyHintText2.setText("");
                    cainixihuanText.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.VISIBLE);
                    emptyTextView.setText("抱歉,没有找到“"+sift.keyword+"”的新房楼盘");

                    if (adVisible && !hasPageSource) {
                        new DistrictLoadTask().execute();
                    } else {
                        listPosition += 1;
                        new GuessLikeTask().execute();
                    }
                } else if (result != null && result.getList() == null) {
                    emptyHintText2.setText("");
                    cainixihuanText.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.VISIBLE);
                    emptyTextView.setText("抱歉,没有找到“"+sift.keyword+"”的新房楼盘");

                    if (adVisible && !hasPageSource) {
                        new DistrictLoadTask().execute();
                    } else {
                        listPosition += 1;
                        new GuessLikeTask().execute();
                    }
                } else if (result != null && result.getList() != null && result.getList().size() == 0) {
                    emptyHintText2.setText("");
                    cainixihuanText.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.VISIBLE);
                    emptyTextView.setText("抱歉,没有找到“"+sift.keyword+"”的新房楼盘");

                    if (adVisible && !hasPageSource ) {
                        new DistrictLoadTask().execute();
                    } else {
                        listPosition += 1;
                        new GuessLikeTask().execute();
                    }
                } else if (result != null && result.getList() != null &&
                        result.getList().size() == 1 && !StringUtils.isNullOrEmpty(result.allResultNum) && Integer.parseInt(result.allResultNum) == 0) {
                    emptyHintText2.setText("");
                    cainixihuanText.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.VISIBLE);
                    emptyTextView.setText("抱歉,没有找到“"+sift.keyword+"”的新房楼盘");

                    if (adVisible && !hasPageSource) {
                        new DistrictLoadTask().execute();
                    } else {
                        listPosition += 1;
                        new GuessLikeTask().execute();
                    }
                }
            } else {// 无搜索词时
                // Without a keyword, the same four no-match cases hide the hint and empty views
                // instead.
                if (result == null || (result != null && result.getList() == null) ||
                        (result != null && result.getList() != null && result.getList().size() == 0) ||
                        (result != null && result.getList() != null && result.getList().size() == 1 && !StringUtils.isNullOrEmpty(result.allResultNum) && Integer.parseInt(result.allResultNum) == 0)) {
                    emptyHintText2.setVisibility(View.GONE);
                    cainixihuanText.setVisibility(View.GONE);
                    emptyTextView.setVisibility(View.GONE);
                }
            }

            String newCodeStr;
            String zygwusernameStr;
            // The guess-like label is hidden whenever a result arrives. The branches below may
            // show it again.
            if (result != null) {
                cainixihuanText.setVisibility(View.GONE);
                // 赋值新list
                if ((null != result.getList() && result.getList().size() > 0)) {
                    if(loadState == 1) {
                        // A hot tag needs at least 5 entries on the first page, with ads visible
                        // and no page source. A full page needs at least 16.
                        if(result.getList().size() >= 5 && !hasPageSource  && adVisible) {
                            hasHotTag = true;
                            if(!StringUtils.isNullOrEmpty(sift.keyword)) {
                                listPosition += 1;
                                new KeywordSearchTask().execute();
                            }
                            if (result.getList().size() >= 16 ) {
                                hasFullPage = true;
                            }
                        }
                        // 防止广告乱入，清空
                        if (hasPageSource) {
                            // With a page source, ad fields are blanked on at most the first four
                            // entries. topdsredcount is kept only when topdsrednum is "1".
                            for (int i = 0; i < result.getList().size() && i < 4; i++) {
                                result.getList().get(i).bannertype = "";
                                result.getList().get(i).ad_group = "";
                                if(!StringUtils.isNullOrEmpty(result.getList().get(i).topdsredcount) && !"1".equals(result.getList().get(i).topdsrednum)) {
                                    result.getList().get(i).topdsredcount = "";
                                }
                            }
                        }
                        // The list is cleared only for the first page. Later pages are added to
                        // the entries already there.
                        houseList2.clear();
                    }
                    houseList2.addAll(result.getList());
                    adapter.setRoomOrOrder(roomOrOrder);
                    adapter.setList(houseList2);
                    new ConditionLoadTask().execute();
                    if (!StringUtils.isNullOrEmpty(result.allResultNum)) {
                        maxHeight = Integer.parseInt(result.allResultNum);
                    }
                    
                    if (!StringUtils.isNullOrEmpty(result.keywordcorrect)) {// 纠正后关键字不为空，赋值替换后TextView控件
                        // The correction equals the typed keyword, so the results match it
                        // directly. Only the total decides between the "not found" text and the
                        // count toast.
                        if (result.keywordcorrect.equals(sift.keyword)) {
                            if (maxHeight == 0) {
                                emptyHintText2.setText("");
                                cainixihuanText.setVisibility(View.VISIBLE);
                                emptyTextView.setVisibility(View.VISIBLE);
                                emptyTextView.setText("抱歉,没有找到“"+sift.keyword+"”的新房楼盘");
                            } else {
                                if(loadState == 1) {
                                    showToast(mContext, "共" + maxHeight + "个楼盘");
                                }
                                emptyHintText2.setVisibility(View.GONE);
                                cainixihuanText.setVisibility(View.GONE);
                                emptyTextView.setVisibility(View.GONE);
                            }
                        } else {
                            // The correction differs from the typed keyword, so the results shown
                            // are for the corrected word.
                            emptyHintText2.setText("没有找到您搜索的结果,为您展示“" + result.keywordcorrect + "” 共" + maxHeight + "个结果");
                        }
                    } else if (!StringUtils.isNullOrEmpty(sift.keyword)) {// 关键字不为空
                        if (maxHeight == 0) {// 总条数为零
                            emptyHintText2.setText("");
                            cainixihuanText.setVisibility(View.VISIBLE);
                            emptyTextView.setVisibility(View.VISIBLE);
                            emptyTextView.setText("抱歉,没有找到“"+sift.keyword+"”的新房楼盘");
                        } else {
                            if(loadState == 1) {
                                showToast(mContext, "共" + maxHeight + "个楼盘");
                            }
                            emptyHintText2.setVisibility(View.GONE);
                            cainixihuanText.setVisibility(View.GONE);
                            emptyTextView.setVisibility(View.GONE);
                        }
                        if (maxHeight == 0 && (null != result.getList() && result.getList().size() == 0)) {
                            LogUtils.e("自我管理", "2765");
                            if (!adVisible) {
                                listPosition += 1;
                                new GuessLikeTask().execute();
                            }
                        }
                    } else {
                        if(loadState == 1) {
                            showToast(mContext, "共" + maxHeight + "个楼盘");
                        }
                        emptyHintText2.setVisibility(View.GONE);
                        cainixihuanText.setVisibility(View.GONE);
                        emptyTextView.setVisibility(View.GONE);
                    }

                    // This runs after the keyword branches, so a correction string overrides the
                    // hint text they set.
                    if (!StringUtils.isNullOrEmpty(result.correctString)) {// 纠正词不为空
                        emptyHintText2.setText("您要找的是不是“" + result.correctString + "” 共" + maxHeight + "个楼盘");
                        cainixihuanText.setVisibility(View.GONE);
                        emptyTextView.setVisibility(View.GONE);
                    }
                    // A position search under active filters with a zero total shows the "no
                    // matching result" text with recommendations.
                    if (!StringUtils.isNullOrEmpty(result.positionsearch) && hasFilter && maxHeight == 0) {// 位置搜索命中筛选条件的结果为空：暂无匹配结果
                        emptyHintText2.setVisibility(View.GONE);
                        cainixihuanText.setVisibility(View.VISIBLE);
                        emptyTextView.setVisibility(View.VISIBLE);
                        emptyTextView.setText("抱歉,没有找到符合条件的结果");
                        cainixihuanText.setText("为你推荐以下相关楼盘");
                    } else if (!hasFilter && !StringUtils.isNullOrEmpty(result.positionsearch)) {// 未筛选并且位置搜索范围命中不为空；
                        // Only the three known positionsearch values set a hint. Any other value
                        // leaves the earlier hint text in place.
                        if ("esfwithin5".equals(result.positionsearch)) {
                            emptyHintText2.setText("暂无新房楼盘，为您推荐附近的二手房楼盘:共"+maxHeight+"个结果");
                        } else if ("newhousewithin5".equals(result.positionsearch) || "newhousecomarea".equals(result.positionsearch)) {
                            emptyHintText2.setText("已为您推荐该位置附近的新房楼盘:共"+maxHeight+"个结果");
                        }
                        emptyTextView.setVisibility(View.GONE);
                        cainixihuanText.setVisibility(View.GONE);
                    }

                    if(!StringUtils.isNullOrEmpty(sift.keyword) && result.getList().size()>0 ){
                        if(!StringUtils.isNullOrEmpty(result.allResultNum) && Integer.parseInt(result.allResultNum)>0){
                            // Fewer than 20 results in total means everything fits on the first
                            // page. For example, maxHeight 7 with loadState 1 gives 20 >= 7, so
                            // the guess-like list is appended.
                            if(loadState *20 >= maxHeight && maxHeight<20){
                                LogUtils.e("自我管理", "2796");
                                listPosition += 1;
                                new GuessLikeTask().execute();
                            }
                        }
                    }

                    // newCode and zygwusername are collected only for entries that have a
                    // username. Both are joined with a trailing ";" so their positions line up, as
                    // in "a;b;".
                    StringBuffer newCodeBuffer = new StringBuffer();
                    StringBuffer zygwusernameBuffer = new StringBuffer();
                    for(HouseInfo2 houseInfo2 : result.getList()){
                        if(!StringUtils.isNullOrEmpty(houseInfo2.zygwusername)){
                            newCodeBuffer.append(houseInfo2.newCode).append(";");
                            zygwusernameBuffer.append(houseInfo2.zygwusername).append(";");
                        }
                    }
                    newCodeStr = newCodeBuffer.toString();
                    zygwusernameStr = zygwusernameBuffer.toString();
                } else { // result.list =null || list.szie = 0
                    if (result.getList().size() == 0) {
                        if (!StringUtils.isNullOrEmpty(sift.keyword)) {
                            cainixihuanText.setVisibility(View.VISIBLE);
                            emptyTextView.setVisibility(View.VISIBLE);
                            emptyTextView.setText("抱歉,没有找到“"+sift.keyword+"”的新房楼盘");
                        } else {
                            emptyHintText2.setVisibility(View.GONE);
                            cainixihuanText.setVisibility(View.GONE);
                            emptyTextView.setVisibility(View.GONE);
                        }
                        if (loadState == 1) {
                            houseList2.clear();
                            if (listView.getFooterViewsCount() == 0) {
                                listView.addFooterView(footerView);
                            }
                            listView.removeFooterView(footerView);
                            if (StringUtils.isNullOrEmpty(sift.keyword)) {
                                HouseInfo2 houseInfo2 = new HouseInfo2();
                                houseInfo2.category = "99";
                                houseList2.add(houseInfo2);
                                adapter.setList(houseList2);
                            }
                            // The category "88" marker is added only when there is at most one
                            // entry and a zero total.
                            if (adVisible && !hasPageSource && (bannerIndex == 0 || (bannerIndex == 1 && maxHeight == 0))) {
                                HouseInfo2 houseInfo2 = new HouseInfo2();
                                houseInfo2.category = "88";
                                houseList2.add(houseInfo2);
                                adapter.setList(houseList2);
                            }

                        }
                        hideContent();
                        if (districtNames2 != null && districtNames2.length > 0) {
                            navigationBar.showSearchViews();
                        }
                        isLoading = false;
                        if (!StringUtils.isNullOrEmpty(keywordFour) && !"不限;".equals(keywordFour)) {
                            if (StringUtils.isNullOrEmpty(sift.price)) {
                                sift = defaultCondition;
                            }
                            keywordFour = "";
                        }
                        if (StringUtils.isNullOrEmpty(sift.keyword)
                                && (loadState * 20 >= maxHeight)
                                && (maxHeight >=20)
                                && !StringUtils.isNullOrEmpty(sift.price) && !"不限;".equals(sift.price)) {
                            listPosition += 1;
                            new HouseLoadTask2().execute();
                            sift = siftManager.getSift();
                        }
                        // This branch returns early, so it repeats the cleanup and follow-up tail
                        // at the end of the method. Keep both copies in step.
                        return;
                    }
                    zygwusernameStr = null;
                    newCodeStr = null;
                }
                // The first page builds a fresh adapter and sets it on the list. Later pages only
                // report success.
                if (loadState == 1) {
                    adapter = new HouseListAdapter(mContext, houseList2,listType,sift);
                    adapter.setAdVisible(adVisible);
                    adapter.setRoomOrOrder(roomOrOrder);
                    adapter.setKeywordClickListener(new HouseListAdapter.KeywordClickListener() {
                        @Override
                        public void onKeywordClick(String keyword) {
                            // A clicked keyword replaces the current keyword and reruns the
                            // search.
                            sift.keyword = keyword;
                            navigationBar.setEditText(keyword);
                            showSearchList();
                        }
                    });
                    listView.setAdapter(adapter);
                    hideContent();
                } else {
                    onLoadMoreSuccess();
                }
                isLoading = false;
            } else {// 结果为空
                if (loadState == 1) {
                    // The first failed first-page load reloads the search list once and sets
                    // cacheEnabled. A second failure shows the content without retrying.
                    if (!cacheEnabled) {
                        showSearchList();
                        NetworkUtils.showTip(mContext,
                                "网络不可用，系统已自动为您重新加载一次！", baseLayout);
                        cacheEnabled = true;
                        zygwusernameStr = null;
                        newCodeStr = null;
                    } else {
                        showContent();
                        zygwusernameStr = null;
                        newCodeStr = null;
                    }
                } else {
                    onLoadMoreFailure();
                    zygwusernameStr = null;
                    newCodeStr = null;
                }

            }

             /*
             * ************** 底部动画提示
			 */
            isAppending = false;
            // This keeps the footer from being added twice.
            if (listView.getFooterViewsCount() == 0) {// 防止重复调用
                listView.addFooterView(footerView);
            }
            // Loading is finished when the total is covered by the entries shown or by the pages
            // requested so far. For example, with maxHeight 45 and loadState 3, 3 * 20 = 60 >= 45,
            // so the footer is removed and no further page is fetched.
            if (adapter.getList() != null && (maxHeight <= adapter.getList().size() || maxHeight <= loadState * 20)) {
                // 数据已全部加载，隐藏底部动画
                listView.removeFooterView(footerView);
                // Agent codes are requested only when the total is nonzero and at least one entry
                // had a username.
                if (maxHeight!=0 && !StringUtils.isNullOrEmpty(newCodeStr) && !StringUtils.isNullOrEmpty(zygwusernameStr)) {
                    new AgentCodeTask().execute(newCodeStr, zygwusernameStr);
                }
                // Marker entries with category "99" and "88" are appended only once the last page
                // is shown, so they end up after every real entry.
                if (StringUtils.isNullOrEmpty(sift.keyword)) {
                    HouseInfo2 houseInfo2 = new HouseInfo2();
                    houseInfo2.category = "99";
                    houseList2.add(houseInfo2);
                    adapter.setList(houseList2);
                }
                if (adVisible && !hasPageSource && (bannerIndex == 0 || (bannerIndex == 1 && maxHeight == 0))) {
                    HouseInfo2 houseInfo2 = new HouseInfo2();
                    houseInfo2.category = "88";
                    houseList2.add(houseInfo2);
                    adapter.setList(houseList2);
                }
            } else if (adapter.getList() != null && maxHeight > adapter.getList().size()) {
                // loadState is the page number, at 20 entries per page, and it advances before the
                // next page is requested. isAppending stays true until the next result resets it
                // above.
                loadState++;
                isAppending = true;
                if (!StringUtils.isNullOrEmpty(newCodeStr) && !StringUtils.isNullOrEmpty(zygwusernameStr)) {
                    new AgentCodeTask().execute(newCodeStr, zygwusernameStr);
                }
                // 在后台线程加载下一页
                Runnable runnable2 = new Runnable() {
                    @Override
                    public void run() {
                        // The next page is fetched on a new thread, off the UI thread.
                        new HouseLoadTask().fetchPage();
                    }
                };
                new Thread(runnable2).start();
            } else {
                if (null != houseList2 && houseList2.size() != 0 && !houseList2.isEmpty()) {
                    listView.removeFooterView(footerView);
                } else {
                    showEmptyView();
                }
            }
            isLoading = false;
            // keywordFour is applied only once. If the price is still empty, sift falls back to
            // defaultCondition before keywordFour is cleared.
            if (!StringUtils.isNullOrEmpty(keywordFour) && !"不限;".equals(keywordFour)) {
                if (StringUtils.isNullOrEmpty(sift.price)) {
                    sift = defaultCondition;
                }
                keywordFour = "";
            }

            // A run with no keyword and a set price starts HouseLoadTask2 once all pages are
            // requested and the total is at least 20. sift is reloaded from siftManager only after
            // that task has been started.
            if (StringUtils.isNullOrEmpty(sift.keyword)
                    && (loadState * 20 >= maxHeight)
                    && (maxHeight >= 20)
                    && !StringUtils.isNullOrEmpty(sift.price) && !"不限;".equals(sift.price)) {
                listPosition += 1;
                new HouseLoadTask2().execute();
                sift = siftManager.getSift();
            }
            // No keyword and a total under 20 means the single page is complete, so the guess-like
            // list follows.
            if (StringUtils.isNullOrEmpty(sift.keyword) && maxHeight < 20) {
                if (loadState * 20 >= maxHeight) {
                    LogUtils.e("自我管理", "2954");
                    listPosition += 1;
                    new GuessLikeTask().execute();
                }
            }
        }
    }
}
