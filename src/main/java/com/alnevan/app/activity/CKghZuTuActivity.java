/*
 * Shows one picture album full screen in a swipeable pager, with save, share and back buttons and,
 * when opened with source "zx" and recommendations are returned, one extra trailing page of
 * recommended stories. onCreate reads the source, header title, story title, url and album id from
 * the intent, binds views and the click listener, then starts GroupPicDetailTask. On a non-empty
 * album that task starts RecommendNewsTask, whose onPostExecute builds AlbumPagerAdapter and fills
 * the header and footer for the first page. The page-change listener, the image tap listener and
 * the click listener share graphPics, currentIndex and chromeVisible to decide what the bars show,
 * which image is saved and which picture is shared.
 */
package com.alnevan.app.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnevan.app.R;
import com.alnevan.app.model.GraphPicItem;
import com.alnevan.app.model.GroupGraphBean;
import com.alnevan.app.model.ListResult;
import com.alnevan.app.model.NewsItem;
import com.alnevan.app.entity.db.NewsInfo;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.utils.CallUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.ImageLoader;
import com.alnevan.app.utils.ToastUtils;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.view.ForumViewPager;
import com.alnevan.app.view.LazyZoomImageView;
import com.alnevan.app.view.ZoomViewHost;
import com.alnevan.app.view.SharePopupWindow;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 组图详情页
 */
public class CKghZuTuActivity extends BaseActivity {

    private TextView titleView;          // 标题
    private TextView descView;           // 描述
    private TextView pageNumView;        // 当前页码
    private TextView pageTotalView;      // 总页数
    private ForumViewPager albumPager;   // 滑动页面
    private RelativeLayout footLayout;   // 底部布局
    private RelativeLayout headLayout;   // 头部布局
    private ProgressBar progressBar;     // 进度条
    private ImageView downloadButton;    // 下载按钮
    private ImageView shareButton;       // 分享按钮
    private TextView headerView;         // 标题栏
    private Button backButton;           // 返回按钮

    private String headerTitle;          // 标题栏名称
    private String fromSource;           // 来源渠道
    private NewsInfo newsInfo;           // 新闻实体（来自资讯）
    private NewsItem moreNews;           // 更多新闻实体（来自更多页）
    private String newsTitle;            // 新闻标题
    private String newsUrl;              // 新闻链接
    private String groupPicId;           // 组图Id

    /**
     * Allocated by AlbumPagerAdapter's constructor from the picture count. pageLayouts has one
     * extra slot for the recommendation page at index equal to that count: 8 pictures give 9
     * layout slots but 8 image and 8 progress slots.
     */
    private RelativeLayout[] pageLayouts;    // 页布局数组
    private LazyZoomImageView[] zoomImages;  // 放大图片控件数组
    private ProgressBar[] pageProgress;      // 页进度条数组
    private ArrayList<GraphPicItem> graphPics;  // 组图数据列表

    /**
     * Written only by onPageSelected; the initial 0 matches the pager's first page, for which no
     * selection callback arrives. saveImageToGallery reads it to pick the image.
     */
    private int currentIndex = 0;// 当前选中的页
    /**
     * Rewritten on every click in shareClickListener, so it holds the album's first picture path,
     * or an empty string before the album has loaded.
     */
    private String currentPicPath;
    /**
     * Shared by the image tap listener, which toggles it, and onPageSelected, which applies it to
     * each picture page so the bars stay hidden or shown across swipes.
     */
    private boolean chromeVisible = true;// 标题栏是否显示
    /**
     * Replaced by a new popup on each share click. The share-target cases in the click listener
     * dismiss whichever popup was created last.
     */
    private PopupWindow sharePopup; // 分享选框

    /**
     * Starts a fresh GroupPicDetailTask after the base class has handled the progress-view click.
     * This repeats the album request from the beginning, including its progress display.
     */
    @Override
    protected void handleOnClickProgress() {
        super.handleOnClickProgress();
        new GroupPicDetailTask().execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps must run in this order. loadIntentData sets groupPicId before the request
        // reads it, and findViews must fill the button fields before registerListener attaches to
        // them.
        super.onCreate(savedInstanceState);
        setView(R.layout.ckgh_zutu, 2);

        loadIntentData();
        findViews();
        initNothing();
        registerListener();
        // 获取组图数据
        loadGroupPicDetail();
        // 统计
        com.alnevan.app.utils.AnalyticsTracker.trackPage("3385-7.8.0-" + headerTitle + "-组图详情页");
    }

    /**
     * All three buttons share one listener, which dispatches on the clicked view's id.
     */
    private void registerListener() {
        downloadButton.setOnClickListener(shareClickListener);
        shareButton.setOnClickListener(shareClickListener);
        backButton.setOnClickListener(shareClickListener);
    }

    /**
     * 保存图片到相册
     */
    private void saveImageToGallery() {
        // Saves the bitmap currently drawn by the visible zoom view, not a downloaded file, by
        // reading its drawing cache and writing it as a JPEG into a new MediaStore image row. Any
        // failure inside the inner try deletes the half-made row, and the toast reports the
        // outcome from the saved flag.
        ToastUtils.showToast(mContext, "正在保存");
        try {
            zoomImages[currentIndex].setDrawingCacheEnabled(true);
            // The title keeps the last slash: for a path ending ".../a/b.jpg" it is "/b.jpg". A
            // path with no slash has lastIndexOf -1, and substring then throws.
            String imageFileName = graphPics.get(currentIndex).graph_pic_path.substring(
                    graphPics.get(currentIndex).graph_pic_path.lastIndexOf("/"));
            ContentResolver cr = this.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, imageFileName);
            values.put(MediaStore.Images.Media.DESCRIPTION, "");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            Bitmap bitmap = zoomImages[currentIndex].getDrawingCache();
            Uri url = null;
            boolean saved = false;
            try {
                // The row is inserted before any bytes exist, so each later failure path deletes
                // it by this uri.
                url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (bitmap != null) {
                    OutputStream imageOut = cr.openOutputStream(url);
                    try {
                        // Quality 50 of 100. A false return is turned into an IOException so that
                        // the catch below removes the empty row. The finally closes the stream on
                        // either outcome.
                        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 50, imageOut)) {
                            throw new IOException("Failed to write image");
                        }
                    } finally {
                        imageOut.close();
                    }

                    // The new row's id is the numeric last segment of the inserted content uri.
                    // The thumbnail query uses it to ask for the mini-size thumbnail of the new
                    // image.
                    long id = ContentUris.parseId(url);
                    MediaStore.Images.Thumbnails.getThumbnail(cr, id,
                            MediaStore.Images.Thumbnails.MINI_KIND, null);
                    saved = true;
                } else {
                    // With no drawing cache there is nothing to write, so the row just inserted is
                    // removed again.
                    Log.e("faa", "Failed to create thumbnail, removing original");
                    cr.delete(url, null, null);
                }
            } catch (Exception e) {
                Log.e("faa", "Failed to insert image", e);
                if (url != null) {
                    cr.delete(url, null, null);
                }
            }

            // Reached after the inner try completes either way, so the cache is turned off after
            // both success and failure.
            zoomImages[currentIndex].setDrawingCacheEnabled(false);

            if (saved) {
                ToastUtils.showToast(mContext, "图片已保存至手机相册");
            } else {
                ToastUtils.showToast(mContext, "保存失败，请重试");
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            ToastUtils.showToast(mContext, "保存失败，请重试");
        }
    }

    /**
     * 读取上一界面传过来的数据
     */
    private void loadIntentData() {
        // Both branches require their serializable extra. A missing "from" extra makes the equals
        // call below throw a NullPointerException.
        Intent intent = getIntent();

        // 获取来源和标题栏名称
        headerTitle = intent.getStringExtra("headerTitle");
        fromSource = intent.getStringExtra("from");

        // Only "sfzu" reads a NewsItem; any other source value, including "zx", reads a NewsInfo.
        // Both supply the same three fields.
        if (fromSource.equals("sfzu")) {
            moreNews = (NewsItem) intent.getSerializableExtra("moreNews");
            newsTitle = moreNews.news_title;
            newsUrl = moreNews.news_url;
            groupPicId = moreNews.groupPicId;
        } else {
            newsInfo = (NewsInfo) intent.getSerializableExtra("newsInfo");
            newsTitle = newsInfo.news_title;
            newsUrl = newsInfo.news_url;
            groupPicId = newsInfo.groupPicId;
        }
    }

    private void initNothing() {

    }

    /**
     * Reopens this same activity for a recommended story. Passing "sfzu" makes the new instance
     * read the NewsItem extra and show no recommendation page of its own.
     */
    private void openNewsDetail(NewsItem item) {
        Intent intent = new Intent();
        intent.putExtra("moreNews", item);
        intent.putExtra("from", "sfzu");
        intent.putExtra("headerTitle", headerTitle);
        intent.setClass(mContext, CKghZuTuActivity.class);
        startActivityForAnima(intent);
    }

    /**
     * 获取组图（新闻详细描述图）
     */
    private void loadGroupPicDetail() {
        // Loading runs in two chained tasks: this album request, then the recommendation request
        // it starts on success.
        new GroupPicDetailTask().execute();
    }

    /**
     * 获取控件
     */
    private void findViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_des);
        pageNumView = (TextView) findViewById(R.id.tv_currentpage);
        pageTotalView = (TextView) findViewById(R.id.tv_totalpage);
        albumPager = (ForumViewPager) findViewById(R.id.vp_album);
        footLayout = (RelativeLayout) findViewById(R.id.rl_show_page_foot);
        headLayout = (RelativeLayout) findViewById(R.id.rl_show_page_head);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        downloadButton = (ImageView) findViewById(R.id.iv_down);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        headerView = (TextView) findViewById(R.id.tv_header);
        backButton = (Button) findViewById(R.id.btn_back);

    }

    /**
     * 分享目标
     */
    String[] shareTargets = new String[]{
            "com.sina.weibo",        // 新浪微博
            "com.tencent.WBlog",      // 腾讯微博
            "com.qzone",              // QQ空间
            "com.tencent.mm",         // 微信好友
            "com.tencent.mm",         // 微信朋友圈
            "sms",                   // 短信
            "com.tencent.mobileqq"    // QQ好友
    };

    /**
     * Handles the three screen buttons and, because the same instance is passed to
     * SharePopupWindow, any popup clicks that reach it. Each share target uses the shareTargets
     * entry at a fixed index, shrinks the picture url to 128x128 with resizeImageUrl, and
     * dismisses the popup.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The shared thumbnail is always the first picture, whatever page is showing.
            if (graphPics != null && graphPics.size() > 0) {
                currentPicPath = graphPics.get(0).graph_pic_path;
            } else {
                currentPicPath = "";
            }

            // For a story titled "T", the title becomes "T" plus the fixed suffix. The content
            // adds a comma and the story url, giving "T-3385头条,<url>".
            StringBuffer shareTitle = new StringBuffer();
            shareTitle.append(newsTitle);
            shareTitle.append("-3385头条");

            StringBuffer shareContent = new StringBuffer();
            shareContent.append(newsTitle);
            shareContent.append("-3385头条");
            shareContent.append(",");
            shareContent.append(newsUrl);

            switch (v.getId()) {
                case R.id.btn_cancel:
                    sharePopup.dismiss();
                    break;
                case R.id.iv_sina:
                    CallUtils.share(mContext, shareTargets[0], "", shareContent.toString(), StringUtils.resizeImageUrl(currentPicPath, 128, 128), "");
                    sharePopup.dismiss();
                    break;
                case R.id.iv_txwb:
                    CallUtils.share(mContext, shareTargets[1], "", shareContent.toString(), StringUtils.resizeImageUrl(currentPicPath, 128, 128), "");
                    sharePopup.dismiss();
                    break;
                case R.id.iv_qzone:
                    CallUtils.share(mContext, shareTargets[2], "", shareContent.toString(), StringUtils.resizeImageUrl(currentPicPath, 128, 128), "");
                    sharePopup.dismiss();
                    break;
                case R.id.iv_wxhy:
                    // shareTargets[3] and [4] hold the same package string. The ";3" and ";4"
                    // suffixes are the only thing that separates the two targets in the call to
                    // CallUtils.share. These two targets and QQ also get the url as a separate
                    // last argument.
                    CallUtils.share(mContext, shareTargets[3] + ";3", shareTitle.toString(), shareTitle.toString(),
                            StringUtils.resizeImageUrl(currentPicPath, 128, 128), newsUrl);
                    sharePopup.dismiss();
                    break;
                case R.id.iv_pyquan:
                    CallUtils.share(mContext, shareTargets[4] + ";4", shareTitle.toString(), shareTitle.toString(),
                            StringUtils.resizeImageUrl(currentPicPath, 128, 128), newsUrl);
                    sharePopup.dismiss();
                    break;
                case R.id.iv_share_sms:
                    CallUtils.share(mContext, shareTargets[5], "", shareContent.toString(), StringUtils.resizeImageUrl(currentPicPath, 128, 128), "");
                    sharePopup.dismiss();
                    break;
                case R.id.iv_qq:
                    CallUtils.share(mContext, shareTargets[6], "", shareTitle.toString(),
                            StringUtils.resizeImageUrl(currentPicPath, 128, 128), newsUrl);
                    sharePopup.dismiss();
                    break;
                case R.id.iv_copylink:
                    CallUtils.copyToClipboard(mContext, newsUrl);
                    sharePopup.dismiss();
                    break;
                // Saves whatever image the current page shows. Analytics is recorded before the
                // save starts.
                case R.id.iv_down:
                    com.alnevan.app.utils.AnalyticsTracker.trackEvent("3385-7.8.0-" + headerTitle + "-组图详情页"
                            , "点击", "点击保存图片");
                    saveImageToGallery();
                    break;
                case R.id.iv_share:
                    com.alnevan.app.utils.AnalyticsTracker.trackEvent("3385-7.8.0-" + headerTitle + "-组图详情页"
                            , "点击", "点击分享");
                    // A new popup is built on every share click and given this listener, then
                    // shown at the bottom centre of the root layout R.id.rl.
                    sharePopup = new SharePopupWindow(CKghZuTuActivity.this, shareClickListener);
                    sharePopup.showAtLocation((View) findViewById(R.id.rl), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    sharePopup.update();
                    break;
                // Back only finishes the activity; the running tasks are not cancelled here.
                case R.id.btn_back:
                    finish();
                    break;
                default:
                    break;
            }

        }
    };

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Updates the bars and text for the newly selected page. An index equal to the picture
        // count is the recommendation page; every other index is a picture.
        @Override
        public void onPageSelected(int position) {
            // 统计
            com.alnevan.app.utils.AnalyticsTracker.trackEvent("3385-7.8.0-" + headerTitle + "-组图详情页"
                    , "滑动", "滑动组图");
            // Assigned before the empty-list guard, so currentIndex tracks the pager even while
            // graphPics is missing.
            currentIndex = position;
            if (graphPics == null || graphPics.size() <= 0) {
                return;
            }
            // The recommendation page hides the footer and the save and share buttons and forces
            // the header visible, whatever chromeVisible says.
            if (position == graphPics.size()) {
                com.alnevan.app.utils.AnalyticsTracker.trackPage("3385-7.8.0-" + headerTitle + "-推荐图集页");
                footLayout.setVisibility(View.INVISIBLE);
                headLayout.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                headerView.setText("推荐图集");
            } else {
                // Back on a picture page, the bars follow chromeVisible, and the save and share
                // buttons hidden by the recommendation page are shown again.
                if (chromeVisible) {
                    footLayout.setVisibility(View.VISIBLE);
                    headLayout.setVisibility(View.VISIBLE);
                } else {
                    footLayout.setVisibility(View.INVISIBLE);
                    headLayout.setVisibility(View.INVISIBLE);
                }
                downloadButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                // Page numbers are 1-based: position 2 of an 8-picture album shows "3" and "/8".
                pageNumView.setText(String.valueOf((position + 1)));
                pageTotalView.setText("/" + graphPics.size());
                descView.setText(graphPics.get(position).graph_pic_desc);
                titleView.setText(newsTitle);
                headerView.setText(headerTitle);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Builds pager pages from the album list and an optional recommendation list. Picture pages
     * are cached in the activity's arrays; the recommendation page is inflated anew on each visit.
     */
    @SuppressLint("NewApi")
    class AlbumPagerAdapter extends PagerAdapter {

        private ArrayList<GraphPicItem> picList;
        private ArrayList<NewsItem> newsList;
        private Context context;

        public AlbumPagerAdapter(Context context, ArrayList<GraphPicItem> picList, ArrayList<NewsItem> newsList) {
            this.context = context;
            // 组图数据列表
            this.picList = picList;
            // 推荐列表
            this.newsList = newsList;
            // Overwrites the activity's arrays, so a new adapter drops all previously cached
            // pages.
            zoomImages = new LazyZoomImageView[picList.size()];
            pageLayouts = new RelativeLayout[picList.size() + 1];
            pageProgress = new ProgressBar[picList.size()];
        }

        @Override
        public int getCount() {
            // Example: 8 pictures from "zx" with a non-empty recommendation list give 9 pages;
            // with a null or empty list, or from "sfzu", 8. Any other source value, or an empty
            // album, gives 0 pages.
            if (picList != null && picList.size() > 0) {
                if ("zx".equals(fromSource)) {
                    if (newsList != null && newsList.size() > 0) {
                        return picList.size() + 1;
                    }
                    return picList.size();
                } else if ("sfzu".equals(fromSource)) {
                    return picList.size();
                }
            }

            return 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. A picture page stays in pageLayouts, and the cached instance
            // is added back on its next visit.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Reached only when getCount included the extra page, which requires a non-empty
            // newsList.
            if (position == picList.size()) { // 渲染推荐页面
                // 加载更多页面
                pageLayouts[position] = (RelativeLayout) LayoutInflater.from(context).inflate(
                        R.layout.more_viewpager_item, null);

                RelativeLayout rl01 = (RelativeLayout) pageLayouts[position].findViewById(R.id.rl_01);
                RelativeLayout rl02 = (RelativeLayout) pageLayouts[position].findViewById(R.id.rl_02);
                RelativeLayout rl03 = (RelativeLayout) pageLayouts[position].findViewById(R.id.rl_03);
                RelativeLayout rl04 = (RelativeLayout) pageLayouts[position].findViewById(R.id.rl_04);
                RelativeLayout rl05 = (RelativeLayout) pageLayouts[position].findViewById(R.id.rl_05);
                RelativeLayout rl06 = (RelativeLayout) pageLayouts[position].findViewById(R.id.rl_06);

                final LinearLayout ll01 = (LinearLayout) pageLayouts[position].findViewById(R.id.ll_01);
                final LinearLayout ll02 = (LinearLayout) pageLayouts[position].findViewById(R.id.ll_02);
                final LinearLayout ll03 = (LinearLayout) pageLayouts[position].findViewById(R.id.ll_03);

                // Deferred until the row has a measured width, then sets its height from that
                // width.
                ll01.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // Removed on the first callback, so the resize runs once. Without this,
                        // setLayoutParams would trigger another layout pass and call it again.
                        ll01.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int width = ll01.getWidth();
                        double paddingDef = width - StringUtils.dpToPx(mContext, 5f);
                        // The height is 0.375 of the width minus 5 dp. If the row is 1080 px wide
                        // and dpToPx returns 15, the height is (1080 - 15) × 0.375 = 399.375,
                        // truncated to 399 px.
                        double dValue = paddingDef * 0.375;
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll01.getLayoutParams();
                        params.width = width;
                        params.height = (int) dValue;
                        ll01.setLayoutParams(params);
                    }
                });

                ll02.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        ll02.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int width = ll02.getWidth();
                        double paddingDef = width - StringUtils.dpToPx(mContext, 5f);
                        double dValue = paddingDef * 0.375;
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll02.getLayoutParams();
                        params.width = width;
                        params.height = (int) dValue;
                        ll02.setLayoutParams(params);
                    }
                });

                ll03.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        ll03.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int width = ll03.getWidth();
                        double paddingDef = width - StringUtils.dpToPx(mContext, 5f);
                        double dValue = paddingDef * 0.375;
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll03.getLayoutParams();
                        params.width = width;
                        params.height = (int) dValue;
                        ll03.setLayoutParams(params);
                    }
                });
                // Slot n opens newsList entry n-1. Only filled slots are visible, so a click
                // always has a matching entry.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.rl_01:
                                openNewsDetail(newsList.get(0));
                                break;
                            case R.id.rl_02:
                                openNewsDetail(newsList.get(1));
                                break;
                            case R.id.rl_03:
                                openNewsDetail(newsList.get(2));
                                break;
                            case R.id.rl_04:
                                openNewsDetail(newsList.get(3));
                                break;
                            case R.id.rl_05:
                                openNewsDetail(newsList.get(4));
                                break;
                            case R.id.rl_06:
                                openNewsDetail(newsList.get(5));
                                break;
                        }

                    }
                };

                rl01.setOnClickListener(onClickListener);
                rl02.setOnClickListener(onClickListener);
                rl03.setOnClickListener(onClickListener);
                rl04.setOnClickListener(onClickListener);
                rl05.setOnClickListener(onClickListener);
                rl06.setOnClickListener(onClickListener);

                ImageView iv01 = (ImageView) pageLayouts[position].findViewById(R.id.iv_01);
                ImageView iv02 = (ImageView) pageLayouts[position].findViewById(R.id.iv_02);
                ImageView iv03 = (ImageView) pageLayouts[position].findViewById(R.id.iv_03);
                ImageView iv04 = (ImageView) pageLayouts[position].findViewById(R.id.iv_04);
                ImageView iv05 = (ImageView) pageLayouts[position].findViewById(R.id.iv_05);
                ImageView iv06 = (ImageView) pageLayouts[position].findViewById(R.id.iv_06);

                TextView tv01 = (TextView) pageLayouts[position].findViewById(R.id.tv_01);
                TextView tv02 = (TextView) pageLayouts[position].findViewById(R.id.tv_02);
                TextView tv03 = (TextView) pageLayouts[position].findViewById(R.id.tv_03);
                TextView tv04 = (TextView) pageLayouts[position].findViewById(R.id.tv_04);
                TextView tv05 = (TextView) pageLayouts[position].findViewById(R.id.tv_05);
                TextView tv06 = (TextView) pageLayouts[position].findViewById(R.id.tv_06);

                // 加载推荐新闻
                if (newsList.size() > 0) {
                    ImageLoader.display(newsList.get(0).news_imgPath, iv01, R.drawable.bg_picbrowse);
                    tv01.setText(newsList.get(0).news_title);
                } else {
                    ll01.setVisibility(View.GONE);
                    rl01.setVisibility(View.INVISIBLE);
                }

                if (newsList.size() > 1) {
                    ImageLoader.display(newsList.get(1).news_imgPath, iv02, R.drawable.bg_picbrowse);
                    tv02.setText(newsList.get(1).news_title);
                } else {
                    rl02.setVisibility(View.INVISIBLE);
                }

                if (newsList.size() > 2) {
                    ImageLoader.display(newsList.get(2).news_imgPath, iv03, R.drawable.bg_picbrowse);
                    tv03.setText(newsList.get(2).news_title);
                } else {
                    ll02.setVisibility(View.GONE);
                    rl03.setVisibility(View.INVISIBLE);
                }

                if (newsList.size() > 3) {
                    ImageLoader.display(newsList.get(3).news_imgPath, iv04, R.drawable.bg_picbrowse);
                    tv04.setText(newsList.get(3).news_title);
                } else {
                    rl04.setVisibility(View.INVISIBLE);
                }

                if (newsList.size() > 4) {
                    ImageLoader.display(newsList.get(4).news_imgPath, iv05, R.drawable.bg_picbrowse);
                    tv05.setText(newsList.get(4).news_title);
                } else {
                    ll03.setVisibility(View.GONE);
                    rl05.setVisibility(View.INVISIBLE);
                }

                if (newsList.size() > 5) {
                    ImageLoader.display(newsList.get(5).news_imgPath, iv06, R.drawable.bg_picbrowse);
                    tv06.setText(newsList.get(5).news_title);
                } else {
                    rl06.setVisibility(View.INVISIBLE);
                }

                container.addView(pageLayouts[position]);
                return pageLayouts[position];
            } else { // 渲染组图页面
                // Inflated once per position and reused. The image view and progress bar are
                // looked up only here and kept in their arrays.
                if (pageLayouts[position] == null) {
                    pageLayouts[position] = (RelativeLayout) LayoutInflater.from(context).inflate(
                            R.layout.forumalbum_viewpager_item, null);
                    zoomImages[position] = (LazyZoomImageView) pageLayouts[position].findViewById(R.id.lz_img);
                    pageProgress[position] = (ProgressBar) pageLayouts[position].findViewById(R.id.pb_forumalbum);
                }

                // 把布局添加给ViewPager
                container.addView(pageLayouts[position]);
                // 为图片请求网络数据
                ImageLoader.display(picList.get(position).graph_pic_path, zoomImages[position], R.drawable.loading, pageProgress[position]);
                // 设置图片触摸监听
                zoomImages[position].setOnViewTapListener(new ZoomViewHost.ZoomTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        Log.i("", "tagclick");
                        // 统计
                        com.alnevan.app.utils.AnalyticsTracker.trackEvent("3385-7.8.0-" + headerTitle + "-组图详情页"
                                , "点击", "点击组图图片");
                        if (chromeVisible) {
                            footLayout.setVisibility(View.INVISIBLE);
                            headLayout.setVisibility(View.INVISIBLE);
                            chromeVisible = false;
                        } else {
                            footLayout.setVisibility(View.VISIBLE);
                            headLayout.setVisibility(View.VISIBLE);
                            chromeVisible = true;
                        }
                    }
                });

                return pageLayouts[position];
            }
        }
    }

    /**
     * 获取推荐新闻
     */
    private class RecommendNewsTask extends AsyncTask<Void, Void, ArrayList<NewsItem>> {
        /**
         * Asks for the first page of up to five recommended stories with fixed parameters. Any
         * exception becomes a null result.
         */
        @Override
        protected ArrayList<NewsItem> doInBackground(Void... params) {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("messagename", "getNewsWonderful");
            paramMap.put("city", "北京");
            paramMap.put("page", "1");
            paramMap.put("pagesize", "5");
            try {
                return ApiClient.getList(paramMap, "item", NewsItem.class, null, null);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<NewsItem> result) {
            super.onPostExecute(result);

            if (result != null) {
                for (NewsItem item : result) {
                    LogUtils.debug("pic_url", item.news_imgPath + ("   ") + item.news_title + "   " + item.groupPicId);
                }
            }

            // Built even when the result is null. getCount then leaves out the recommendation
            // page, so the album still appears.
            AlbumPagerAdapter adapter = new AlbumPagerAdapter(getApplicationContext(), graphPics, result);
            albumPager.setAdapter(adapter);
            // Setting the adapter does not fire onPageSelected for page 0, so the texts for the
            // first picture are set directly below. graphPics.get(0) is safe because this task
            // only starts after a non-empty album.
            albumPager.setOnPageChangeListener(pageChangeListener);
            headerView.setText(headerTitle);
            pageNumView.setText(String.valueOf(1));
            pageTotalView.setText("/" + graphPics.size());
            descView.setText(graphPics.get(0).graph_pic_desc);
            titleView.setText(newsTitle);
        }
    }

    /**
     * 获取组图列表数据
     */
    private class GroupPicDetailTask extends AsyncTask<Void, Void, ListResult<GraphPicItem>> {
        @Override
        protected ListResult<GraphPicItem> doInBackground(Void... params) {
            // Requests the album by the id read from the intent. The result holds the picture list
            // and a GroupGraphBean read under "GroupGraph".
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("messagename", "getGrouppicdetail");
            paramMap.put("grouppicId", groupPicId);
            try {
                return ApiClient.getList(paramMap, GraphPicItem.class, "item", GroupGraphBean.class, "GroupGraph", null, null);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the base class's loading state; each outcome in onPostExecute ends it with a
            // success, no-data or error call.
            onPreExecuteProgress();
        }

        @Override
        protected void onPostExecute(ListResult<GraphPicItem> result) {
            super.onPostExecute(result);
            // A null result means the request threw. An empty or null list shows the no-data page.
            if (result != null) {
                GroupGraphBean graphBean = (GroupGraphBean) result.getBean();
                graphPics = result.getList();

                if (graphPics != null && graphPics.size() > 0) {
                    for (GraphPicItem item : graphPics) {
                        LogUtils.debug("pic_url", item.graph_pic_path + ("   ") + item.graph_pic_desc);
                    }
                    // The loading state ends here, but the pager stays empty until
                    // RecommendNewsTask finishes and builds the adapter.
                    onPostExecuteProgress();
                    // 加载推荐
                    new RecommendNewsTask().execute();
                } else {
                    onExecuteProgressNoData("暂无图片");
                }
            } else {
                onExecuteProgressError();
            }
        }
    }
}
