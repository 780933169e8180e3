package com.alnevan.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import androidx.fragment.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alnevan.app.R;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.activity.esf.ClickSpanHelper;
import com.alnevan.app.config.QueryStringBuilder;
import com.alnevan.app.entity.PlaceInfo;
import com.alnevan.app.entity.SearchResult2;
import com.alnevan.app.entity.XFListEntity;
import com.alnevan.app.entity.db.KeywordHistory;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.manager.JsonParser;
import com.alnevan.app.manager.PhoneBindManager;
import com.alnevan.app.utils.AdClickTracker;
import com.alnevan.app.utils.ImageLoader2;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.view.NewNavigationBar;
import com.alnevan.app.view.RemoteImageView;
import com.alnevan.app.view.fragment.popMenu.PopMenuFragment;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class XFSecondaryListActivity extends FragmentBaseActivity implements View.OnLayoutChangeListener,
        NewNavigationBar.NavigationListener {
    static boolean isFlagSet;
    public static boolean isBackToList = true;
    private NewNavigationBar navigationBar;
    private LinearLayout adSingleLayout;
    private LinearLayout adAllLayout;
    private ArrayList<String[]> selectedFilters;
    private TextView titleView;
    LayoutInflater inflater;
    private FragmentTransaction fragmentTransaction;
    private LinearLayout filterContainer;
    private String railwayFlag;
    private int roomOrOrder;
    public ArrayList<String> siftList;
    private PhoneBindManager cacheManager;
    private String[] priceParts;
    private String[] cachedOptionsB;
    private String[] roomParts;
    private TextView agreementText; // 协议文本
    private TextView minPriceInput;
    private TextView cancelButton; // 取消按钮
    private TextView correctTextView;
    private EditText codeEditText; // 验证码输入框
    private EditText phoneEditText; // 手机号输入框
    private Dialog dialog;
    private Dialog areaDialog;
    public ArrayList<String> siftKeys;
    private String areaFilterValue;
    private String areaFilter;
    private String priceFilter;
    private String districtCoords;
    private Sift sift;
    private String cityName3;
    private RelativeLayout adBannerLayout;
    private RemoteImageView adImageView;
    private ArrayList<Integer> historyIds;
    private String schoolName;
    private String schoolName2;
    private String schoolId;
    private boolean hasPageSource;//是否是通过其他页面进入本页面
    View rootView;
    XFListEntity listEntity;
    LoadDataTask loadDataTask;
    public String pageId = "3385-8.4.0-新房电商列表页-android";
    private ArrayList<PopMenuItem> leftMenuItems = new ArrayList<>();
    private ArrayList<PopMenuItem> activeFilterItems = new ArrayList<>();
    private PopMenuFragment popMenuFragment = null;
    private int currentMenuType = 0;
    private boolean isLoggedIn;
    public Boolean hasFilter;
    int[] positions;
    private boolean hasKeywordSearch;//是否存在键盘搜索
    long lastTime;
    private Boolean hasFilter1;

    private void setupPrivacyAgreement() {
        StringBuilder agreement = new StringBuilder();

        // The span helper looks each title up in fullText, so these labels must match the appended
        // text exactly. The result reads "我已阅读并同意了《3385服务协议》《隐私权政策》".
        agreement.append("《3385服务协议》").append("《隐私权政策》");

        agreement.insert(0, "我已阅读并同意了");

        String fullText = agreement.toString();
        SpannableString spannableString = new SpannableString(fullText);

        ClickSpanHelper.setClickSpan(spannableString, fullText, "《3385服务协议》",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.trackEvent("3385-8.3.4-二手房委托发布页", "点击",
                                "《3385服务协议》");
                        Intent service = new Intent();
                        service.putExtra("url", "https://m.house.example/passport/Protocol.aspx");
                        service.putExtra("from", "esf");
                        service.putExtra("useWapTitle", true);
                        service.setClass(context, CKghBrowserActivity.class);
                        openActivity(service);
                    }
                }, -8545102);
        ClickSpanHelper.setClickSpan(spannableString, fullText, "《隐私权政策》",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.trackEvent("3385-8.3.4-二手房委托发布页", "点击",
                                "《隐私权政策》");
                        Intent policy = new Intent();
                        policy.putExtra("url", "https://m.house.example/my/?c=mycenter&a=privacyPolicy");
                        policy.putExtra("from", "esf");
                        policy.putExtra("useWapTitle", true);
                        policy.setClass(context, CKghBrowserActivity.class);
                        openActivity(policy);
                    }
                }, -8545102);
        agreementText.setText(spannableString);
        // Without LinkMovementMethod the click spans never receive taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showSubscribeDialog2() {
        // Dialog for the new-house subscription prompt; touching outside does not close it.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.xf_dingyue_tuisong_dialog, null);
        minPriceInput = (TextView) dialogView.findViewById(R.id.tv_dingyue_submit);
        cancelButton = (TextView) dialogView.findViewById(R.id.tv_dingyue_cancle);
        areaDialog = new Dialog(this, R.style.myDialog);
        areaDialog.setContentView(dialogView);
        areaDialog.setCanceledOnTouchOutside(false);
        areaDialog.show();
        minPriceInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 77 identifies this return in onActivityResult, so keep the two in
                // step.
                XFSecondaryListActivity.this.startActivityForResult(new Intent(XFSecondaryListActivity.this, NotifiSettingActivity.class), 77);
                areaDialog.dismiss();
            }
        });
        // Despite the field name, this view runs the subscription or phone-verification flow; it
        // does not just close the dialog.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                areaDialog.dismiss();
                // Logged-in users without a stored phone bind the number and code typed in the
                // dialog. Users with a phone submit the current filters instead.
                if (app.getUserInfo() != null && !isLoggedIn) {
                    if (StringUtils.isEmpty(app.getUserInfo().mobilephone)) {
                        cacheManager.bindPhone(phoneEditText.getText().toString().trim(), codeEditText.getText().toString().trim(), app.getUserInfo().userid);
                    } else {
                        // Sixteen positional slots read by CommunityLoadTask, so order matters.
                        // Slots 8, 11 and 12 stay null when room, price or area is empty or "不限".
                        String[] params = new String[16];
                        params[0] = app.getUserInfo().userid;
                        params[1] = app.getUserInfo().username;
                        params[2] = app.getUserInfo().mobilephone;
                        params[3] = cityName3;
                        params[4] = sift.subway;
                        params[5] = sift.stand;
                        params[6] = sift.district;
                        params[7] = sift.comarea;
                        if (!StringUtils.isEmpty(sift.room)) {
                            // Expects at least one ';' and keeps only the part after the first
                            // one.
                            roomParts = sift.room.split(";");
                            params[8] = roomParts[1];
                        }
                        params[9] = schoolName2;
                        params[10] = schoolName;
                        if (!StringUtils.isEmpty(sift.price) && !"不限".equals(sift.price)) {
                            // The part after ';' holds two bounds separated by ','. Java's split
                            // drops trailing empty strings, so "x;300," gives ["300"] and then "[
                            // 300]". "x;100,300" gives ["100","300"] and then "[300 100]", with
                            // the bounds swapped.
                            priceParts = sift.price.split(";");
                            cachedOptionsB = priceParts[1].split(",");
                            if (priceParts[1].endsWith(",")) {
                                params[11] = "[ " + cachedOptionsB[0] + "]";
                            } else {
                                params[11] = "[" + cachedOptionsB[1] + " " + cachedOptionsB[0] + "]";
                            }
                        }
                        if (!StringUtils.isEmpty(sift.area) && !"不限".equals(sift.area)) {
                            // Area uses the same bound format as price and reuses the same scratch
                            // fields.
                            priceParts = sift.area.split(";");
                            cachedOptionsB = priceParts[1].split(",");
                            if (priceParts[1].endsWith(",")) {
                                params[12] = "[ " + cachedOptionsB[0] + "]";
                            } else {
                                params[12] = "[" + cachedOptionsB[1] + " " + cachedOptionsB[0] + "]";
                            }
                        }
                        params[13] = sift.purpose;
                        params[14] = "xfxzlp";
                        params[15] = app.getUserInfo().cid;
                        new CommunityLoadTask().execute(params);
                    }
                } else {
                    LogUtils.debug("tester1:", "通知我tester:" + isLoggedIn);
                    // The checks run in order and only the first failure is shown: an 11-digit
                    // number starting with 1, a number different from the logged-in user's, then a
                    // non-empty code.
                    if (!phoneEditText.getText().toString().trim().matches("1[0-9]{10}")) {
                        showToast("请输入正确的手机号码");
                    } else if (app.getUserInfo() != null && phoneEditText.getText().toString().trim().equals(app.getUserInfo().mobilephone)) {
                        showToast("该用户已经登陆");
                    } else if (StringUtils.isEmpty(codeEditText.getText().toString().trim())) {
                        showToast("请输入验证码");
                    } else {
                        // Stops the code countdown before verification starts.
                        cacheManager.cancelTimer();
                        cacheManager.verifyCode(phoneEditText.getText().toString().trim(), codeEditText.getText().toString().trim(), null);
                    }
                }
            }
        });
    }

    /*
     * 加载图片
     */
    private Drawable loadDrawableFromUrl(String url) {
        Drawable d = null;
        try {
            // Blocking network read on the calling thread. Any failure, such as a bad URL, an I/O
            // error or undecodable data, yields null.
            d = Drawable.createFromStream(new URL(url).openStream(), "image.jpg");
        } catch (Exception e) {
            d = null;
        }
        return d;
    }

    /*
     * 解析广告图片数据
     */

    private SearchResult2<PlaceInfo> loadPlaceInfo(String json) {
        SearchResult2<PlaceInfo> placeInfo = null;
        try {
            // Parse errors are logged and null is returned; showAdImage accepts null.
            placeInfo = JsonParser.parseObject(json, "PlaceInfo", PlaceInfo.class);

        } catch (Exception e1) {

            e1.printStackTrace();
        }

        return placeInfo;
    }

    /*
     * 显示广告图
     */
    private void showAdImage(SearchResult2<PlaceInfo> data) {
        if (data != null) {
            // An empty count counts as 0. A non-numeric count throws NumberFormatException.
            int totalCount = StringUtils.isEmpty(data.count) ? 0 : Integer.valueOf(data.count);
            if (data.getList() != null && data.getList().size() > 0
                    && totalCount > 0) {
                // Only the first ad is shown.
                final PlaceInfo adInfo = data.getList().get(0);
                // 显示广告图
                if (adSingleLayout.getVisibility() == View.GONE
                        && adAllLayout.getVisibility() == View.GONE) {
                    adBannerLayout.setVisibility(View.VISIBLE);
                    adImageView.setVisibility(View.VISIBLE);
                }

                // The tag carries the PlaceInfo so the click handler can read it back.
                adImageView.setTag(adInfo);
                ImageLoader2.display(adInfo.Src, adImageView);
            }
        }
    }

    /*
     * 广告点击
     */
    private void onAdClick(final PlaceInfo adInfo) {
        AnalyticsTracker.trackEvent(pageId, "点击", "广告查看详情");

        isFlagSet = true;
        if ("1".equals(adInfo.ReturnType)) {
            new AdClickTracker().track(adInfo.ClickUrl);
        }
        if ("2".equals(adInfo.ReturnType) && adInfo.ClickUrl.startsWith("http://")) {
            HashMap<String, String> orderMapAD = new HashMap<String, String>();
            orderMapAD.put("city", adInfo.ADcity);
            orderMapAD.put("adurl", adInfo.ClickUrl);
            orderMapAD.put("messagename", "addlog_clickAD_index");
            QueryStringBuilder queryStringBuilderAD = QueryStringBuilder.getInstance();
            // The click log goes through sfservice.jsp before the ad page opens.
            new AdClickTracker().track(QueryStringBuilder.baseUrl + "sfservice.jsp" + queryStringBuilderAD.build(orderMapAD));
            Intent adIntent = new Intent(context, CKghBrowserActivity.class).putExtra("url", adInfo.ClickUrl);
            adIntent.putExtra("from", "ad");
            adIntent.putExtra("useWapTitle", true);
            openActivityFrom(adIntent, null);
        }
    }

    @Override
    public void onHistorySelected(KeywordHistory bean) {
        hasKeywordSearch = true;
        sift = app.getSift();
        if (!"1".equals(bean.isOnlyKeyWord)) {
            hasFilter1 = true;
        }
        AnalyticsTracker.trackEvent(pageId, "点击", "直接搜索");
        // A history pick always clears any previous school selection.
        schoolName = schoolName2 = schoolId = "";
        // The price type comes from the unit text: "平" means 单价 and "万" means 总价. Otherwise the
        // previous type is kept.
        if (!StringUtils.isEmpty(sift.price)) {
            if (sift.price.contains("平")) {
                sift.siftpriceType = "单价";
            } else if (sift.price.contains("万")) {
                sift.siftpriceType = "总价";
            }
        }
        if (!StringUtils.isEmpty(bean.keyword) && bean.keyword.equals("3385直销")) {
            // The sort order is saved before type is set, so the save call runs before the type
            // change.
            app.getNewHouseSift().orderby = "默认排序;zhiding";
            this.app.saveNewHouseSift();
            app.getNewHouseSift().type = "xf";
            sift = app.getNewHouseSift();
            // The direct-sale search drops area, price and keyword filters and starts from the
            // new-house sift.
            areaFilterValue = districtCoords = areaFilter = priceFilter = null;
            navigationBar.setEditText("");
            navigationBar.keyword = "";
            hasPageSource = true;
            showSearchList();
        } else if (!StringUtils.isEmpty(bean.keyword) && bean.keyword.equals("快过户红包")) {
            isFlagSet = true;
            showSearchList();
        } else if (!StringUtils.isEmpty(bean.keyword) && bean.keyword.contains("可售户型")) {
            if (!StringUtils.isEmpty(bean.searchtype) && bean.searchtype.contains("学校")) {
            }
        } else if (!StringUtils.isEmpty(bean.keyword) && bean.keyword.contains("可售房源")) {
            if (!StringUtils.isEmpty(bean.searchtype) && bean.searchtype.contains("学校")) {
            }
        } else {
            if (!StringUtils.isEmpty(bean.searchtype) && bean.searchtype.contains("学校")) {
                navigationBar.setEditText("");
                navigationBar.keyword = "";
                schoolName = bean.keyword;
                schoolName2 = bean.purpose;
                schoolId = bean.schoolid;
            } else if (!StringUtils.isEmpty(bean.searchtype) && "地铁".equals(bean.searchtype)) {
                // A subway search replaces district filters and sets distance to "2". With a
                // district present, that district is the line and the keyword is the station.
                // Otherwise the keyword is the line.
                sift.district = sift.comarea = sift.subwayId = "";
                areaFilterValue = districtCoords = areaFilter = priceFilter = null;
                sift.distance = "2";
                if (!StringUtils.isEmpty(bean.district)) {
                    sift.subway = bean.district;
                    sift.stand = bean.keyword;
                } else {
                    sift.subway = bean.keyword;
                    sift.stand = "";
                }
                updateSubwayText();
            }
            this.showSearchList();
        }
    }

    @Override
    public void onButtonSelected(Button button) {
        // 返回键
        app.setSift(sift);
        isBackToList = true;
        sendAnalytics("页面头部-返回-", "");
        Intent backIntent = new Intent(context, XFListActivity.class);
        backIntent.putExtra("israilway", railwayFlag);
        backIntent.putStringArrayListExtra("siftlist", siftList);
        backIntent.putStringArrayListExtra("siftkey", siftKeys);
        backIntent.putExtra("roomororder", roomOrOrder);
        // XFListActivity reads result code 7 together with these extras.
        setResult(7, backIntent);
        finish();
    }

    @Override
    public void onButtonReset(Button button) {
        closePopMenu();
        isFlagSet = true;
    }

    @Override
    public void onClearHistory() {
        sendAnalytics("页面头部-搜索框-", "");
        AnalyticsTracker.trackEvent(pageId, "点击", "搜索框点击");
        closePopMenu();
    }

    public void showPopMenu(ArrayList<PopMenuItem> items, int defaultPosition, SparseArray<Integer> itemCounts, String title, ArrayList<Integer> checkedIds, int menuType) {
        //如果菜单已显示，则关闭菜单
        if (this.currentMenuType == menuType) {
            closePopMenu();
        } else {
            this.currentMenuType = menuType;

            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);

            // A new fragment is built on every open, so no earlier menu state carries over. Only
            // the data passed here survives.
            if (popMenuFragment == null) {
                popMenuFragment = PopMenuFragment.newInstance();
                popMenuFragment.setData(items, defaultPosition, itemCounts, title, menuType);
                popMenuFragment.setHistoryIds(historyIds);
                popMenuFragment.setSelectedFilters(selectedFilters);
                popMenuFragment.setPriceText(sift.price);
                if (checkedIds == null) {
                    popMenuFragment.setCheckedIds((ArrayList) null);
                } else {
                    popMenuFragment.setCheckedIds(checkedIds);
                }
                popMenuFragment.setCallback(new FilterMenuCallback());
                // commitAllowingStateLoss lets this run after state is saved; the transaction may
                // then be lost on restore.
                fragmentTransaction.replace(R.id.popFragment, popMenuFragment).commitAllowingStateLoss();
                filterContainer.setVisibility(View.VISIBLE);
            } else {
                // The old fragment is removed in the same transaction that adds its replacement.
                fragmentTransaction.remove(popMenuFragment);
                popMenuFragment = null;
                popMenuFragment = PopMenuFragment.newInstance();
                popMenuFragment.setData(items, defaultPosition, itemCounts, title, menuType);
                popMenuFragment.setHistoryIds(historyIds);
                popMenuFragment.setSelectedFilters(selectedFilters);
                popMenuFragment.setPriceText(sift.price);
                if (checkedIds == null) {
                    popMenuFragment.setCheckedIds((ArrayList) null);
                } else {
                    popMenuFragment.setCheckedIds(checkedIds);
                }
                popMenuFragment.setCallback(new FilterMenuCallback());
                fragmentTransaction.replace(R.id.popFragment, popMenuFragment).commitAllowingStateLoss();
                filterContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
