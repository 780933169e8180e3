package com.alnevan.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.adpater.HouseListAdapter;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.entity.AgentStatus;
import com.alnevan.app.entity.HouseInfo2;
import com.alnevan.app.entity.KeywordInfo;
import com.alnevan.app.entity.PlaceInfo;
import com.alnevan.app.entity.RequestParam;
import com.alnevan.app.entity.SearchResult2;
import com.alnevan.app.entity.SubscribeResult;
import com.alnevan.app.entity.db.CityInfo;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.utils.AdClickTracker;
import com.alnevan.app.utils.ImageLoader2;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.view.NewNavigationBar;
import com.alnevan.app.view.RemoteImageView;
import com.alnevan.app.view.XFListLPCommitView;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新房列表
 */
public class XFSecondaryListActivity extends FragmentBaseActivity implements View.OnLayoutChangeListener, NewNavigationBar.NavigationListener{
    public static boolean adVisible = false;
    private LinearLayout adSingleLayout;
    private LinearLayout adAllLayout;
	private TextView titleView;// 标题
    LayoutInflater inflater;
    private ImageView arrowLeftImage;
    private ImageView allLogo;
    private ImageView adImage;
    private TextView labelOne;
    private TextView adLoupanText;
    private TextView adNumText;
    private TextView adAddressText;
    private TextView adLoupanAltText;
    private TextView adAddressAltText;
    private TextView allBrandName;
    private TextView labelEight;
    private String adLink;
    private String adNewCode;//广告新房编号
	private TextView correctTextView;// 订阅
	private Dialog areaDialog;
	/** 筛选的关键字 */
	public ArrayList<String> siftKeys;
	private  int loadedCount=0 ;
	private Sift sift;
	private HouseListAdapter adapter;
	private CityInfo cityInfo;
    private String cityName3;
    private String centerX;
    private String centerY;
    private RelativeLayout adBannerLayout;
    private RemoteImageView adImageView;
    private boolean hasPageSource;
    private int bannerIndex;
	View rootView;
	public List<HouseInfo2> houseList;
	String cityCode;
	String link2;
	public  XFListLPCommitView commitView;
	public String pageId = "3385-8.4.0-新房电商列表页-android";  //添加页面id信息
	private ArrayList<PopMenuItem> popMenuItems = new ArrayList<PopMenuItem>();
	public Boolean confirmed;
	ArrayList<HouseInfo2> houseList2;
	private HashMap<String, String> extraParams;
    private Boolean guessFlag;
	private boolean hasHotTag;   //是否有话题标签
	private boolean hasFullPage;  //是否到达有话题栏目的位置
	public int listPosition;

    /**
     * This loads the brand ad for the current keyword and city. The first returned item decides
     * which layout is filled.
     */
    public class BrandAdTask extends AsyncTask<Void, Void, SearchResult2<HouseInfo2>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SearchResult2<HouseInfo2> doInBackground(Void... params) {

            SearchResult2<HouseInfo2> houseInfoList = null;
            try {
                HashMap<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("messagename", "GetBrandAd");
                // The server is asked for an ad ("1") only while adVisible is false. Once an ad is
                // visible it sends "0".
                if (adVisible) {
                    paramMap.put("isneedad", "0");
                } else {
                    paramMap.put("isneedad", "1");
                }
                paramMap.put("city", cityInfo.cn_city);
                //传送手机分辨率
                DisplayMetrics dm = getResources().getDisplayMetrics();
                // The resolution is width by height in pixels, for example "1080X1920".
                String resolution = dm.widthPixels + "X" + dm.heightPixels;
                paramMap.put("resolution", resolution);
                paramMap.put("adtype", "1");
                paramMap.put("phonetype", "android");
                paramMap.put("location", "newhouseSearch");
                paramMap.put("name", sift.keyword);
                paramMap.put("plat", "app");
                paramMap.put("getorder", String.valueOf(CKghApp.adOrderIndex));

                try {
                    houseInfoList = ApiClient.getSearchResult(paramMap, "data", HouseInfo2.class, "xf", "sf2014.jsp", new RequestParam[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return houseInfoList;
        }

        @Override
        protected void onPostExecute(SearchResult2<HouseInfo2> brandAdList) {
            super.onPostExecute(brandAdList);

            // listPosition counts requests still loading. Every task decrements it when it
            // finishes and hands the new count to the adapter.
            listPosition--;
            adapter.setLoadingCount(listPosition);

            if (brandAdList != null) {
                if (brandAdList.getList().size() > 0) {

                    final HouseInfo2 houseInfo = brandAdList.getList().get(0);
                    // An empty adType means no brand ad is shown; the banner views keep their
                    // current state.
                    if (StringUtils.isNullOrEmpty(houseInfo.adType)) {

                    } else {
                        // 单一品牌广告
                        if ("single".equals(houseInfo.adType)) {

                            adLink = houseInfo.link;
                            adNewCode = houseInfo.newcode;
                            ImageLoader2.loadImage(houseInfo.logo , arrowLeftImage , 0);
                            adSingleLayout.setVisibility(View.VISIBLE);
                            adBannerLayout.setVisibility(View.GONE);
                            adImageView.setVisibility(View.GONE);
                            labelOne.setText(houseInfo.slogan);
                            adAddressText.setText(houseInfo.projActive);
                            ImageLoader2.loadImage(houseInfo.picAddress , adImage , 0);
                            adLoupanText.setText(houseInfo.title);
                            // An empty price shows "售价待定" instead of a number and unit.
                            if(StringUtils.isNullOrEmpty(houseInfo.price_num)){
                                adNumText.setText("售价待定");
                            } else {
                                adNumText.setText(houseInfo.price_num + " " + houseInfo.price_unit);
                            }
                            labelEight.setText(houseInfo.shortName + "品牌馆");
                            adSingleLayout.setBackground(loadDrawableFromUrl(houseInfo.headImage));

                        } else if ("all".equals(houseInfo.adType)) {// all 品牌专区
                            adLink = houseInfo.link;
                            ImageLoader2.loadImage(houseInfo.logo , allLogo , 0);
                            adAllLayout.setVisibility(View.VISIBLE);
                            adBannerLayout.setVisibility(View.GONE);
                            adImageView.setVisibility(View.GONE);

                            adAllLayout.setBackground(loadDrawableFromUrl(houseInfo.headImage));
                            adAddressAltText.setText(houseInfo.moreInfo);
                            allBrandName.setText(houseInfo.shortName + "品牌馆");
                            adLoupanAltText.setText(houseInfo.slogan);

                        }
                    }
                }
            }
        }
    }

/**
    * 加载广告
    *
    */
	public class AdListTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {

            String jsonString = null;
			try {
                HashMap<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("messagename", "getAdList");
                paramMap.put("city", cityInfo.cn_city);
                //传送手机分辨率
                DisplayMetrics dm = getResources().getDisplayMetrics();
                String resolution = dm.widthPixels + "X" + dm.heightPixels;
                paramMap.put("resolution", resolution);
                paramMap.put("adtype", "1");
                paramMap.put("phonetype", "android");
                paramMap.put("location", "newhouseSearch");
                paramMap.put("getorder", String.valueOf(CKghApp.adOrderIndex));

				jsonString = ApiClient.getString(paramMap, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return jsonString;
		}


		@Override
		protected void onPostExecute(String jsonString) {

            listPosition--;
            adapter.setLoadingCount(listPosition);

			super.onPostExecute(jsonString);
			if (null != jsonString) {
                SearchResult2<PlaceInfo> searchResult = loadPlaceInfo(jsonString);
                if (searchResult != null){
                    if(searchResult.getList() != null && searchResult.getList().size() > 0) {
                        // The order index advances only after a non-empty ad list, so the next
                        // request asks for the following ad. An empty or failed response repeats
                        // the same order.
                        CKghApp.adOrderIndex++;// 请求成功后序号加一
                        showAdImage(searchResult);
                        // The impression is reported only for the first ad, and only when it
                        // carries a PlaceID.
                        if(!StringUtils.isNullOrEmpty(searchResult.getList().get(0).PlaceID)){
                        	AdClickTracker tracker = new AdClickTracker();
                            tracker.reportAdShow(searchResult.getList().get(0).PlaceID);
                        }
                    }
                }
			}
		}
	}

/**
     * 猜你喜欢
     */
    private class GuessLikeTask extends AsyncTask<String, Void, SearchResult2<HouseInfo2>> {
        /**
         * The preferences are read when the task is constructed, so mContext must already be set
         * at that point.
         */
        SharedPreferences spf = mContext.getSharedPreferences("ckgh", Context.MODE_PRIVATE);

        @Override
        protected SearchResult2<HouseInfo2> doInBackground(String... params) {

            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("messagename", "newhouseGuesslike");
            paramMap.put("city" , sift.city);
            paramMap.put("start", "0");
            if(adVisible){
                // pageSource is sent only while an ad is visible and the page has not supplied its
                // own source.
                if (!hasPageSource) {
                    paramMap.put("pageSource" , "newhouselist");
                }
            }
            paramMap.put("pagesize", "20");
            // The last list URL saved in preferences goes with the request. When none has been
            // saved, an empty string is sent.
            paramMap.put("lasturl", spf.getString("newHouseListUrl", ""));
            SearchResult2<HouseInfo2> houseInfoList = null;
            try{
                houseInfoList = ApiClient.getSearchResult(paramMap, "newhouse", HouseInfo2.class, "xf", "newhouseservice.jsp", new RequestParam[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return houseInfoList;
        }

        @Override
        protected void onPostExecute(SearchResult2<HouseInfo2> guessLikeList) {

            listPosition--;
            adapter.setLoadingCount(listPosition);

            if (guessLikeList != null && guessLikeList.getList() != null) {
                // Only the first two guess-like items are adjusted. Their banner type and ad group
                // are cleared, and the "猜你喜欢" label is always written to the first item.
                for(int j = 0; j < guessLikeList.getList().size() && j < 2; j++){
                    guessLikeList.getList().get(0).isguessklike = "猜你喜欢";
                    guessLikeList.getList().get(j).bannertype = "";
                    guessLikeList.getList().get(j).ad_group = "";
                    // topdsredcount survives only when it is already empty or topdsrednum is "1";
                    // in every other case it is blanked.
                    if(StringUtils.isNullOrEmpty(guessLikeList.getList().get(j).topdsredcount)
                            || "1".equals(guessLikeList.getList().get(j).topdsrednum)){

                    }else{
                        guessLikeList.getList().get(j).topdsredcount = "";
                    }
                }
                // With no keyword and a real price filter, other than "不限", the guess-like items
                // are only queued here. HouseLoadTask2 pushes the combined list to the adapter.
                // Otherwise the list is shown right away.
                if(StringUtils.isNullOrEmpty(sift.keyword) && !StringUtils.isNullOrEmpty(sift.price) && !"不限".equals(sift.price)){ //价格被选中
                    adapter.setGuessLikeInfo(bannerIndex, guessLikeList.getList().size(), centerX, centerY, guessFlag);
                    commitView.setCoordinates(centerX, centerY, "");
                    houseList2.addAll(guessLikeList.getList());
                    // The count is raised again before HouseLoadTask2 starts, so the adapter keeps
                    // showing a load in progress until that task finishes too.
                    listPosition++;
                    //执行楼盘请求操作
                    new HouseLoadTask2().execute(new Void[0]);
                }else{
                    adapter.setGuessLikeInfo(bannerIndex, guessLikeList.getList().size(), centerX, centerY, guessFlag);
                    commitView.setCoordinates(centerX, centerY, "");
                    houseList2.addAll(guessLikeList.getList());
                    adapter.setHouseList(houseList2);
                }
            }
            super.onPostExecute(guessLikeList);
        }
    }

    /**
     * This loads hot keywords for the current keyword. When hasHotTag is set and at least two come
     * back, topic rows are inserted into the house list.
     */
    private class KeywordSearchTask extends AsyncTask<Void, Void, ArrayList<KeywordInfo>> {

        @Override
        protected ArrayList<KeywordInfo> doInBackground(Void... params) {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("messagename", "esf_searchKeywords");
            paramMap.put("bu", "xf");
            paramMap.put("keyword", sift.keyword);
            paramMap.put("city", mCityName);

            ArrayList<KeywordInfo> tagList = null;
            try {
                tagList = ApiClient.getList(paramMap, "data", KeywordInfo.class, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return tagList;
        }

        @Override
        protected void onPostExecute(ArrayList<KeywordInfo> tagList) {
            super.onPostExecute(tagList);
            listPosition--;
            adapter.setLoadingCount(listPosition);

            if (tagList != null && tagList.size() > 0) {
                if(tagList.size() >= 2){
                    if(hasHotTag){
                        HouseInfo2 hotHouseInfo = new HouseInfo2();
                        hotHouseInfo.category = "hot";
                        // The same "hot" placeholder item marks the topic row. Inserting at index
                        // 5 requires houseList2 to hold at least 5 items, or add throws.
                        houseList2.add(5, hotHouseInfo);
                        if(tagList.size() >= 6 && hasFullPage){
                            // The second topic row needs at least 6 keywords and a list long
                            // enough to reach the topic section. Index 15 counts the row already
                            // inserted at 5.
                            houseList2.add(15, hotHouseInfo);
                        }

                        adapter.setHotKeywords(tagList);
                        adapter.setHouseList(houseList2);
                    }
                }
            }
        }
    }

    /**
     * 订阅
     */
    private class CommunityLoadTask extends AsyncTask<String, Void, SubscribeResult> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SubscribeResult doInBackground(String... params) {

            SubscribeResult commInfo = null;

            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("messagename", "informLoupanInfo");
            // Callers must pass at least 16 strings in this positional order. The indexes do not
            // follow the key order: 4–5 are subway line/station, 6–7 are district/commercial area,
            // 8 is the house type and 13 is the purpose.
            paramMap.put("UserId", params[0]);
            paramMap.put("UserName", params[1]);
            paramMap.put("Phone", params[2]);
            paramMap.put("City", params[3]);
            paramMap.put("Dist", params[6]);
            paramMap.put("Comarea", params[7]);
            paramMap.put("Subwayline", params[4]);
            paramMap.put("Subwaystation", params[5]);
            paramMap.put("SchoolType", params[9]);
            paramMap.put("SchoolName", params[10]);
            paramMap.put("PurPose", params[13]);
            paramMap.put("PriceInterval", params[11]);
            paramMap.put("PriceUnit", "元/平方米");
            paramMap.put("HouseType", params[8]);
            paramMap.put("AreaInterval", params[12]);

            paramMap.put("SubscribeType", params[14]);
            paramMap.put("Cid", params[15]);

            // 标识订阅来源移动端
            paramMap.put("mediumflag", "2");
            // 添加设备号参数
            paramMap.put("imei", mActivity.getSharedPreferences("device_information", Context.MODE_PRIVATE).getString("imei", ""));
            try {
                commInfo = ApiClient.getBean(paramMap, SubscribeResult.class, "xf", "sf2014.jsp");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return commInfo;
        }

        @Override
        protected void onPostExecute(SubscribeResult result) {
            super.onPostExecute(result);
            // A cancelled task shows no toast and leaves the button as it is.
            if (!isCancelled()) {
                if (result != null) {
                    // A user field of "None" means the subscription was rejected.
                    if ("None".equals(result.user)) {
                    	showToast("订阅失败");
                    } else {
                        // A non-empty message other than "保存成功" is shown as the server sent it.
                        // "保存成功" gets a fixed success text. Both cases grey out and disable the
                        // subscribe button. An empty message changes nothing.
                        if (!"".equals(result.message)
                                && !"保存成功".equals(result.message)) {
                        	showToast(result.message);
                            LogUtils.e("tester1:", "订阅成功通知我-!=保存成功 ");
                            correctTextView.setBackgroundResource(R.drawable.btn_baoming_n);
                            correctTextView.setTextColor(mContext.getResources().getColor(R.color.fleet_gray));
                            correctTextView.setClickable(false);
                            confirmed = false;
                        } else if (!"".equals(result.message)
                                && "保存成功".equals(result.message)) {
                        	showToast("您已订阅成功");
                        	LogUtils.e("tester1:", "订阅成功通知我-保存成功 ");
                            correctTextView.setBackgroundResource(R.drawable.btn_baoming_n);
                            correctTextView.setTextColor(mContext.getResources().getColor(R.color.fleet_gray));
                            correctTextView.setClickable(false);
                            confirmed = false;
                        }
                    }
                } else {
                	showToast("网络连接失败");
                }
            }
        }

    }

	/**
	    * 筛选二级页面查找找房师状态
	    */
	private class AgentCodeTask extends
			AsyncTask<String, Void, AgentStatus> {
		private String[] cityCodes = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}


		@Override
		protected AgentStatus doInBackground(String... params) {
			AgentStatus aStatus = null;
			// If either the code list or the login names are empty, the task returns null and
			// onPostExecute leaves the list untouched.
			if(StringUtils.isNullOrEmpty(params[0]) || StringUtils.isNullOrEmpty(params[1])) return null;
				HashMap<String, String> paramMap = new HashMap<String, String>();
				String erFangCodes = params[0];
				String loginName = params[1];
				// This keeps only the text before the last ";". For example, "1001;1002;" becomes
				// "1001;1002", which splits into two codes. Input without a trailing ";" loses its
				// final code, so "1001;1002" becomes "1001".
				int preIndex = erFangCodes.lastIndexOf(";");
				if(preIndex > -1){
					erFangCodes = erFangCodes.substring(0,preIndex);
				}
				preIndex = loginName.lastIndexOf(";");
				if(preIndex > -1){
					loginName = loginName.substring(0,preIndex);
				}
				cityCodes = erFangCodes.split(";");
				paramMap.put("city", cityName3);
				paramMap.put("zygwusername", loginName);
				paramMap.put("messagename", "getAgentStatus_newhouse");  //新房经纪人在线状态接口
				paramMap.put("type", "xf");
			try
			{
                aStatus = ApiClient.getBean(paramMap, AgentStatus.class  , "sc_tb" , false);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return aStatus;
		}

		@Override
		protected void onPostExecute(AgentStatus astatus) {

			super.onPostExecute(astatus);
			if (astatus != null )
			{
				try {
					String[] status = null;
					int preIndex = astatus.isOnline.indexOf(";");

					if(preIndex > -1){
						status = astatus.isOnline.split(";");
					} else {
						status = new String[] { astatus.isOnline };
					}
					// Statuses from an earlier response are cleared first, so only codes from this
					// response map to a status.
					extraParams.clear();
					for (int i = 0; i < status.length; i++) {
						// Each online status is paired by position with the newcode at the same
						// index, so cityCodes and status must line up. If the server returns more
						// statuses than codes, the index error is caught below and no status is
						// applied to the list.
						extraParams.put(cityCodes[i], status[i]);
					}
					// 将找房师状态转化添加到对应楼盘中
					for (int i = 0; i < cityCodes.length; i++) {
						// The scan runs from the end of the list and stops at the first match.
						// When one newcode appears more than once, only the last entry in
						// houseList2 gets the status.
						for (int j = houseList2.size() - 1; j >= 0; j--) {
							HouseInfo2 houseInfo = houseList2.get(j);
							if (StringUtils.isNullOrEmpty(houseInfo.newCode)) {
								continue;
							} else if (houseInfo.newCode.equals(cityCodes[i])) {
								houseInfo.isOnLine = extraParams
										.get(houseInfo.newCode);
								break;
							}
						}
					}
					adapter.setHouseList(houseList2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
}
