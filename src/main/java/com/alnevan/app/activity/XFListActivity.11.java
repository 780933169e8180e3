package com.alnevan.app.activity;
import com.alnevan.app.activity.kgh.CurrentCity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alnevan.app.R;
import com.alnevan.app.activity.adpater.HouseListAdapter;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.activity.base.ActivityNavigator;
import com.alnevan.app.activity.base.SiftParamBuilder;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.net.AppConstants;
import com.alnevan.app.net.ServiceException;
import com.alnevan.app.entity.RequestParam;
import com.alnevan.app.entity.ProjectInfo;
import com.alnevan.app.entity.SearchResult2;
import com.alnevan.app.entity.SubscribeResult;
import com.alnevan.app.entity.db.CityInfo;
import com.alnevan.app.entity.db.Comarea;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.entity.HouseInfo2;
import com.alnevan.app.entity.ConditionResult;
import com.alnevan.app.manager.PhoneBindManager;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.AppConfig;
import com.alnevan.app.utils.DistanceUtils;
import com.alnevan.app.view.CKghScrollView;
import com.alnevan.app.view.MultipleTextViewForXFList;
import com.alnevan.app.view.NewNavigationBar;
import com.alnevan.app.view.RemoteImageView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * New-house list screen. Each AsyncTask below fetches on a worker thread, then updates this
 * activity's view fields in onPostExecute on the main thread.
 */
public class XFListActivity extends FragmentBaseActivity implements View.OnLayoutChangeListener,
        PhoneBindManager.NavigationListener, MultipleTextViewForXFList.MultipleTextViewListener,
        NewNavigationBar.NavigationListener {
    /**
     * These are static, so their values outlive this activity instance and are shared by every
     * instance.
     */
    public static boolean fromListClick;
    public static String[] optionNames;
    public static String[] optionValues;
    public static int selectIndex = 0;
    public String fromSource;
    public NewNavigationBar navigationBar;
    private ListView listView;
    private HouseListAdapter adapter;
    private TextView latestInfoText;
    private TextView countView;
    private TextView guessLikeView;
    private TextView emptyText;
    private String railwayFlag;
    private TextView characterTag3;
    private ImageView distanceIcon;
    private TextView dingyueButton;
    private String cityName2;
    private RemoteImageView coverImage;
    private TextView titleText, priceText, distanceText;
    private TextView xiaoquText, buildAreaText, houseTypeText, priceUnitText, characterTag1, characterTag2;
    private CityInfo cityInfo;
    private int allCount;
    private String[] roomParts;
    private List<Comarea> comareaList;
    private String[] selectedCodes;
    private ImageView headDividerView;
    private String schoolId;// 学校id
    private String schoolType;// 校园类型
    private String discountFlag;// 优惠
    protected RelativeLayout emptyLayout;
    private CKghScrollView scrollView;
    private TextView firstHeaderView, footerTextTwo;
    private LinearLayout footerLayoutOne;
    private String activityTag;
    private String openingDateType;
    public List<HouseInfo2> adInfoList;
    LayoutInflater inflater;
    View headerView;
    View footerView;
    Sift sift;
    public String statPageId = "3385-8.4.2-新房列表-android";
    final String pageName;
    protected int mode;
    ArrayList<HouseInfo2> houseList;
    int offset;
    private ArrayList<ProjectInfo> adItems;
    public Boolean subscribed;
    int[] selectedIndexes;
    private Boolean initialized;
    private Boolean hasLatestInfo;
    public int listPosition;
    View.OnClickListener clickListener;
    private Boolean hasExtraData;


    private class SubmitSiftTask extends AsyncTask<String, Void, SubscribeResult> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected SubscribeResult doInBackground(String... params) {
            SubscribeResult subscribeResult = null;
            subscribeResult = submitSubscribe(params);
            return subscribeResult;
        }

        protected void onPostExecute(SubscribeResult subscribeResult) {
            showSubscribeResult(subscribeResult);
        }

        /* 提交订阅 */
        protected SubscribeResult submitSubscribe(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            SubscribeResult subscribeResult = null;
            map.put("messagename", "informLoupanInfo");
            map.put("UserId", params[0]);
            map.put("UserName", params[1]);
            map.put("Phone", params[2]);
            map.put("City", params[3]);
            map.put("Dist", params[6]);
            map.put("Comarea", params[7]);
            map.put("Subwayline", params[4]);
            map.put("Subwaystation", params[5]);
            map.put("SchoolType", params[9]);
            map.put("SchoolName", params[10]);
            map.put("PurPose", params[13]);
            map.put("PriceInterval", params[11]);
            map.put("PriceUnit", "元/平方米");
            map.put("HouseType", params[8]);
            map.put("AreaInterval", params[12]);
            map.put("SubscribeType",params[14]);
            map.put("Cid",params[15]);
            map.put("MediumFlag","2");
            // An empty string is sent when no imei has been stored under "device_information".
            SharedPreferences deviceInfo = mApp.getSharedPreferences("device_information", 0);
            String imei = deviceInfo.getString("imei", "");
            map.put("imei", imei);
            try {
                subscribeResult = ApiClient.getBean(map, SubscribeResult.class, "xf", "sf2014.jsp");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return subscribeResult;
        }

        /* 显示订阅结果信息 */
        protected void showSubscribeResult(SubscribeResult subscribeResult) {
            super.onPostExecute(subscribeResult);
            // Returns before touching any views if the task was cancelled.
            if (isCancelled()) {// 判断当前线程是否已经取消，若取消，直接退出
                return;
            }
            if (subscribeResult != null) {
                // A user of "None" means failure. A non-empty message disables the button whether
                // or not it is "保存成功". An empty message matches neither branch, so the button
                // stays clickable.
                if ("None".equals(subscribeResult.user)) {
                    toast("订阅失败");
                } else if (!"".equals(subscribeResult.message)
                        && !"保存成功".equals(subscribeResult.message)) {
                    toast(subscribeResult.message);
                    LogUtils.e("liushuai1:","订阅成功通知我-!=保存成功 ");
                    dingyueButton.setBackgroundResource(R.drawable.btn_baoming_n);
                    dingyueButton.setTextColor(mContext.getResources().getColor(R.color.fleet_gray));
                    // 设置按钮不可点击
                    dingyueButton.setClickable(false);
                    subscribed=false;
                } else if (!"".equals(subscribeResult.message)
                        && "保存成功".equals(subscribeResult.message)) {
                    toast("您已订阅成功");
                    LogUtils.e("liushuai1:","订阅成功通知我-保存成功 ");
                    dingyueButton.setBackgroundResource(R.drawable.btn_baoming_n);
                    dingyueButton.setTextColor(mContext.getResources().getColor(R.color.fleet_gray));
                    // 设置按钮不可点击
                    dingyueButton.setClickable(false);
                    subscribed=false;
                }
            } else {
                toast("网络连接失败");
            }
        }
    }

    private class ProjectListTask extends AsyncTask<Void, Void, SearchResult2<ProjectInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected SearchResult2<ProjectInfo> doInBackground(Void... params) {
            SearchResult2<ProjectInfo> result = null;
            result = loadProjectList(params);
            return result;
        }

        protected void onPostExecute(SearchResult2<ProjectInfo> result) {
            showProjectList(result);
        }

        /* 用联想关键字加载楼盘信息 */
        protected SearchResult2<ProjectInfo> loadProjectList(Void... params) {
            SearchResult2<ProjectInfo> result = null;
            Map<String, String> map = new HashMap<String, String>();
            map.put("messagename", "lplist");
            map.put("maptype", "baidu");
            map.put("city", CurrentCity.getCityName());
            map.put("isKeyWord", "isKeyWord");
            map.put("pagesize", "20");
            map.put("page", "1");
            map.put("keyword",sift.keyword);
            try {
                result = ApiClient.getSearchResult(map, "houseinfo", ProjectInfo.class, null, null, new RequestParam[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /* 召回到楼盘列表方法 */
        protected void showProjectList(SearchResult2<ProjectInfo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.getList() != null && result.getList().size() > 0) {
                    // allcount must be a numeric string. parseInt throws NumberFormatException
                    // otherwise, and this runs on the main thread with no catch.
                    allCount = Integer.parseInt(result.allcount);
                    // allCount + "" is never empty, so this header text depends only on a
                    // non-empty keyword and a non-zero count.
                    if (!StringUtils.isNullOrEmpty(allCount + "") && !StringUtils.isNullOrEmpty(sift.keyword) && allCount!=0) {
                        firstHeaderView.setText("没有找到“" + sift.keyword + "”的新房楼盘");
                        footerTextTwo.setText("为您推荐符合条件的二手房");
                        footerTextTwo.setPadding(10,0,10,10);
                    }
                    footerLayoutOne.removeAllViews();
                    adItems = result.getList();
                    // 最多显示三条
                    for (int i = 0; i < result.getList().size(); i++) {
                        // The listener needs a final copy of the loop index. coverImage, titleText
                        // and the other fields are reassigned for each row, so they end up
                        // pointing at the last row's views.
                        final int index = i;
                        View view = LayoutInflater.from(mContext).inflate(R.layout.ll_item_choice, null);
                        coverImage = (RemoteImageView) view.findViewById(R.id.riv_image);
                        titleText = (TextView) view.findViewById(R.id.tv_title);
                        priceText = (TextView) view.findViewById(R.id.tv_price);
                        buildAreaText = (TextView) view.findViewById(R.id.tv_buildarea);
                        houseTypeText = (TextView) view.findViewById(R.id.tv_housetype);
                        priceUnitText = (TextView) view.findViewById(R.id.tv_price_unit);
                        distanceIcon = (ImageView) view.findViewById(R.id.iv_distance);
                        distanceText = (TextView) view.findViewById(R.id.tv_distance);
                        xiaoquText = (TextView) view.findViewById(R.id.tv_xiaoqu);
                        characterTag1 = (TextView) view.findViewById(R.id.tv_character);
                        characterTag2 = (TextView) view.findViewById(R.id.tv_character2);
                        characterTag3 = (TextView) view.findViewById(R.id.tv_character3);

                        String coverimg2 = StringUtils.resizeImageUrl(adItems.get(i).coverimg, 200, 150, new boolean[] {true});
                        coverImage.loadImage(coverimg2, R.drawable.image_loding,null);
                        titleText.setText(adItems.get(i).projname + "");
                        priceText.setText(StringUtils.formatPrice(adItems.get(i).price, ".") + "元/平");

                        // Both branches keep the area text on a single line.
                        if (Build.VERSION.SDK_INT >= 21) {
                            buildAreaText.setMaxLines(1);
                        } else {
                            buildAreaText.setSingleLine(true);
                        }
                        buildAreaText.setText(adItems.get(i).district + "-" + adItems.get(i).comarea);

                        priceUnitText.setText("");
                        if (!StringUtils.isNullOrEmpty(adItems.get(i).finishdate)) {
                            // Only the text before the first '-' is used, e.g. "2015-06-30" shows
                            // as "2015年建造".
                            xiaoquText.setText(adItems.get(i).purpose +"  "+ adItems.get(i).finishdate.split("-")[0] + "年建造");
                        }else{
                            xiaoquText.setText(adItems.get(i).purpose);
                        }

                        String tempcityname = StringUtils.isNullOrEmpty(AppConfig.locationCity) ? "" : AppConfig.locationCity;
                        String cityname = StringUtils.isNullOrEmpty(CurrentCity.getCityName()) ? "" : CurrentCity.getCityName();
                        // Distance is shown only when both city names are non-empty and equal, and
                        // both location coordinates are present. Every other case hides the text
                        // and its icon.
                        if(!StringUtils.isNullOrEmpty(AppConfig.locationCity) && !StringUtils.isNullOrEmpty(CurrentCity.getCityName())){
                            //如果城市相同，则获取经纬度计算距离否则不显示
                            if (tempcityname.equals(cityname)) {
                                if (StringUtils.isNullOrEmpty(AppConfig.locationX) || StringUtils.isNullOrEmpty(AppConfig.locationY)) {
                                    distanceText.setVisibility(View.GONE);
                                    distanceIcon.setVisibility(View.GONE);
                                } else {
                                    String distance = DistanceUtils.getDistance(AppConfig.locationX, AppConfig.locationY,
                                            adItems.get(i).coordx, adItems.get(i).coordy);
                                    distanceText.setText(distance);
                                    distanceText.setVisibility(View.VISIBLE);
                                    distanceIcon.setVisibility(View.VISIBLE);
                                }
                            } else {
                                distanceText.setVisibility(View.GONE);
                                distanceIcon.setVisibility(View.GONE);
                            }
                        }else{
                            distanceText.setVisibility(View.GONE);
                            distanceIcon.setVisibility(View.GONE);
                        }

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fromListClick = true;
                                ProjectInfo adListBean = adItems.get(index);
                                // The current keyword is kept in activityTag before being
                                // overwritten with the project name. The shared sift is switched
                                // to "esf", and that change stays on the sift object after the new
                                // screen opens.
                                activityTag = sift.keyword;
                                sift.keyword = adListBean.projname;
                                Intent intent = new Intent();
                                sift.type = "esf";
                                intent.putExtra("sift", sift);
                                intent.putExtra("type", 1);
                                startActivityForResult(intent, 9);
                            }
                        });
                        footerLayoutOne.addView(view);
                        if (i > 2) {
                            break;
                        }
                        // After the third view, i is set to the list size, and the loop's i++ then
                        // ends it. So at most three projects are shown: 20 results yield views for
                        // indexes 0, 1 and 2 only.
                        if (i + 1 == 3) {
                            i = result.getList().size();
                        }
                    }
                    countView.setVisibility(View.GONE);
                } else {
                    hasExtraData = true;
                }
            } else {
                hasExtraData = true;
            }
            if (comareaList != null && comareaList.size() > 0) {
                navigationBar.refreshComarea();
            }
            // hasExtraData is a Boolean object, so it must be non-null here or the negation throws
            // while unboxing. The success branch above does not assign it.
            if (!hasExtraData) {
                countView.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                guessLikeView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            } else {
                countView.setVisibility(View.VISIBLE);
            }
            loadExtraItems();
        }
    }

    private class BrandUrlTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String url = null;
            url = fetchBrandUrl(params);
            return url;
        }

        protected void onPostExecute(String url) {
            openBrandPage(url);
        }

        /* 获取楼盘品牌详情页url */
        protected String fetchBrandUrl(Void... params) {
            String url = null;
            Map<String, String> map = new HashMap<String, String>();
            map.put("messagename", "brandurl");
            // cityName2 holds whatever value loadSearchCondition last assigned; it is null if that
            // has not run yet.
            map.put("city", cityName2);
            try {
                String result = ApiClient.getString(map, "xf", "sf2014.jsp");
                url = parseBrandUrl(result);
            } catch (Exception e) {

            }
            return url;
        }

        protected void openBrandPage(String url) {
            super.onPostExecute(url);
            if (isCancelled()) {// 判断当前线程是否已经取消，若取消，直接退出
                return;
            }
            // With no brand url, the shared sift is reset to the "xf" type and the secondary list
            // opens instead of the browser.
            if (StringUtils.isNullOrEmpty(url)) {
                mApp.resetSift();
                mApp.getSift().type = "xf";
                Intent intent = new Intent();
                intent.setClass(mContext, XFSecondaryListActivity.class);
                openActivity(intent);

            } else {
                openActivity(new Intent(mContext, CKghBrowserActivity.class).putExtra("url", url).putExtra(
                        "useWapTitle", true));
            }
        }

        /**
         * Returns the text of the first brandurl element, or null if there is none. Parse errors,
         * including a null input string, are rethrown as ServiceException, which fetchBrandUrl
         * catches, so they turn into a null url.
         */
        private String parseBrandUrl(String result) {
            try {
                XmlPullParser xp = Xml.newPullParser();
                xp.setInput(new StringReader(result));
                int eventType = xp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if ("brandurl".equals(xp.getName())) {
                                return xp.nextText();
                            }
                            break;
                    }
                    eventType = xp.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ServiceException(e.getMessage(), e);
            }
            return null;
        }
    }

    private class SearchConditionTask extends AsyncTask<Void, Void, ConditionResult> {
        @Override
        protected ConditionResult doInBackground(Void... params) {
            ConditionResult searchCondition = null;
            searchCondition = loadSearchCondition(params);

            return searchCondition;
        }

        protected void onPostExecute(ConditionResult searchCondition) {
            showSearchCondition(searchCondition);
        }

        /* 加载搜索条件 */
        protected ConditionResult loadSearchCondition(Void... params) {
            ConditionResult searchCondition = null;
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("messagename", "userXFSearchCondition");
                SharedPreferences deviceInfo = mContext.getSharedPreferences("device_information",0);
                String imei = deviceInfo.getString("imei", "");
                // When no imei is cached, AppConstants.imei is used and written back. commit()
                // blocks, which is acceptable here because this runs off the main thread.
                if (StringUtils.isNullOrEmpty(imei)) {
                    TelephonyManager mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    imei =AppConstants.imei;
                    SharedPreferences.Editor et = deviceInfo.edit();
                    et.putString("imei", imei);
                    et.commit();
                }
                map.put("imei", imei);
                // cityInfo must be non-null; otherwise the NullPointerException is caught below
                // and the whole result is null. An empty cn_city falls back to
                // CurrentCity.getCityName().
                cityInfo = mApp.getCityManager().getCurrentCity();
                if (StringUtils.isNullOrEmpty(cityInfo.cn_city)) {
                    cityName2 = CurrentCity.getCityName();
                } else {
                    cityName2 = cityInfo.cn_city;
                }
                map.put("city", cityName2);
                searchCondition = ApiClient.getBean(map, ConditionResult.class, "xf",
                        "sf2014.jsp");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return searchCondition;
        }

        protected void showSearchCondition(ConditionResult searchCondition) {
            super.onPostExecute(searchCondition);
            // The latest-info banner appears only when the server sends text and the sift has no
            // filter or keyword set. It replaces the header divider.
            if (searchCondition != null && !StringUtils.isNullOrEmpty(searchCondition.latestInfo) && !hasAnyFilterOrKeyword(sift)) {
                hasLatestInfo = false;
                headDividerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                // The trailer type is kept for later use, together with the banner text.
                openingDateType = searchCondition.trailerType;
                latestInfoText.setText(searchCondition.latestInfo);
            } else {
                emptyLayout.setVisibility(View.GONE);
                headDividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    private class HouseListTask2 extends AsyncTask<Void, Void, SearchResult2<HouseInfo2>> {
        @Override
        protected SearchResult2<HouseInfo2> doInBackground(Void... params) {
            SearchResult2<HouseInfo2> result = null;
            result = fetchHouseList(params);
            return result;
        }

        protected void onPostExecute(SearchResult2<HouseInfo2> result) {
            showHouseList(result);
        }

        protected SearchResult2<HouseInfo2> fetchHouseList(Void... params) {
            SearchResult2<HouseInfo2> result = null;

            // The base parameters come from the sift, and the flags below are layered on top.
            // Later puts override earlier ones with the same key.
            Map<String, String> map = SiftParamBuilder.build(sift, "1");
            map.put("correctcategory", "1");
            // In total-price mode, a range of [0,0] is sent alongside the price. An "不限" price
            // also adds ishxlowestprice below.
            if ("总价".equals(sift.siftpriceType) && !StringUtils.isNullOrEmpty(sift.price)) {
                map.put("hxpricerange", "[0,0]");
            }
            // locationCity must be non-null, since equals is called on it directly. The 5 distance
            // parameter is added only when the sift city matches the located city.
            if (AppConfig.locationCity.equals(sift.city)) {// 如果是当前城市的话，添加距离参数
                map.put("distance", "5");
            }
            if ("1".equals(railwayFlag)) {
                map.put("israilway", "1");
            }
            if ("总价".equals(sift.siftpriceType) && !StringUtils.isNullOrEmpty(sift.price)
                    && sift.price.contains("不限")) {
                map.put("ishxlowestprice", "1");
            }
            map.put("strPrice", "9999999999,9999999999");
            if ("push".equals(fromSource)) {
                StringUtils.appendPushParams(map);
            }
            //校园搜索
            if (!StringUtils.isNullOrEmpty(schoolId)) {
                map.put("isxuequ", "1");
                if (!StringUtils.isNullOrEmpty(schoolType) && !"不限".equals(schoolType)) {
                    // A schoolId of "0" means no specific school, so the type code is sent
                    // instead. isxuequ is sent for any non-empty schoolId, even when neither of
                    // these is added.
                    if (!"0".equals(schoolId)) {
                        map.put("schoolid", schoolId);
                    } else {
                        String schooltype = ActivityNavigator.toSchoolTypeCode(schoolType);
                        if (!StringUtils.isNullOrEmpty(schooltype))
                            map.put("schooltype", schooltype);
                    }
                }
            }
            if (!StringUtils.isNullOrEmpty(discountFlag))
                map.put("isyouhui", discountFlag);

            map.put("searchLocationInApp", "quick_list");
            map.put("AndroidPageFrom","xflist");
            map.put("isShowZhidingAD", "0");

            try {
                // orderby is expected to be like "x;dis". A value without ';' throws
                // ArrayIndexOutOfBoundsException, which the empty catch swallows, so strSort stays
                // as built. Distance sorting outside "附近" clears strSort.
                if (!StringUtils.isNullOrEmpty(sift.orderby) && "dis".equals(sift.orderby.split(";")[1]) && !"附近".equals(sift.district)) {
                    map.put("strSort", "");
                }
            } catch (Exception e) {}

            try {
                result = ApiClient.getSearchResult(map, "hit", HouseInfo2.class, "xf", "sfservice.jsp",
                        new RequestParam[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void showHouseList(SearchResult2<HouseInfo2> result) {
            super.onPostExecute(result);

            // This decrements on every completion, before the null check, so a failed request
            // still moves the adapter position back by one.
            listPosition = listPosition - 1;
            adapter.setPosition(listPosition);
            if(result != null){
                if(result.getList() != null && result.getList().size() >0){
                    // Only the first returned item is relabelled, so the adapter sees this
                    // category once, at the boundary where the appended items start.
                    result.getList().get(0).category="待售楼盘";
                }
                adInfoList = result.getList();
                // When result is non-null, getList() must also be non-null, because size() is
                // called on it without a check.
                adapter.setExtraCount(adInfoList.size());
                // Items are appended, not replaced, so each run of this task adds to the rows
                // already in houseList.
                houseList.addAll(result.getList());
                adapter.setList(houseList);

            }
        }
    }

}
