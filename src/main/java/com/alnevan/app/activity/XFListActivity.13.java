package com.alnevan.app.activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.alnevan.app.activity.adpater.HouseListAdapter;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.entity.SearchResult2;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.entity.HouseInfo2;
import com.alnevan.app.manager.PhoneBindManager;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.view.MultipleTextViewForXFList;
import com.alnevan.app.view.NewNavigationBar;
import java.util.ArrayList;
import java.util.HashMap;

public class XFListActivity extends FragmentBaseActivity implements View.OnLayoutChangeListener, PhoneBindManager.NavigationListener,MultipleTextViewForXFList.MultipleTextViewListener,NewNavigationBar.NavigationListener {
    /**
     * This is static, so the last total is shared across instances of this screen.
     */
    public static int pageIndex = 0;
    public NewNavigationBar navigationBar;
    public int listPosition;
    public boolean hasDataLoaded;
    public String statPageId = "3385-8.4.2-新房列表-android";
    public static String[] areaNames;
    Sift sift;
    /**
     * This is 1-based. Page 1 resets the list and adapter, while later pages append.
     */
    protected int currentPage;//当前页
    HashMap<String, String> paramsMap;
    private int cityId;
    private  TextView countView;
    private TextView guessLikeView;
    private TextView emptyText;
    private HouseListAdapter adapter;
    private ListView listView;
    private boolean hasDistrictFilter;
    private boolean hasSixteenOrMore;
    ArrayList<HouseInfo2> houseList;
    private ArrayList<String> historyList;
    private int headerAdCount;
    private int searchResultCount;
    private String centerX;
    private String centerY;
    private String activityTag;
    private String schoolId;
    private boolean isLoadingMore;
    private String discountFlag;
    Boolean hasMore;
    private Boolean hasNext;
    private Boolean hasPositionSearch;
    private String[] selectedCodes;
    boolean flagSet;
    LayoutInflater inflater;

    View contentView;

    private int roomOrOrder;

    View emptyView;

    View anchorView;

    /**
     * Fetches one page of the house list. handleResult updates the list, count and empty hints,
     * the loading footer and paging, and starts follow-up tasks based on the page number, keyword,
     * filters and result sizes.
     */
    private class HouseListTask extends
            AsyncTask<Void, Object, SearchResult2<HouseInfo2>> {

        protected void handleResult(SearchResult2<HouseInfo2> result) {
            super.onPostExecute(result);
            // Every side task launched from here is preceded by listPosition++, so the counter
            // rises once per started task.
            if (currentPage == 1) {
                listPosition++ ;
                new AdListTask().execute();
            }
            if(result !=null){
                if (!"0.0".equals(result.center_x)) {
                    centerX = result.center_x;
                }
                if (!"0.0".equals(result.center_y)) {
                    centerY = result.center_y;
                }
                if(result.getList() !=null){
                    headerAdCount = result.getList().size();
                    if(!StringUtils.isNullOrEmpty(result.allResultNum)){
                        searchResultCount = Integer.parseInt(result.allResultNum);
                    }
                    // A single item with a total of "0" counts as "no results" throughout this
                    // method. hasNext records that case for the "no matching results" hint on the
                    // non-keyword path.
                    if ((headerAdCount == 1) && ("0".equals(result.allResultNum))) {
                        hasNext = true;
                    }else{
                        hasNext = false;
                    }
                    // Pages hold up to 20 items, so a page of 20 or fewer drops the loading
                    // footer.
                    if (headerAdCount <= 20) {
                        listView.removeFooterView(footerView);
                    }

                    // Extra first-page loads run only without a keyword or filter. More than 8
                    // items starts AdditionalLoadTask, and more than 11 also starts ExtraLoadTask.
                    if (StringUtils.isNullOrEmpty(sift.keyword)
                            && result.getList().size() > 8
                            && currentPage == 1 && (!hasAnyFilter(sift))) {
                        listPosition++ ;
                        new AdditionalLoadTask().execute();
                        if (result.getList().size() > 11) {
                            listPosition++ ;
                            new ExtraLoadTask().execute();
                        }
                    }

                    if (!StringUtils.isNullOrEmpty(sift.keyword) && result.getList().size() > 1) {
                        if (currentPage * 20 >= pageIndex
                                && pageIndex > 0 && pageIndex < 20) {
                            LogUtils.e("我执行了::","2636");
                        }
                    }else{
                        if(StringUtils.isNullOrEmpty(sift.keyword) && result.getList().size() < 20
                                && currentPage == 1 ){
                            LogUtils.e("我执行了::","2641");
                            listPosition++ ;
                            new GuessLikeTask().execute();
                        }
                    }
                }
            }

            // With a keyword, four shapes count as no result: null result, null list, empty list,
            // or one item with a total of 0. Each shows the sorry text and starts ProjectListTask.
            if (!StringUtils.isNullOrEmpty(sift.keyword)) {
                // 有关键词但没有结果时显示抱歉提示
                if(result==null){
                    new ProjectListTask().execute();
                    countView.setText("");
                    guessLikeView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText("抱歉,没有找到“" + sift.keyword + "”的新房楼盘");
                }else if(result != null && result.getList() ==null){
                    countView.setText("");
                    guessLikeView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText("抱歉,没有找到“" + sift.keyword + "”的新房楼盘");
                    new ProjectListTask().execute();
                }else if(result!=null && result.getList() != null &&result.getList().size() ==0){
                    countView.setText("");
                    guessLikeView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText("抱歉,没有找到“" + sift.keyword + "”的新房楼盘");
                    new ProjectListTask().execute();
                }else if(result !=null && result.getList()!=null && result.getList().size() ==1 &&!StringUtils.isNullOrEmpty(result.allResultNum)
                        && Integer.parseInt(result.allResultNum) == 0){
                    countView.setText("");
                    guessLikeView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText("抱歉,没有找到“" + sift.keyword + "”的新房楼盘");
                    new ProjectListTask().execute();
                }
            } else {
                // These are the same four no-result shapes as above. Without a keyword, the count
                // and hint views are hidden instead.
                if(result == null || (result !=null&&result.getList() ==null) || (result !=null&&result.getList()!=null &&result.getList().size() ==0) || (result !=null&&result.getList()!=null&&result.getList().size() ==1 &&!StringUtils.isNullOrEmpty(result.allResultNum)
                        && Integer.parseInt(result.allResultNum) == 0) ){
                    countView.setVisibility(View.GONE);
                    guessLikeView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);
                }
            }
            if (result != null) {
                if (result.getList() == null || result.getList().size() <= 0) {
                    if (!StringUtils.isNullOrEmpty(sift.keyword)) {
                        guessLikeView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText("抱歉,没有找到“" + sift.keyword + "”的新房楼盘");
                        // pageIndex here still holds the total from an earlier page-1 load,
                        // because it is only reassigned on the non-empty path.
                        if(pageIndex < 20 && !StringUtils.isNullOrEmpty(result.allResultNum) &&
                                Integer.parseInt(result.allResultNum) > 0 && currentPage == 1){
                            LogUtils.e("我执行了::","2827");
                            listPosition++ ;
                            new GuessLikeTask().execute();
                        }
                    } else {
                        countView.setVisibility(View.GONE);
                        guessLikeView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.GONE);
                        if(pageIndex < 20 && !StringUtils.isNullOrEmpty(result.allResultNum) &&
                                Integer.parseInt(result.allResultNum) > 0 && currentPage == 1){
                            LogUtils.e("我执行了::","2834");
                            listPosition++ ;
                            new GuessLikeTask().execute();
                        }
                    }
                    if (currentPage == 1) {
                        houseList.clear();
                        updateListState();

                        // Adding a footer only when none exists, then removing it, leaves no
                        // footer in either case.
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(footerView);
                        }
                        listView.removeFooterView(footerView);
                        if (StringUtils.isNullOrEmpty(sift.keyword)) {

                            HouseInfo2 categoryItem = new HouseInfo2();
                            categoryItem.category = "99";
                            houseList.add(categoryItem);

                            adapter.setList(houseList);
                        }
                        if (headerAdCount == 0
                                || (headerAdCount == 1 && pageIndex == 0)) {
                            HouseInfo2 categoryItem = new HouseInfo2();
                            categoryItem.category = "88";
                            houseList.add(categoryItem);
                            adapter.setList(houseList);
                        }
                    }

                    fadeOutLoading();
                    // This branch fires when price contains the "不限" text. The similar branch at
                    // the end requires price not equal to it, and a total above 20 rather than 20
                    // or more.
                    if (StringUtils.isNullOrEmpty(sift.keyword)&&currentPage * 20 >= pageIndex
                            && pageIndex >= 20&& !StringUtils.isNullOrEmpty(sift.price)
                            && sift.price.contains("不限")) {
                        listPosition++ ;
                        new HouseListTask2().execute();
                    }

                    // Returning here skips the isLoadingMore reset and the footer and next-page
                    // logic at the end of the method, so an empty page never chains another fetch.
                    return;
                } else {
                    // Page 1 replaces the list; later pages append to it.
                    if (currentPage == 1) {
                        houseList.clear();
                    }
                    houseList.addAll(result.getList());
                    if (currentPage == 1) {
                        // A first page of at least 5 items sets hasDistrictFilter and, with a
                        // keyword, fetches keyword suggestions. At least 16 items also sets
                        // hasSixteenOrMore.
                        if (result.getList().size() >= 5) {
                            hasDistrictFilter = true;
                            if (!StringUtils.isNullOrEmpty(sift.keyword)) {
                                listPosition++ ;
                                new SearchKeywordsTask().execute();

                            }
                            if (result.getList().size() >= 16) {
                                hasSixteenOrMore = true;
                            }
                        }

                        // 前14条中只显示第一个视频
                        Boolean videoShown = true;
                        for (int i = 0; i < result.getList().size() && i < 14; i++) {
                            if ("video".equals(result.getList().get(i).bannertype)) {
                                result.getList().get(i).isNeedToShow = false;
                                if (videoShown) {
                                    videoShown = false;
                                    result.getList().get(i).isNeedToShow = true;
                                }
                            }
                        }
                    }

                    adapter.setListType(roomOrOrder);
                    adapter.setList(houseList);
                    if (currentPage == 1) {
                        guessLikeView.setText("");
                        updateListState();
                        if (!StringUtils.isNullOrEmpty(result.allResultNum)) {
                            // pageIndex is static and holds the total from the last page-1 result.
                            // Later pages and the empty-list branch above read it.
                            // Integer.parseInt throws NumberFormatException if allResultNum is not
                            // numeric.
                            pageIndex = Integer.parseInt(result.allResultNum);
                        }
                        // 关键词纠错
                        if (!StringUtils.isNullOrEmpty(result.keywordcorrect) && !result.keywordcorrect.equals(sift.keyword) ) {
                            countView.setVisibility(View.GONE);
                            showSearchDialog(mContext,
                                    "没有找到您搜索的结果,为您展示“" + result.keywordcorrect
                                            + "” 共" + pageIndex + "个结果");
                        } else {
                            if (!StringUtils.isNullOrEmpty(sift.keyword)) {
                                if ((pageIndex > 0)) {
                                    countView.setVisibility(View.GONE);
                                    showSearchDialog(mContext, "共" + pageIndex + "个楼盘");
                                    guessLikeView.setVisibility(View.GONE);
                                    emptyText.setVisibility(View.GONE);
                                } else if ((pageIndex == 0) && (result == null)){
                                    new ProjectListTask().execute();
                                    LogUtils.e("自我管理","首都师大");
                                    countView.setText("");
                                    guessLikeView.setVisibility(View.VISIBLE);
                                    emptyText.setVisibility(View.VISIBLE);
                                    emptyText.setText("抱歉,没有找到“"+ sift.keyword +"”的新房楼盘");
                                }
                            } else {
                                if (pageIndex > 0) {
                                    countView.setVisibility(View.GONE);
                                    showSearchDialog(mContext, "共" + pageIndex + "个楼盘");
                                    emptyText.setVisibility(View.GONE);
                                    guessLikeView.setVisibility(View.GONE);
                                } else if (hasNext && StringUtils.isNullOrEmpty(sift.keyword)) {
                                    countView.setVisibility(View.GONE);
                                    guessLikeView.setVisibility(View.VISIBLE);
                                    emptyText.setVisibility(View.VISIBLE);
                                    emptyText.setText("没有符合条件的结果");
                                    guessLikeView.setText("换个条件试试?");
                                }
                            }
                        }
                        LogUtils.e("搜索纠错::",result.correctString);
                        // This runs after the keyword-correction and count dialogs above, so a
                        // non-empty correctString decides the dialog text last.
                        if (!StringUtils.isNullOrEmpty(result.correctString)) {
                            countView.setVisibility(View.GONE);
                            showSearchDialog(mContext, "你是不是要找“" + result.correctString + "”"
                                    + " 共" + pageIndex + "个楼盘");
                            emptyText.setVisibility(View.GONE);
                            guessLikeView.setVisibility(View.GONE);
                        }
                        // 附近楼盘提示
                        if (!StringUtils.isNullOrEmpty(result.positionsearch) && hasPositionSearch && pageIndex == 0) {
                            countView.setVisibility(View.GONE);
                            guessLikeView.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText("抱歉,没有找到符合条件的结果");
                            guessLikeView.setText("为你推荐以下相关楼盘");
                        } else if(!hasPositionSearch && !StringUtils.isNullOrEmpty(result.positionsearch)){
                            if("esfwithin5".equals(result.positionsearch)){
                                countView.setVisibility(View.GONE);
                                showSearchDialog(mContext, "暂无新房楼盘，为您推荐附近的二手房楼盘");
                            }else if("newhousewithin5".equals(result.positionsearch)||"newhousecomarea".equals(result.positionsearch)){
                                countView.setVisibility(View.GONE);
                                showSearchDialog(mContext, "已为您推荐该位置附近的新房楼盘:共"+ pageIndex +"个结果");
                            }
                            emptyText.setVisibility(View.GONE);
                            guessLikeView.setVisibility(View.GONE);
                        }
                        if ((pageIndex == 0 ) && (StringUtils.isNullOrEmpty(result.positionsearch)) && (result == null)){
                            LogUtils.e("自我管理","首都师大");
                            if(sift.keyword !=null){
                                countView.setText("");
                                guessLikeView.setVisibility(View.VISIBLE);
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText("抱歉,没有找到“"+ sift.keyword +"”的新房楼盘");
                            }else{
                                countView.setVisibility(View.GONE);
                                guessLikeView.setVisibility(View.GONE);
                                emptyText. setVisibility(View.GONE);
                            }
                        }

                    }
                    // This fires with a keyword when the first page is non-empty and the total is
                    // between 1 and 19.
                    if(!StringUtils.isNullOrEmpty(sift.keyword) && result.getList().size() > 0 && currentPage == 1
                            && pageIndex > 0 && pageIndex < 20){
                        LogUtils.e("我执行了::","2718");
                        listPosition++ ;
                        new GuessLikeTask().execute();
                    }

                    StringBuffer cNewCode = new StringBuffer();
                    StringBuffer cNames = new StringBuffer();
                    String houseShowTrack ="";

                    // codes and names collect only items with a zygwusername, each entry ending in
                    // ";". For example, two such items give "a;b;". houseShowTrack takes
                    // "interest" items among the first two of page 1, joined by commas.
                    for(int i = 0; i< result.getList().size() ; i ++){

                        if(!StringUtils.isNullOrEmpty(result.getList().get(i).zygwusername)){
                            cNewCode.append(result.getList().get(i).newCode).append(";");
                            cNames.append(result.getList().get(i).zygwusername).append(";");
                        }

                        // 第一页前两条 interest 楼盘的编号
                        if(currentPage == 1 && i < 2&&"interest".equals(result.getList().get(i).androidad)){
                            if(StringUtils.isNullOrEmpty(houseShowTrack)){
                                houseShowTrack += result.getList().get(i).newcode;
                            }else{
                                houseShowTrack += "," + result.getList().get(i).newcode;
                            }
                        }
                    }
                    if(!StringUtils.isNullOrEmpty(houseShowTrack)){
                        trackHouseShow(houseShowTrack);
                    }

                    String codes = cNewCode.toString();

                    String names = cNames.toString();
                    if (currentPage == 1) {

                        // On page 1 a fresh adapter replaces the one updated above, so setListType
                        // must be applied again. Tapping a keyword stores it in sift, mirrors it
                        // into the search bar and restarts the search.
                        adapter = new HouseListAdapter(mContext, houseList, cityId,sift);
                        adapter.setListType(roomOrOrder);
                        adapter.setOnKeywordClickListener(new HouseListAdapter.KeywordClickListener() {

                            @Override
                            public void onKeywordClick(String keyword) {

                                sift.keyword = keyword;

                                navigationBar.setEditText(keyword);

                                resetSearch();
                            }
                        });
                        // Labels show only when neither schoolId nor discountFlag is set.
                        // discountFlag is cleared after one use, so the next page-1 load shows
                        // labels again.
                        if (StringUtils.isNullOrEmpty(schoolId) && StringUtils.isNullOrEmpty(discountFlag)) {
                            adapter.setShowLabels(true);
                        } else {
                            adapter.setShowLabels(false);
                            discountFlag = "";
                        }
                        listView.setAdapter(adapter);
                        if (flagSet) {
                            flagSet = false;
                        }
                    } else {
                        onLoadMoreFinished();
                    }
                    hasDataLoaded = false;
                }
            } else {

                if (currentPage == 1) {
                    /* 网络不可用,重新请求一次，并且提出提示 */
                    if (!hasMore) {
                        resetSearch();
                        showToast("网络不可用，系统已自动为您重新加载一次！");
                        hasMore = true;
                    } else {
                        fadeInButtons();
                    }
                } else {
                    onLoadMoreFailed();
                }
            }
            isLoadingMore = false;
            // 已加载数量小于总数时继续加载下一页，否则移除底部加载条

            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }
            // Paging is treated as finished when the total fits in what the adapter holds, or
            // within currentPage pages of 20. For example, a total of 45 on page 3 gives 60 >= 45,
            // so no further page is requested. The adapter count also includes the marker items
            // added below.
            if ((adapter.getList() != null)
                    && ((pageIndex <= adapter.getList().size())||(pageIndex<=currentPage*20))) {
                listView.removeFooterView(footerView);
                // 已加载完毕
                if (StringUtils.isNullOrEmpty(sift.keyword)) {
                    HouseInfo2 categoryItem = new HouseInfo2();
                    categoryItem.category = "99";
                    houseList.add(categoryItem);
                    adapter.setList(houseList);
                }

                if (headerAdCount == 0
                        || (headerAdCount == 1 && pageIndex == 0)) {
                    HouseInfo2 categoryItem = new HouseInfo2();
                    categoryItem.category = "88";
                    houseList.add(categoryItem);
                    adapter.setList(houseList);
                }
                if(pageIndex != 0){
                }
            } else {
                if ((adapter.getList() != null)
                        && (pageIndex > adapter.getList().size())) {
                    // This page is advanced before the fetch starts. The fetch runs on a plain new
                    // Thread calling fetchHouseList directly, not through execute().
                    currentPage++;
                    isLoadingMore = true;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {

                            HouseListTask task = new HouseListTask();
                            task.fetchHouseList();
                        }
                    }).start();
                } else {
                    if(houseList ==null || houseList.size()==0 || houseList.isEmpty() ){
                        updateEmptyState();
                    }else{
                        listView.removeFooterView(footerView);
                    }
                }
            }

            hasDataLoaded = false;

            if (StringUtils.isNullOrEmpty(sift.keyword)&&currentPage * 20 >= pageIndex
                    && pageIndex > 20 && !StringUtils.isNullOrEmpty(sift.price)
                    && !"不限".equals(sift.price)) {
                LogUtils.e("销售状态", "所选价格" + sift.price);

                listPosition++ ;
                new HouseListTask2().execute();

            }
            // BrandAdTask starts only for keywords of two or more characters.
            if( !StringUtils.isNullOrEmpty(sift.keyword)&&sift.keyword.toString().length()>1){
                listPosition++ ;
                new BrandAdTask().execute();
            }
        }
    }
}
