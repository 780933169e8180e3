/*
 * Keyword suggestion list shown inside the search screens. It uses a KeywordHistoryAdapter handed
 * in by the parent, adds a header and a clear-history footer, and opens the list page for a tapped
 * keyword through SearchActivity.jumpToList. Its touch listener watches for small upward drags
 * and, while the input method is active, notifies the parent through SearchListCallback. It must
 * run inside a SearchActivity and be given arguments.
 */
package com.alnevan.app.activity.fragments;

import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevan.app.R;
import com.alnevan.app.activity.SearchActivity;
import com.alnevan.app.activity.adpater.KeywordHistoryAdapter;
import com.alnevan.app.entity.db.KeywordHistory;
import com.alnevan.app.utils.AdClickTracker;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.usertrack.FUTAnalytics;

public class SearchListFragment extends ListFragment implements View.OnClickListener {
    private SearchActivity activity;
    private KeywordHistoryAdapter adapter;
    private ListView listView;
    private TextView headerTitle;
    private Button clearHistoryButton;
    private View headerView;
    private View footerView;
    private View progressContainer;
    /**
     * The owner sets this callback. If it stays null, drag gestures trigger nothing.
     */
    private SearchListCallback callback;
    private String analyticsType;


    public interface SearchListCallback{
        void showSearchListFragment();
    }

    public void setCallback(SearchListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (SearchActivity) getActivity();
        analyticsType = (String) getArguments().getString("analytisctype");
        // Without an "analytisctype" argument, the generic 7.2.0 search page name is used.
        if (analyticsType==null) {
            analyticsType = "3385-7.2.0-" + "搜索页";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View res = inflater.inflate(R.layout.list_fragment, container, false);
        // Gives the custom layout's containers the fixed ids that ListFragment looks up for its
        // progress, empty and list views, so getListView and the built-in progress handling can
        // find them.
        res.findViewById(R.id.mProgressContainer).setId(0xff0002);
        res.findViewById(R.id.mStandardEmptyView).setId(0xff0001);
        res.findViewById(R.id.mListContainer).setId(0xff0003);
        return res;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressContainer = (View) view.findViewById(0xff0002);// 进度条容器
        listView = getListView();
        headerView = activity.getLayoutInflater().inflate(R.layout.search_list_itemheader, null);// 条目首条内容
        headerTitle = (TextView) headerView.findViewById(R.id.tv_search_itemheader);
        footerView = activity.getLayoutInflater().inflate(R.layout.search_list_itemfooter, null);
        clearHistoryButton = (Button) footerView.findViewById(R.id.bt_search_clearhistory);
        clearHistoryButton.setOnClickListener(this);
        // The header and footer are added before setListAdapter, so adapter positions are shifted
        // by the header count.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setOnTouchListener(new ScrollTouchListener());
        // setAdapter must be called before the view is created, because a later call only stores
        // the field and never reaches the list.
        setListAdapter(adapter);
    }

    public void setAdapter(KeywordHistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_search_clearhistory:
                Toast.makeText(getActivity(), "清空搜索历史", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public void removeHeader() {
        // Both removers check the count first, so a second call does nothing. They need
        // onViewCreated to have set listView.
        if (listView.getHeaderViewsCount() > 0)
            listView.removeHeaderView(headerView);
    }

    public void removeFooter() {
        if (listView.getFooterViewsCount() > 0)
            listView.removeFooterView(footerView);
    }

    public boolean isProgressHidden() {
        // A progress container that was never found counts as hidden.
        if (progressContainer != null) {
            return progressContainer.getVisibility() == View.GONE;
        }
        return true;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        try {
            // With one header, five rows and a footer, the count is 7, so position 6 (the footer)
            // and position 0 (the header) are ignored, and position 3 maps to adapter index 2.
            if (listView.getFooterViewsCount() > 0) {
                if (position < listView.getCount() - listView.getFooterViewsCount()) {
                } else {
                    return;
                }
            }
            if (position - listView.getHeaderViewsCount() >= 0) {
                position -= listView.getHeaderViewsCount();
                KeywordHistory keywordHistory = adapter.getList().get(position);
                // Ad clicks are tracked only when there is an ad id and the type is "jj_ad".
                if(!StringUtils.isEmpty(keywordHistory.jjAdid)){
                    if ("jj_ad".equals(keywordHistory.type)) {
                        new AdClickTracker().trackEvent("search_association", "click", keywordHistory.jjAdid);
                    }
                }
                FUTAnalytics.recordEvent("联想搜索数据-关键词-"+String.valueOf(position+1), null);
                activity.jumpToList(analyticsType, keywordHistory);
            }
        } catch (Exception e) {
            // Any failure, such as an out-of-range index, is printed and the tap is ignored.
            e.printStackTrace();
        }
    }

    /**
     * Keeps the previous pointer position between events so each move can be compared with the one
     * before it.
     */
    class ScrollTouchListener implements View.OnTouchListener {
        float lastY;
        float lastX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float upX;
            float upY;
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    upX = event.getX();
                    upY = event.getY();
                    float offX = Math.abs(upX - lastX);
                    float offY = Math.abs(upY - lastY);
                    boolean scrollDownwards = upY > lastY;
                    lastX = upX;
                    lastY = upY;
                    // Each move is compared with the previous move, not with the down point. A
                    // step of under 2 px sideways and over 2 px upward counts: for example, y
                    // going from 300 to 296 with x unchanged.
                    if (offX < 2 && offY > 2 && !scrollDownwards) {
                        try {
                            // inputMethodManager belongs to SearchActivity, and any exception from
                            // this check or from the callback is caught and printed.
                            if (activity.inputMethodManager.isActive() && callback != null) {
                                callback.showSearchListFragment();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            }
            //如果此处返回true,则不处理该事件,若是返回false,则可以正常的滑动listview
            return false;
        }
    }
}
