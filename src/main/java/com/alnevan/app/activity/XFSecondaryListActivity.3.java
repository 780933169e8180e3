package com.alnevan.app.activity;

import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.alnevan.app.R;
import com.alnevan.app.activity.adpater.SiftAdapter;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.entity.HouseInfo2;
import com.alnevan.app.entity.ListItemEntity;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.view.HorizontalListView;
import com.alnevan.app.view.NewNavigationBar;
import com.alnevan.app.view.PageLoadingView;
import com.alnevan.app.view.RemoteImageView;
import com.alnevan.app.view.XFListBottomView;
import com.alnevan.app.view.XFListLPCommitView;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;
import java.util.ArrayList;

/**
 * Filtered list screen; it registers itself as the navigation bar's search listener in initViews.
 */
public class XFSecondaryListActivity extends FragmentBaseActivity implements View.OnLayoutChangeListener,
		NewNavigationBar.NavigationListener {

	private static String[] moreOptions;
	private static String[] sortValues;
	public static boolean adVisible = false;
	private RelativeLayout adPicLayout;
	private RelativeLayout adBannerLayout;
	private RemoteImageView adImageView;
	private LinearLayout actionLayout;
	private LinearLayout contentLayout;
	private ImageView arrowLeftImage;
	private ImageView adImage;
	private ImageView allLogo;
	private ImageView hideAdImage;
	private ImageView hideAdImageAlt;

	private TextView bottomBarText;
	LayoutInflater inflater;
	View contentView;
	private RemoteImageView bottomImage;
	private Button newEsfButton;
	private NewNavigationBar navigationBar;
	public String pageId = "3385-8.4.0-新房电商列表页-android";
	private SharedPreferences prefs;
	View rootView;
	private View divider;
	private View adHeadView;
	private TextView emptyHintText2;
	private TextView kaipanMessageText;
	private TextView cainixihuanText;
	private TextView emptyTextView;
	private TextView labelText;
	private ImageView arrowImage;
	private HorizontalListView filterListView;
	private ScrollView scrollView;
	private TextView countText2;
	private TextView minPriceText;
	private TextView entrustCountText;
	private TextView houseAreaText;
	private TextView distanceText2;
	private String[] salingValues;
	private String[] comAreaNames;
	private RelativeLayout areaLayout;
	private LinearLayout roomLayout;
	private LinearLayout locateLayout;
	private TextView areaText;
	private TextView hintText;
	private TextView titleText;
	private TextView closeText;
	private TextView footerTipView;
	private String[] areaLabels;
	private String[] areaValues;
	private String[] districtOptions;
	private String[] openTimeOptions;
	private ListView listView;
	private LinearLayout checkLayout;
	private LinearLayout checkRowLayout;
	private PageLoadingView loadingView;
	private TextView labelEight;
	private Button filterButton;
	private TextView openText;
	private TextView labelOne;
	private RelativeLayout houseImageLayout;
	private RemoteImageView bannerImage;
	private TextView subscribeText;
	private LinearLayout filterContainer;
	private TextView allBrandName;
	private TextView adLoupanText;
	private TextView adLoupanAltText;
	private TextView emptyHintText;
	private TextView adNumText;
	private TextView adAddressText;
	private LinearLayout adAllLayout;
	private TextView adAddressAltText;
	private LinearLayout adSingleLayout;
	private RelativeLayout consultLayout;
	private View goEsfView;
	private RelativeLayout redbagLayout;
	private RelativeLayout bottomBar2;
	private LinearLayout bottomLayout;
	private XFListBottomView bottomView;
	private RelativeLayout kaipanItemLayout;
	private Button scoreButton;
	private Button resetButton;
	private String adLink;

	public ArrayList<String> siftList;
	private SiftAdapter siftAdapter;
	public ArrayList<String> siftKeys;
	public XFListLPCommitView commitView;
	private Sift sift;
	//条件筛选标识
	private String purposeValue, areaValue;
	private TextView labelSix;
	private TextView labelNine;
	private boolean isHistoryShown;
	private ArrayList<PopMenuItem> popMenuItems = new ArrayList<>();
	private ArrayList<PopMenuItem> popMenuSubItems = new ArrayList<>();
	private Boolean stateFlag = false;
	private ArrayList<ListItemEntity> listEntities = new ArrayList<>();
	ArrayList<HouseInfo2> houseList;
	long timeMillis;
	private View.OnClickListener navClickListener;

	/**
	 * Binds the views and wires the listeners. inflater and navClickListener must be set before
	 * this runs, because both are read here. sift and prefs are read later, when a quick-filter
	 * chip is tapped.
	 */
	private void initViews() {
		contentLayout = (LinearLayout) inflater.inflate(R.layout.entrust_house_list_head, null);
		// 导航栏
		navigationBar = (NewNavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setSearchListener(this);
		// 快筛，用navigationBar.findViewById获取
		filterListView = (HorizontalListView) navigationBar.findViewById(R.id.hlv_list_sift);
		// The filter strip is shown only when chips were passed in. Otherwise an empty list is
		// created, so the adapter never receives null.
		if ((siftList != null) && (siftList.size() > 0)) {
			filterListView.setVisibility(View.VISIBLE);
		} else {
			siftList = new ArrayList<String>();			
		}
		if (siftKeys == null) {
			siftKeys = new ArrayList<String>();			
		}
		// The adapter holds this same list object, so the removals in the chip handler show up
		// once it is re-bound.
		siftAdapter = new SiftAdapter(bN, siftList);
		navigationBar.historyGrid.setAdapter(siftAdapter);
		bottomView = (XFListBottomView) findViewById(R.id.ll_xfbottom);
		redbagLayout = (RelativeLayout) findViewById(R.id.rl_redbag_firstin);
		bottomBarText = (TextView) findViewById(R.id.tv_redbag_rule);
		initAdHeader();
		bottomBar2 = (RelativeLayout) findViewById(R.id.ll_calljjr);
		// 内容
		listView = (ListView) findViewById(R.id.lv_house);
		// 加载页面
		rootView = findViewById(R.id.houselist_progress);
		loadingView = (PageLoadingView) rootView.findViewById(R.id.plv_loading);
		emptyHintText = (TextView) rootView.findViewById(R.id.tv_load_error);
		filterButton = (Button) rootView.findViewById(R.id.btn_refresh);
		goEsfView =  inflater.inflate(R.layout.xf_goesf_list,null);
		scrollView = (ScrollView) findViewById(R.id.sv_gotoesf);
		footerTipView = (TextView) findViewById(R.id.tv_howmuch);
		areaText = (TextView) findViewById(R.id.tv_load_esf);
		divider = inflater.inflate(R.layout.house_list_head, null);
		
		countText2 = (TextView) divider.findViewById(R.id.tv_count);
		minPriceText = (TextView) divider.findViewById(R.id.tv_entrust_yezhuweituo);
		entrustCountText = (TextView) divider.findViewById(R.id.tv_entrust_count);
		titleText = (TextView) divider.findViewById(R.id.tv_entrust_title);
		houseAreaText = (TextView) divider.findViewById(R.id.tv_entrust_housecomarea);
		distanceText2 = (TextView) divider.findViewById(R.id.tv_entrust_distance);
		closeText = (TextView) divider.findViewById(R.id.tv_entrust_price);
		openText = (TextView) divider.findViewById(R.id.tv_entrust_price_unit);
		arrowImage = (ImageView) divider.findViewById(R.id.iv_entrust_distance);
		// 楼盘图片
		bannerImage = (RemoteImageView) divider.findViewById(R.id.riv_entrust_image);
		// 包含楼盘图片在内的layout
		houseImageLayout = (RelativeLayout) divider.findViewById(R.id.rl_entrust_houseimage);
		areaLayout = (RelativeLayout) divider.findViewById(R.id.rl_entrust_include);
		roomLayout = (LinearLayout) divider.findViewById(R.id.ll_sift);
		roomLayout.setVisibility(View.GONE);
		locateLayout = (LinearLayout) divider.findViewById(R.id.ll_list_dingwei);
		locateLayout.setVisibility(View.GONE);
		checkLayout = (LinearLayout) findViewById(R.id.ll_item_new_tuijian);
		checkRowLayout = (LinearLayout) findViewById(R.id.ll_xp_list_entrust_item);
		newEsfButton = (Button) findViewById(R.id.btn_new_esf);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_new_esf);
		// 新房报名栏
		commitView = (XFListLPCommitView) findViewById(R.id.commit_lp);
		subscribeText = (TextView) commitView.findViewById(R.id.tv_loupan_commit_dingyue);
		filterContainer = (LinearLayout) findViewById(R.id.sift_zhezhao);
		adHeadView = inflater.inflate(R.layout.new_ad, null);
		labelOne = (TextView) adHeadView.findViewById(R.id.tv_pinpai_ad);
		adLoupanText = (TextView) adHeadView.findViewById(R.id.tv_ad_loupan);
		adNumText=(TextView)adHeadView.findViewById(R.id.tv_ad_num);
		adAddressText = (TextView) adHeadView.findViewById(R.id.tv_ad_address);
		adLoupanAltText = (TextView) adHeadView.findViewById(R.id.tv_ad_loupan0);
		adAddressAltText = (TextView) adHeadView.findViewById(R.id.tv_ad_address0);
		arrowLeftImage = (ImageView) adHeadView.findViewById(R.id.iv_pinpai_ad);
		allLogo = (ImageView) adHeadView.findViewById(R.id.iv_pinpai_ad0);
		hideAdImage = (ImageView) adHeadView.findViewById(R.id.iv_hide_ad);
		hideAdImageAlt = (ImageView) adHeadView.findViewById(R.id.iv_hide_ad0);
		adImage = (ImageView) adHeadView.findViewById(R.id.iv_ad_image);
		allBrandName = (TextView) adHeadView.findViewById(R.id.tv_pinpai_name0);
		labelEight = (TextView) adHeadView.findViewById(R.id.tv_pinpai_name);
		adPicLayout = (RelativeLayout) adHeadView.findViewById(R.id.rl_adpic);
		adBannerLayout = (RelativeLayout) adHeadView.findViewById(R.id.rl_adpic2);
		actionLayout = (LinearLayout) adHeadView.findViewById(R.id.ll_imgswitch);
		adImageView = (RemoteImageView) adHeadView.findViewById(R.id.iv_ad);
		adPicLayout.setVisibility(View.GONE);
		// contentView comes from the activity layout, not from adHeadView. Its rl_adpic2 is
		// therefore a different view from adBannerLayout, even though the id is the same.
		contentView = (findViewById(R.id.xf_list_header_ad));
		consultLayout = (RelativeLayout) contentView.findViewById(R.id.rl_adpic2);
		bottomImage = (RemoteImageView) contentView.findViewById(R.id.iv_ad_head);
		adSingleLayout = (LinearLayout) adHeadView.findViewById(R.id.ll_media_ad);
		adAllLayout = (LinearLayout) adHeadView.findViewById(R.id.ll_media_ad0);
		scoreButton = (Button) adHeadView.findViewById(R.id.tv_xf_score);
		resetButton = (Button) adHeadView.findViewById(R.id.tv_xf_score0);
		// 快筛点击事件
		filterListView.setOnListItemClickListener(new HorizontalListView.OnListItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				AnalyticsTracker.trackEvent("3385-8.3.5-新房电商页-android", "点击", "已选快筛项-关闭");
				// 清除已选标示
				purposeValue = "";
				areaValue = "";
				//清空筛选条件
				sift.purpose ="";
				sift.area = "";
				sift.character = "";
				sift.orderby = "";
				sift.saling = "";
				sift.fitment = "";
				sift.saleDate = "";				
				sift.roundStation = "";
				SharedPreferences.Editor prefsEdit = prefs.edit();
				// Preference key "0" stores the selected chips as "value,key" pairs in one string.
				// Every occurrence of the tapped pair is removed. If the value occurs but the
				// exact pair does not, the string is unchanged.
				String selectedStr = prefs.getString("0", "");
				if ((siftList != null) && (siftList.size() > 0)) {
					if (selectedStr.contains(siftList.get(position))) {
						String selectedKey = siftList.get(position) + "," + siftKeys.get(position);
						selectedStr = selectedStr.replace(selectedKey, "");
						prefsEdit.putString("0", selectedStr);
					}
					prefsEdit.commit();
					// siftKeys and siftList are parallel lists. Both must hold an entry at
					// position, and both are shortened at the same index so they stay aligned.
					siftKeys.remove(position);
					siftList.remove(position);

					StringBuffer sb = new StringBuffer();
					StringBuffer buffer = new StringBuffer();
					StringBuffer charLists = new StringBuffer();
					StringBuffer areaSelects = new StringBuffer();
					StringBuffer areaValueSelects = new StringBuffer();
					StringBuffer charValueLists = new StringBuffer();
					// 按剩余的快筛项重建筛选条件
					for (int i = 0; i < siftKeys.size(); i++) {
						if ("类型".equals(siftKeys.get(i))) {
							findOptionIndex(districtOptions, siftList.get(i), null);
							sift.purpose = siftList.get(i);
						} else if ("面积".equals(siftKeys.get(i))) {
							String areaStr = siftList.get(i);
							String areaSearchStr = formatSelected(areaLabels, areaValues, siftList.get(i), true);
							areaSelects.append(areaStr + ",");
							areaValueSelects.append(areaSearchStr+",");
						} else if ("特色".equals(siftKeys.get(i))) {
							charLists.append(siftList.get(i)+",");
						} else if ("装修状况".equals(siftKeys.get(i))) {
							sift.fitment = siftList.get(i);
						} else if ("开盘时间".equals(siftKeys.get(i))) {
							int selectedIndex = findOptionIndex(openTimeOptions, siftList.get(i), null);
							// The stored form is "label;range". The index is shifted by one before
							// the range is looked up.
							sift.saleDate = siftList.get(i)+";"+getDateRange(selectedIndex+1); 
						} else if ("环线".equals(siftKeys.get(i))) {
							charValueLists.append(siftList.get(i)+",");
						} else if ("排序".equals(siftKeys.get(i))) {
							// moreOptions and sortValues are parallel arrays. A label's index in
							// the first selects its query value in the second.
							int selectedIndex = findOptionIndex(moreOptions, siftList.get(i), null);						
							sift.orderby = siftList.get(i)+";"+sortValues[selectedIndex];
						} else if ("销售状态".equals(siftKeys.get(i))) {
							// comAreaNames and salingValues must have the same order and length
							// for the same reason.
							int selectedIndex = findOptionIndex(comAreaNames, siftList.get(i), null);						
							sift.saling = siftList.get(i)+";"+salingValues[selectedIndex];
						}
					}
					//拼接面积筛选条件
					if (areaSelects.length() >= 1 && areaValueSelects.length()>=1) {
						areaSelects = areaSelects.deleteCharAt(areaSelects.length() - 1);
						areaValueSelects = areaValueSelects.deleteCharAt(areaValueSelects.length()-1);
						sift.area =  areaSelects.toString()+";"+areaValueSelects.toString();
					}
					// Several feature chips are joined with commas once the trailing comma is
					// dropped.
					if (charLists.length() >= 1) {
						sift.character = charLists.deleteCharAt(charLists.length() - 1).toString();
					}
					//拼接环线
					if (charValueLists.length() >= 1) {
						sift.roundStation = charValueLists.deleteCharAt(charValueLists.length() - 1).toString();
					}					
				}
				// 更新快筛UI
				if ((siftList != null) && (siftList.size() != 0)) {
					navigationBar.historyGrid.setAdapter(siftAdapter);
					navigationBar.historyGrid.setVisibility(View.VISIBLE);
				} else {
					navigationBar.historyGrid.setVisibility(View.GONE);
				}
				// Runs the search with the rebuilt filter.
				showSearchList();
			}
		});
		hideAdImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the single media ad shows the banner only when the static adVisible flag
				// is set. That flag is shared by every instance of this activity.
				adSingleLayout.setVisibility(View.GONE);
				try {
					if(adVisible){
						adBannerLayout.setVisibility(View.VISIBLE);
						adImageView.setVisibility(View.VISIBLE);	
					}
				} catch (Exception e) {
				}
			}
		});
		hideAdImageAlt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adAllLayout.setVisibility(View.GONE);
				try {
					if(adVisible){
						adBannerLayout.setVisibility(View.VISIBLE);
						adImageView.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
				}
				}
		});
		adSingleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				}
		});
		scoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// adLink must hold a link before either score button is tapped, because Uri.parse
				// does not accept null.
				Uri mUri=Uri.parse(adLink);
				WebView mWebview=(WebView) findViewById(R.id.webView01);
				mWebview.setVisibility(View.VISIBLE);
				mWebview.loadUrl(mUri+"");
			}
			});
		adAllLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri mUri=Uri.parse(adLink);
				WebView mWebview=(WebView) findViewById(R.id.webView01);
				mWebview.setVisibility(View.VISIBLE);
				mWebview.loadUrl(mUri+"");
			}
		});
		// The field's current value is copied into each button now. Assigning navClickListener
		// after initViews does not reach these buttons.
		navigationBar.navButton1.setOnClickListener(navClickListener);
		navigationBar.navButton2.setOnClickListener(navClickListener);
		navigationBar.navButton3.setOnClickListener(navClickListener);
		navigationBar.navButton4.setOnClickListener(navClickListener);
		navigationBar.navButton5.setOnClickListener(navClickListener);
		navigationBar.navButton6.setOnClickListener(navClickListener);
		navigationBar.navButton7.setOnClickListener(navClickListener);
		navigationBar.navButton8.setOnClickListener(navClickListener);
		navigationBar.navButton9.setOnClickListener(navClickListener);
		navigationBar.navButton10.setOnClickListener(navClickListener);
		navigationBar.navButton10.setOnClickListener(navClickListener);
		navigationBar.navButton10.setOnClickListener(navClickListener);
		navigationBar.navButton11.setOnClickListener(navClickListener);
		navigationBar.navButton12.setOnClickListener(navClickListener);
		navigationBar.navButton13.setOnClickListener(navClickListener);
		// Scrolling up hides the navigation bar layout; the flag tracks the scroll direction
		listView.setOnTouchListener(new View.OnTouchListener() {

			float startY;
			// Movements under 10 pixels in either direction are ignored, so small jitter does not
			// toggle the bar.
			int touchSlop = 10;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startY = event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						float endY = event.getY();
						float distance = endY - startY;
						if (distance < -touchSlop) {
							// startY moves to the current point each time the threshold is
							// crossed. Each further 10-pixel movement is then measured from there,
							// not from the first touch.
							startY = endY;
							navigationBar.xfZiyingLayout.setVisibility(View.GONE);
							isHistoryShown = false;
						} else if (distance > touchSlop) {
							startY = endY;
							isHistoryShown = true;

						}
						break;
				}
				// Returning false leaves the event to the ListView, so scrolling and item clicks
				// still work.
				return false;
			}
		});
		// Headers appear in the order they are added: contentLayout first, then the ad header.
		// Positions passed to ListView item-click callbacks count these two headers.
		listView.addHeaderView(contentLayout);
		listView.addHeaderView(adHeadView);
		listView.addFooterView(bV);  
		// These views are looked up in contentLayout. That tree is separate from divider, which
		// has its own tv_entrust_count.
		emptyHintText2 = (TextView) contentLayout.findViewById(R.id.tv_entrust_count);
		kaipanItemLayout = (RelativeLayout) contentLayout.findViewById(R.id.rl_kaipan_item);
		kaipanMessageText = (TextView) contentLayout.findViewById(R.id.tv_xf_kaipan_message);
		cainixihuanText = (TextView) contentLayout.findViewById(R.id.tv_entrust_cainixihuan);
		emptyTextView = (TextView) contentLayout.findViewById(R.id.tv_position_search);
		adPicLayout.setVisibility(View.GONE);
		adBannerLayout.setVisibility(View.GONE);
		
	}

}
