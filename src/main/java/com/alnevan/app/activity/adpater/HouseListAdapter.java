/*
 * Lists new-building projects in one row layout whose look depends on each item's category. "hot"
 * rows become a strip of clickable search keywords, "jiajuAD" rows show an ad image, "待售楼盘" rows
 * get a recommend header, and the two marker categories hide the content. The page pushes extra
 * state through setters, such as keywords, the guess-like row, special offers and shown ads, and
 * reset clears that state before a new search without touching the list. Several setters do not
 * call notifyDataSetChanged, so their values appear only on the next redraw.
 */
package com.alnevan.app.activity.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.activity.CKghBrowserActivity;
import com.alnevan.app.entity.HouseInfo2;
import com.alnevan.app.entity.KeywordInfo;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.utils.ImageLoader;
import com.alnevan.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 新房楼盘列表：每个楼盘一行（名称、价格、区域商圈、特色，顾问在线时标出），“hot” 行显示热门搜索词，
 * “待售楼盘” 行前显示推荐标题，猜你喜欢从 guessLikeIndex 起标出，特价房显示在第一行上方，“jiajuAD” 行显示家居广告图。
 */
public class HouseListAdapter extends BaseAdapter {

    /** 列表类型：新房列表、新房电商列表、写字楼商铺新盘 */
    public static final int LIST_XF = 0;
    /**
     * Values for listType, which is fixed at construction.
     */
    public static final int LIST_XF_SECONDARY = 1;
    public static final int LIST_XZLSP = 2;

    /** 热门搜索词被点击 */
    public interface KeywordClickListener {
        void onKeywordClick(String keyword);
    }

    private final Context context;
    private List<HouseInfo2> list;
    /** 列表类型：新房列表、新房电商列表、写字楼商铺新盘 */
    private final int listType;
    private final Sift sift;
    private KeywordClickListener keywordClickListener;

    /** 还在等待的附加请求数 */
    private int listPosition;
    private int extraCount;
    private boolean adVisible;
    /**
     * Starts as true, so tags show until setShowLabels(false).
     */
    private boolean showLabels = true;
    /** 1 户型、2 排序：行里多显示对应的内容 */
    private int roomOrOrder;
    private ArrayList<KeywordInfo> keywords;
    /**
     * -1 means no guess-like header.
     */
    private int guessLikeIndex = -1;
    private int guessLikeCount;
    private String centerX, centerY;
    private int specialOfferCount;
    private ArrayList<HouseInfo2> specialOffers;
    private String specialOfferLink;
    private int recommendCount;
    private ArrayList<HouseInfo2> recommendList;
    private String address, locationX, locationY;
    /** 已显示过的广告地址 */
    private final HashSet<String> shownAds = new HashSet<String>();

    public HouseListAdapter(Context context, List<HouseInfo2> list, int listType, Sift sift) {
        this.context = context;
        // A null list becomes an empty one, so getCount and clearData never see null. Otherwise
        // the caller's list is kept, not copied.
        this.list = list == null ? new ArrayList<HouseInfo2>() : list;
        this.listType = listType;
        this.sift = sift;
    }

    public void setOnKeywordClickListener(KeywordClickListener listener) {
        keywordClickListener = listener;
    }

    public List<HouseInfo2> getList() {
        return list;
    }

    public void setList(List<HouseInfo2> list) {
        this.list = list == null ? new ArrayList<HouseInfo2>() : list;
        notifyDataSetChanged();
    }

    /** 清空楼盘 */
    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    /** 新的一次搜索：清掉上一次的附加内容 */
    public void reset() {
        // Leaves the list, location and showLabels alone, and does not redraw. The cleared state
        // shows once a setter that notifies, or setList, runs.
        listPosition = 0;
        extraCount = 0;
        keywords = null;
        guessLikeIndex = -1;
        guessLikeCount = 0;
        specialOfferCount = 0;
        specialOffers = null;
        recommendCount = 0;
        recommendList = null;
        shownAds.clear();
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    /** 列表头部的广告数 */
    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }

    public void setAdVisible(boolean adVisible) {
        this.adVisible = adVisible;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
        notifyDataSetChanged();
    }

    public void setRoomOrOrder(int roomOrOrder) {
        this.roomOrOrder = roomOrOrder;
    }

    /** 热门搜索词（“hot” 行显示） */
    public void setKeywords(ArrayList<KeywordInfo> keywords) {
        this.keywords = keywords;
        notifyDataSetChanged();
    }

    /** 猜你喜欢：从第 index 行起 count 行，centerX/centerY 为搜索中心 */
    public void setGuessLikeData(int index, int count, String centerX, String centerY, Boolean flag) {
        // Only guessLikeIndex and a positive count are read when binding. The header marks that
        // one row, not the whole range.
        this.guessLikeIndex = index;
        this.guessLikeCount = count;
        this.centerX = centerX;
        this.centerY = centerY;
        notifyDataSetChanged();
    }

    /** 同一个广告只显示一次 */
    public boolean canShowAd(String clickUrl) {
        // HashSet.add returns false for a url already present, so the first call for a url returns
        // true and later calls return false until reset. A null url is always allowed and never
        // recorded.
        return clickUrl == null || shownAds.add(clickUrl);
    }

    /** 特价房 */
    public void setSpecialOffers(int count, ArrayList<HouseInfo2> offers, String linkurl) {
        // No redraw happens here; row 0 shows the offers on its next bind. The count shown in the
        // text is this value, not the number of offers listed.
        specialOfferCount = count;
        specialOffers = offers;
        specialOfferLink = linkurl;
    }

    /** 待售楼盘推荐 */
    public void setRecommendCount(int count) {
        recommendCount = count;
    }

    public void setRecommendList(ArrayList<HouseInfo2> recommendList) {
        this.recommendList = recommendList;
        notifyDataSetChanged();
    }

    /** 用户的位置，用来显示距离 */
    public void updateLocation(String address, String x, String y) {
        this.address = address;
        this.locationX = x;
        this.locationY = y;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HouseInfo2 getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.house_list_item, parent, false);
        HouseInfo2 house = list.get(position);
        TextView header = (TextView) view.findViewById(R.id.tv_house_header);
        TextView title = (TextView) view.findViewById(R.id.tv_house_title);
        TextView price = (TextView) view.findViewById(R.id.tv_house_price);
        TextView area = (TextView) view.findViewById(R.id.tv_house_area);
        TextView tags = (TextView) view.findViewById(R.id.tv_house_tags);
        ImageView image = (ImageView) view.findViewById(R.id.iv_house_image);
        // Each category-dependent part is reset first because rows are recycled. The header is
        // hidden here, the keyword strip below, and the ad panel and content are toggled by
        // category.
        header.setVisibility(View.GONE);
        // Runs before the category checks, so row 0 shows the special offers even when it is a
        // "hot" or ad row.
        bindSpecialOffers((TextView) view.findViewById(R.id.tv_house_tejia), position);
        View content = view.findViewById(R.id.ll_house_content);
        // “99”“88” 是列表末尾的标记行，没有楼盘内容
        boolean marker = "99".equals(house.category) || "88".equals(house.category);
        boolean jiajuAd = "jiajuAD".equals(house.category);
        content.setVisibility(marker || jiajuAd ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.ll_house_ad).setVisibility(jiajuAd ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tv_house_online).setVisibility("1".equals(house.isOnLine) ? View.VISIBLE : View.GONE);
        LinearLayout keywordViews = (LinearLayout) view.findViewById(R.id.ll_house_keywords);
        keywordViews.setVisibility(View.GONE);
        // The hot row returns early. Its content panel stays visible because its category is
        // neither a marker nor an ad.
        if ("hot".equals(house.category)) {
            bindKeywords(keywordViews, title, price, area, tags, image);
            return view;
        }
        // Returns before any title, price or tags are set, so only the ad panel changes for this
        // row.
        if (jiajuAd) {
            // 家居广告：大图（没有时用第一张图）和广告标题，点击由列表打开 ClickUrl
            ImageLoader.display(StringUtils.isNotEmpty(house.bigimg) ? house.bigimg : house.img1,
                    (ImageView) view.findViewById(R.id.iv_house_ad), R.drawable.housedefault);
            ((TextView) view.findViewById(R.id.tv_house_ad_title)).setText(house.ADTitle);
            return view;
        }
        // The pending-sale header wins when both headers apply. The guess-like header needs an
        // exact position match and a positive count.
        if ("待售楼盘".equals(house.category)) {
            header.setText("待售楼盘推荐");
            header.setVisibility(View.VISIBLE);
        } else if (guessLikeIndex >= 0 && position == guessLikeIndex && guessLikeCount > 0) {
            header.setText("猜你喜欢");
            header.setVisibility(View.VISIBLE);
        }
        // The title falls back from projname to title, and the price from price to price_num. With
        // neither price, "价格待定" is shown, and price_unit is appended only to a real price.
        title.setText(StringUtils.isNotEmpty(house.projname) ? house.projname : house.title);
        String priceText = StringUtils.isNotEmpty(house.price) ? house.price : house.price_num;
        price.setText(StringUtils.isEmpty(priceText) ? "价格待定"
                : priceText + (house.price_unit == null ? "" : house.price_unit));
        area.setText(join(house.district, house.comarea));
        // Set to empty text when labels are off, so a recycled row keeps no old tags.
        tags.setText(showLabels && house.character != null ? house.character : "");
        ImageLoader.display(house.coverimg, image, R.drawable.housedefault);
        return view;
    }

    /** “hot” 行：热门搜索词各占一项，点击把这个词交给 keywordClickListener */
    private void bindKeywords(LinearLayout keywordViews, TextView title, TextView price, TextView area, TextView tags, ImageView image) {
        // Clears the shared row fields and the old word views, because the row may be recycled
        // from a house row or an earlier hot row.
        title.setText("热门搜索");
        price.setText("");
        area.setText("");
        tags.setText("");
        image.setImageResource(R.drawable.housedefault);
        keywordViews.removeAllViews();
        keywordViews.setVisibility(View.VISIBLE);
        if (keywords != null) {
            for (final KeywordInfo k : keywords) {
                // Null entries and empty keywords are skipped, so a list holding only such entries
                // shows an empty strip under the title.
                if (k != null && StringUtils.isNotEmpty(k.keyword)) {
                    TextView word = new TextView(context);
                    word.setText(k.keyword);
                    // Each word copies the tags text color so it matches the row.
                    word.setTextColor(tags.getCurrentTextColor());
                    word.setPadding(0, 0, 24, 0);
                    word.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is read at click time, so one set after binding still
                            // receives the click. With no listener set, the click does nothing.
                            if (keywordClickListener != null) {
                                keywordClickListener.onKeywordClick(k.keyword);
                            }
                        }
                    });
                    keywordViews.addView(word);
                }
            }
        }
    }

    /** 特价房：第一行上方显示个数和各楼盘，点击打开特价房链接 */
    private void bindSpecialOffers(TextView tejia, int position) {
        // The visibility doubles as the decision: only row 0 with a positive count shows offers.
        tejia.setVisibility(position == 0 && specialOfferCount > 0 ? View.VISIBLE : View.GONE);
        if (tejia.getVisibility() == View.GONE) {
            return;
        }
        // Example: count 3 with two offers builds the line "特价房 3 个", then one line per offer with
        // its name and price joined by a space plus its unit, then a last line "查看全部特价房 >".
        StringBuilder sb = new StringBuilder("特价房 " + specialOfferCount + " 个");
        for (HouseInfo2 offer : specialOffers) {
            sb.append("\n").append(join(offer.projname, offer.price)).append(offer.price_unit == null ? "" : offer.price_unit);
        }
        tejia.setText(sb.append("\n查看全部特价房 >").toString());
        // A fresh listener is set each time the block is shown, so it opens the link that is
        // current at bind time.
        tejia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CKghBrowserActivity.open(context, specialOfferLink);
            }
        });
    }

    /**
     * An empty a returns b, or "" when b is null. An empty b returns a. When both are present they
     * are joined with one space, so ("朝阳", "望京") gives "朝阳 望京".
     */
    private static String join(String a, String b) {
        if (StringUtils.isEmpty(a)) {
            return b == null ? "" : b;
        }
        return StringUtils.isEmpty(b) ? a : a + " " + b;
    }
}
