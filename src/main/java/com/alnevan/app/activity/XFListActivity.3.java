package com.alnevan.app.activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alnevan.app.R;
import com.alnevan.app.activity.adpater.SiftAdapter;
import com.alnevan.app.activity.adpater.HouseListAdapter;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.entity.HouseInfo2;
import com.alnevan.app.manager.DataManager;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.view.CKghScrollView;
import com.alnevan.app.view.HorizontalListView;
import com.alnevan.app.view.MultipleTextViewForXFList;
import com.alnevan.app.view.NewNavigationBar;
import com.alnevan.app.view.PageLoadingView;
import com.alnevan.app.view.RemoteImageView;
import com.alnevan.app.view.XFListBottomView;
import com.alnevan.app.view.XFListLPCommitView;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is the new-house list screen. It combines a house list with ad headers, removable
 * quick-filter chips kept in preferences, and a popup grid of labels. It acts as a listener for
 * layout changes, data callbacks, multi-text taps and the navigation bar.
 */
public class XFListActivity extends FragmentBaseActivity implements
		View.OnLayoutChangeListener, DataManager.Callback,
		MultipleTextViewForXFList.MultipleTextViewListener,
		NewNavigationBar.NavigationListener {
	LayoutInflater inflater;
	public NewNavigationBar navigationBar;
	private LinearLayout filterContainer;
	public XFListLPCommitView lpCommitView;// 楼盘订阅
	private String conditionKey;
	private String purposeCache;// 缓存类型值
	private String priceFilter;
	private Button mapButton;
	private LinearLayout footerLayoutOne;
	private LinearLayout footerLayoutThree;
	private LinearLayout entrustItemLayout;
	private TextView footerTextTwo;
	private RelativeLayout goEsfLayout;
	private CKghScrollView esfScrollView;
	private TextView firstHeaderView;
	protected RelativeLayout emptyLayout;
	private TextView latestInfoText;
	private String[] salingValues;
	private String[] kaiPanDateValues;

	private View entrustHeadView;
	private TextView entrustCountView;
	private TextView entrustOwnerView;
	private TextView entrustCountTextView;
	private TextView entrustTitleView;
	private TextView entrustAreaView;
	private TextView entrustDistanceView;
	private TextView entrustPriceView;
	private TextView entrustPriceUnitView;
	private ImageView distanceIcon2;
	private RemoteImageView entrustImage;
	private RelativeLayout houseImageLayout;
	private RelativeLayout entrustIncludeLayout;
	private LinearLayout siftLayout;
	private LinearLayout locationLayout;
	private RelativeLayout arrowDownLayout;
	private PopupWindow popupWindow;
	private HorizontalListView horizontalList;
	private ListView listView;
	private GridView gridView;
	private SiftAdapter siftAdapter;
	private HouseListAdapter adapter;
	/**
	 * The entries are chip labels that correspond by index to the categories in siftKeys.
	 */
	private ArrayList<String> historyList; // 已快速筛选条件列表
	/**
	 * The entries are category names such as "类型" or "面积" and stay index-aligned with historyList.
	 */
	private ArrayList<String> siftKeys;// 已选筛选项的类别
	private ImageView backImage;
	private SharedPreferences prefs;
	private XFListBottomView bottomView;
	protected RelativeLayout newPicLayout;

	/**
	 * These static fields are shared by every instance of this activity in the process and keep
	 * their values after an instance is gone.
	 */
	public static String[] areaNames;
	public static String[] conditionKeys;
	public static boolean comeFromSearch = false;
	private HashMap<String, String[]> cachedOptions = new HashMap<String, String[]>();
	protected int currentPage;
	/**
	 * This field is static and persists across activity instances, unlike currentPage.
	 */
	public static int pageIndex = 0;
	private int cityId;

	private String[] orderNameList;
	private String[] orderValueList;

	View headerView, anchorView, emptyView;
	View.OnClickListener onClickListener;
	private View adView;
	private Button scoreButton;
	private ImageView brandAdImage, adImage;
	private RemoteImageView adRemoteImage;
	private TextView brandAdText, adProjectView, adNumView, activeView, brandNameView,
			allBrandNameView;
	private ImageView brandAdImageAlt;
	private ImageView hideAdButton, hideAdButtonAlt;
	private TextView adProjectViewAlt;

	private View newLpView;
	private RelativeLayout adPicLayout;
	private TextView guessLikeView;
	private TextView emptyText;
	private TextView descView;
	private ImageView logoView;
	private TextView emptyHintText;
	private LinearLayout filterLayout;
	private PageLoadingView loadingView;
	private Button bottomButton;
	private Button esfButton;
	private TextView countView;
	private TextView subscribeView;

	private String adUrl;
	private TextView adAddressViewAlt;
	private String brandDisplayName;
	Sift sift;
	ArrayList<HouseInfo2> houseList;
	private String[] areaValues;
	private Button scoreButtonAlt;
	private String[] areaKeys;
	private RelativeLayout adPicLayoutAlt;
	private ImageView headDividerView;

	private LinearLayout adBannerLayout;
	private LinearLayout allBrandLayout;
	public static boolean isFirstLoad = false;
	private RemoteImageView headAdImage;
	private RelativeLayout adPicLayoutHead;
	private String[] saleStatusKeys;
	private String[] kaiPanDateKeys;

	/**
	 * This is the page identifier passed to the analytics tracker for this screen.
	 */
	public String statPageId = "3385-8.4.2-新房列表-android";

	/**
	 * 设置新楼盘布局
	 */
	private void initViews() {
		// 设置新版的navigationBar
		navigationBar = (NewNavigationBar) findViewById(R.id.houselist_navigationBar);
		navigationBar.setSearchListener(this);
		navigationBar.setupNavigation();

		bottomView = (XFListBottomView) findViewById(R.id.ll_xfbottom);

		horizontalList = (HorizontalListView) navigationBar
				.findViewById(R.id.hlv_list_sift);
		// historyList and siftKeys are read by the same index, so siftKeys must be non-null and at
		// least as long as historyList here. Each chip is saved under preference key "0" as
		// "value,key;", so ["住宅"] with ["类型"] is stored as "住宅,类型;".
		if (historyList != null && historyList.size() > 0) {
			horizontalList.setVisibility(View.VISIBLE);
			StringBuffer stringBuffer2 = new StringBuffer();
			for (int i = 0; i < historyList.size(); i++) {
				stringBuffer2.append(historyList.get(i) + ","
						+ siftKeys.get(i) + ";");
			}
			String str = stringBuffer2.toString();
			// commit writes synchronously, so the history is on disk before the views are built
			// further.
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("0", str);
			edit.commit();
		} else {
			// With no saved history a fresh list is used, and the stored preference string is left
			// untouched.
			historyList = new ArrayList<String>();
		}

		// This runs after the save loop, so it protects only later uses of siftKeys.
		if (siftKeys == null) {
			siftKeys = new ArrayList<String>();
		}

		// The adapter holds the same historyList instance, so removals in the chip listener change
		// what it shows.
		siftAdapter = new SiftAdapter(mContext, historyList);
		navigationBar.historyGrid.setAdapter(siftAdapter);

		anchorView = this.findViewById(R.id.houselist_progress);

		descView = ((TextView) anchorView.findViewById(R.id.tv_des2));
		logoView = ((ImageView) anchorView
				.findViewById(R.id.iv_logo_ckgh));
		emptyHintText = ((TextView) anchorView
				.findViewById(R.id.tv_load_error));
		filterLayout = ((LinearLayout) anchorView
				.findViewById(R.id.ll_item_tuijian));
		loadingView = ((PageLoadingView) anchorView
				.findViewById(R.id.plv_loading));
		bottomButton = ((Button) anchorView.findViewById(R.id.btn_refresh));
		esfButton = ((Button) anchorView.findViewById(R.id.btn_esf));
		esfScrollView = ((CKghScrollView) this
				.findViewById(R.id.sv_gotoesf));
		firstHeaderView = ((TextView) this.findViewById(R.id.tv_howmuch));
		footerTextTwo = (TextView) this.findViewById(R.id.tv_load_esf);
		footerLayoutOne = (LinearLayout) this
				.findViewById(R.id.ll_item_new_tuijian);
		entrustItemLayout = (LinearLayout) this
				.findViewById(R.id.ll_xp_list_entrust_item);
		mapButton = ((Button) this.findViewById(R.id.btn_new_esf));
		footerLayoutThree = (LinearLayout) this
				.findViewById(R.id.ll_new_esf);
		goEsfLayout = (RelativeLayout) this.findViewById(R.id.rl_go_esf);
		lpCommitView = ((XFListLPCommitView) this
				.findViewById(R.id.commit_lp));
		subscribeView = ((TextView) lpCommitView
				.findViewById(R.id.tv_loupan_commit_dingyue));
		listView = ((ListView) this.findViewById(R.id.lv_xp));
		headerView = inflater.inflate(R.layout.sift_top, null);

		adView = inflater.inflate(R.layout.new_ad, null);
		newLpView = inflater.inflate(
				R.layout.xf_loupan_commit_newlp, null);

		brandAdText = (TextView) adView.findViewById(R.id.tv_pinpai_ad);
		brandNameView = (TextView) adView.findViewById(R.id.tv_pinpai_name);
		allBrandNameView = (TextView) adView.findViewById(R.id.tv_pinpai_name0);
		adProjectView = (TextView) adView.findViewById(R.id.tv_ad_loupan);
		adNumView = (TextView) adView.findViewById(R.id.tv_ad_num);
		activeView = (TextView) adView.findViewById(R.id.tv_ad_address);
		adProjectViewAlt = (TextView) adView.findViewById(R.id.tv_ad_loupan0);
		adAddressViewAlt = (TextView) adView.findViewById(R.id.tv_ad_address0);
		brandAdImage = (ImageView) adView.findViewById(R.id.iv_pinpai_ad);
		brandAdImageAlt = (ImageView) adView.findViewById(R.id.iv_pinpai_ad0);
		hideAdButton = (ImageView) adView.findViewById(R.id.iv_hide_ad);
		hideAdButtonAlt = (ImageView) adView.findViewById(R.id.iv_hide_ad0);
		adImage = ((ImageView) adView.findViewById(R.id.iv_ad_image));
		adPicLayout = (RelativeLayout) adView.findViewById(R.id.rl_adpic);
		adPicLayout.setVisibility(View.GONE);// 默认隐藏
		adBannerLayout = ((LinearLayout) adView.findViewById(R.id.ll_media_ad));
		allBrandLayout = ((LinearLayout) adView.findViewById(R.id.ll_media_ad0));
		scoreButton = ((Button) adView.findViewById(R.id.tv_xf_score));
		scoreButtonAlt = ((Button) adView.findViewById(R.id.tv_xf_score0));
		adPicLayoutAlt = (RelativeLayout) adView
				.findViewById(R.id.rl_adpic2);
		adRemoteImage = (RemoteImageView) adView
				.findViewById(R.id.iv_ad);

		emptyView = inflater.inflate(R.layout.xf_list_header_ad, null);
		adPicLayoutHead = (RelativeLayout) emptyView
				.findViewById(R.id.rl_adpic2);
		headAdImage = (RemoteImageView) emptyView
				.findViewById(R.id.iv_ad_head);
		headDividerView = (ImageView) emptyView
				.findViewById(R.id.iv_divider_xfad);
		horizontalList
				.setOnListItemClickListener(new HorizontalListView.OnListItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						AnalyticsTracker.trackEvent("3385-8.3.5-新房详情页-android", "点击",
								"已选快筛项-关闭");
						// The purpose is captured before the filters are cleared, so the price
						// reset below happens only when the rebuilt purpose differs from it.
						String oldPurpose = sift.purpose;
						// Every quick filter except price is blanked and then rebuilt from the
						// chips that remain. A category with no chip left stays empty.
						conditionKey = "";
						purposeCache = "";
						sift.purpose = "";
						sift.area = "";
						sift.character = "";
						sift.orderby = "";
						sift.fitment = "";
						sift.saling = "";
						sift.kaiPanDateType = "";
						sift.roundStation = "";
						SharedPreferences.Editor edit = prefs.edit();
						String str = prefs.getString("0", "");
						if (historyList != null && historyList.size() > 0) {
							// The removal text is "value,key" for this chip, matching the format
							// written when the history was saved.
							if (str.contains(historyList.get(position))) {
								str = str.replace(historyList.get(position)
										+ "," + siftKeys.get(position), "");
								edit.putString("0", str);
							}
							edit.commit();
							// Both lists lose the same index so they stay parallel. Every later
							// lookup pairs historyList.get(i) with siftKeys.get(i).
							siftKeys.remove(position);
							historyList.remove(position);

							StringBuffer buffer1 = new StringBuffer();
							StringBuffer buffer2 = new StringBuffer();
							StringBuffer buffer3 = new StringBuffer();
							StringBuffer buffer4 = new StringBuffer();
							// Assignments overwrite each other, so only the last chip of a
							// single-value category such as 类型, 装修状况, 开盘时间, 排序 or 销售状态 survives.
							// 面积, 特色 and 环线 collect every chip.
							for (int i = 0; i < siftKeys.size(); i++) {
								if ("类型".equals(siftKeys.get(i))) {
									sift.purpose = historyList.get(i) + ",";
								} else if ("面积".equals(siftKeys.get(i))) {
									// 面积-areaValues
									String str1 = historyList.get(i);
									String str2 = formatSelection(areaKeys,
											areaValues, historyList.get(i),
											true);
									buffer1.append(str1 + ",");
									buffer2.append(str2 + ",");
								} else if ("特色".equals(siftKeys.get(i))) {
									// 特色
									buffer3.append(historyList.get(i) + ",");
								} else if ("装修状况".equals(siftKeys.get(i))) {
									// 装修状况
									sift.fitment = historyList.get(i);
								} else if ("开盘时间".equals(siftKeys.get(i))) {
									// The stored form is "label;value", with the value at the
									// label's position in the parallel keys and values arrays. The
									// same pairing is used for 排序 and 销售状态.
									sift.kaiPanDateType = historyList.get(i)
											+ ";"
											+ kaiPanDateValues[findIndex(
													kaiPanDateKeys,
													historyList.get(i))];
								} else if ("环线".equals(siftKeys.get(i))) {
									// 环线
									buffer4.append(historyList.get(i) + ",");
								} else if ("排序".equals(siftKeys.get(i))) {
									int index = findIndex(orderNameList,
											historyList.get(i));
									sift.orderby = historyList.get(i) + ";"
											+ orderValueList[index];
								} else if ("销售状态".equals(siftKeys.get(i))) {
									int index = findIndex(saleStatusKeys,
											historyList.get(i));
									sift.saling = historyList.get(i) + ";"
											+ salingValues[index];
								}
							}
							// Area labels and their formatted values are joined separately, so
							// chips A and B with values a and b give "A,B;a,b". This happens only
							// when at least one area chip is left.
							if (buffer1.length() >= 1 && buffer2.length() >= 1) {
								buffer1 = buffer1.deleteCharAt(buffer1.length() - 1);
								buffer2 = buffer2.deleteCharAt(buffer2.length() - 1);
								sift.area = (buffer1.toString() + ";" + buffer2
										.toString());
							}
							// The trailing comma added above is stripped, so "住宅," becomes "住宅".
							// The condition key and the purpose cache follow the new purpose.
							if (sift.purpose.length() >= 1) {
								sift.purpose = sift.purpose.substring(0,
										sift.purpose.length() - 1);
								conditionKey = sift.purpose;
								purposeCache = sift.purpose;
							}
							// Price options depend on the purpose, so a changed purpose, including
							// one cleared to empty, drops the selected price.
							if (!sift.purpose.equals(oldPurpose)) {
								priceFilter = "";
								sift.price = "";
							}
							if (buffer3.length() >= 1) {
								sift.character = (buffer3.deleteCharAt(buffer3
										.length() - 1).toString());
							}
							if (buffer4.length() >= 1) {
								sift.roundStation = (buffer4.deleteCharAt(
										buffer4.length() - 1).toString());
							}
						}
						if (historyList == null || historyList.size() == 0) {
							navigationBar.historyGrid.setVisibility(View.GONE);
						} else {
							// The adapter is set again so the grid redraws from the shortened
							// historyList it shares.
							navigationBar.historyGrid.setAdapter(siftAdapter);
							navigationBar.historyGrid
									.setVisibility(View.VISIBLE);
						}
						// The search reruns with the rebuilt filters after every chip removal.
						resetSearch();
					}
				});
		hideAdButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The banner is only hidden, not removed, so its views stay attached to the ad
				// layout.
				adBannerLayout.setVisibility(View.GONE);
			}
		});

		hideAdButtonAlt
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						allBrandLayout.setVisibility(View.GONE);
					}
				});
		// 点击广告区域不做处理
		adBannerLayout
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

		// The browser page receives the ad URL and the brand name as its title. Both are read at
		// click time, so they reflect their latest values.
		scoreButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, CKghBrowserActivity.class);
				intent.putExtra("url", adUrl);
				intent.putExtra("from", "xf");
				intent.putExtra("headerTitle", brandDisplayName);
				intent.putExtra("GAHeaderText", "");
				startActivity(intent);
			}
		});
		// As with the banner, this empty listener makes the layout consume taps.
		allBrandLayout
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
					}
				});
		scoreButtonAlt
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Uri uri = Uri.parse(adUrl);
						Intent intent = new Intent();
						intent.setClass(mContext, CKghBrowserActivity.class);
						intent.putExtra("url", adUrl);
						intent.putExtra("from", "xf");
						intent.putExtra("headerTitle", brandDisplayName);
						intent.putExtra("GAHeaderText", "");
						startActivity(intent);
					}
				});

		countView = (TextView) headerView.findViewById(R.id.tv_count);
		latestInfoText = ((TextView) headerView
				.findViewById(R.id.tv_xf_kaipan_message));
		emptyLayout = ((RelativeLayout) headerView
				.findViewById(R.id.rl_kaipan_item));
		newPicLayout = ((RelativeLayout) headerView
				.findViewById(R.id.rl_newpic));
		guessLikeView = ((TextView) headerView
				.findViewById(R.id.tv_entrust_cainixihuan));
		emptyText = ((TextView) headerView
				.findViewById(R.id.tv_position_search));
		filterContainer = ((LinearLayout) this
				.findViewById(R.id.sift_zhezhao));
		initListHeader();
		if (isFirstLoad) {
		}
		// The header and footer are added before setAdapter, because older platform versions
		// reject a header added after the adapter.
		listView.addHeaderView(headerView);
		listView.addFooterView(moreView);
		// The adapter gets the same sift instance the filters write to, not a separate one.
		adapter = new HouseListAdapter(mContext,
				houseList, cityId, sift);
		adapter.setKeywordClickListener(new HouseListAdapter.KeywordClickListener() {

			@Override
			public void onKeywordClick(String keyword) {
				sift.keyword = keyword;
				navigationBar.setEditText(keyword);

				// A keyword tapped in a row replaces the current keyword, is shown in the
				// navigation bar, and restarts the search.
				resetSearch();
			}
		});

		listView.setAdapter(adapter);

		arrowDownLayout = (RelativeLayout) findViewById(R.id.rl_newnavigation_arrow_down);
		entrustHeadView = this.inflater.inflate(R.layout.house_list_head, null);
		entrustCountView = ((TextView) entrustHeadView
				.findViewById(R.id.tv_count));
		entrustOwnerView = ((TextView) entrustHeadView
				.findViewById(R.id.tv_entrust_yezhuweituo));
		entrustCountTextView = ((TextView) entrustHeadView
				.findViewById(R.id.tv_entrust_count));
		entrustTitleView = ((TextView) entrustHeadView
				.findViewById(R.id.tv_entrust_title));
		entrustAreaView = ((TextView) entrustHeadView
				.findViewById(R.id.tv_entrust_housecomarea));
		entrustDistanceView = ((TextView) entrustHeadView
				.findViewById(R.id.tv_entrust_distance));
		entrustPriceView = ((TextView) entrustHeadView
				.findViewById(R.id.tv_entrust_price));
		entrustPriceUnitView = ((TextView) entrustHeadView
				.findViewById(R.id.tv_entrust_price_unit));
		distanceIcon2 = (ImageView) entrustHeadView
				.findViewById(R.id.iv_entrust_distance);
		entrustImage = ((RemoteImageView) entrustHeadView
				.findViewById(R.id.riv_entrust_image));
		houseImageLayout = ((RelativeLayout) entrustHeadView
				.findViewById(R.id.rl_entrust_houseimage));
		entrustIncludeLayout = ((RelativeLayout) entrustHeadView
				.findViewById(R.id.rl_entrust_include));
		siftLayout = ((LinearLayout) entrustHeadView
				.findViewById(R.id.ll_sift));
		siftLayout.setVisibility(View.GONE);
		locationLayout = ((LinearLayout) entrustHeadView
				.findViewById(R.id.ll_list_dingwei));
		locationLayout.setVisibility(View.GONE);
		View popupWindow_view = inflater.inflate(R.layout.label_popup, null);
		popupWindow = new PopupWindow(popupWindow_view,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Outside touches dismiss the popup only when it has a background drawable on older
		// platform versions, so a background is always set.
		ColorDrawable dw = new ColorDrawable(getResources().getColor(
				R.color.new_pic_header_bg));

		popupWindow.setBackgroundDrawable(dw);
		// 消失时隐藏遮罩
		popupWindow
				.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						// The mask shown behind the popup is hidden however the popup is
						// dismissed.
						filterContainer.setVisibility(View.GONE);
					}
				});
		gridView = ((GridView) popupWindow_view
				.findViewById(R.id.gv_label_popup_labels));
		backImage = ((ImageView) popupWindow_view
				.findViewById(R.id.iv_label_popup_arrow_up));
	}
}
