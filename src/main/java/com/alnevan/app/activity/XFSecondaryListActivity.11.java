package com.alnevan.app.activity;
import com.alnevan.app.activity.kgh.CurrentCity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.alnevan.app.R;
import com.alnevan.app.activity.adpater.HouseListAdapter;
import com.alnevan.app.activity.base.ActivityNavigator;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.activity.base.RequestBuilder;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.entity.HouseInfo2;
import com.alnevan.app.entity.ProjectInfo;
import com.alnevan.app.entity.SearchResult2;
import com.alnevan.app.entity.db.Comarea;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.utils.AppConfig;
import com.alnevan.app.utils.DistanceUtils;
import com.alnevan.app.utils.HouseJsonUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.view.NewNavigationBar;
import com.alnevan.app.view.RemoteImageView;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * New-home list screen.
 */
public class XFSecondaryListActivity extends FragmentBaseActivity implements
    View.OnLayoutChangeListener,
    NewNavigationBar.NavigationListener {

  static boolean isFlagSet;

  public static boolean adVisible = false;

  private NewNavigationBar top_bar;

  private TextView tv_list_empty_hint;

  private TextView tv_list_empty_hint2;

  private TextView tv_empty_tip;

  private TextView tv_empty_jiangxia;

  private TextView tv_empty_desc;

  private ScrollView sv_item_empty;

  private TextView tv_filter_result;

  View view;

  private ListView lv_esf;
  LayoutInflater inflater;
  private RemoteImageView head_recruit;
  private TextView tv_item_name;
  private TextView tv_price;
  private ImageView iv_distance;
  private TextView tv_distance;
  private TextView tv_xiaoqu;
  private TextView tv_character;
  private TextView tv_character2;
  private TextView tv_character3;
  private TextView tv_buildarea;
  private TextView tv_housetype;
  private TextView tv_price_unit;

  private LinearLayout ll_project_item;

  private String schoolName2;
  private String schoolId;

  public String pageId = "3385-8.4.0-新房电商列表页-android";
  public String from;
  private int selectedPosition;
  private ArrayList<PopMenuItem> menuItems = new ArrayList<>();
  private Boolean hasMore = false;

  public ArrayList<String> stringList;
  private Sift sift;
  private HouseListAdapter adapter;
  private List<Comarea> comareaList;
  private String keyword;
  private String cityName;
  private String railwayFlag;
  private boolean hasPageSource;
  private boolean isLocated;
  private boolean isDiscountMode;
  public List<HouseInfo2> houseList;
  String extraInfo;
  String extraType;
  public boolean isLoading;
  private ArrayList<ProjectInfo> cityList = new ArrayList<>();
  ArrayList<HouseInfo2> houseList2;
  protected int loadState;
  private Boolean hasFilter;
  public int listPosition;

  private boolean isQuickSearch;
  private boolean hasKeywordSearch;

  /**
   * 查询异步调用类
   */
  private class HouseLoadTask extends AsyncTask {

    /**
     * params are cast to Void[] and the result to SearchResult2. A failed request returns null,
     * which is passed to handleResult as is.
     */
    @Override
    protected Object doInBackground(Object[] params) {
      return fetchPage((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
      handleResult((SearchResult2) result);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Each load starts with the list shown and the empty view hidden, so stale empty state from
      // an earlier query goes away.
      lv_esf.setVisibility(View.VISIBLE);
      sv_item_empty.setVisibility(View.GONE);
      // 当网络请求之前，显示正在加载中...
      if (loadState == 1) {
        // 第一次进入时显示loading
        lv_esf.removeHeaderView(tv_empty_tip);
        lv_esf.removeHeaderView(tv_list_empty_hint2);
        showLoading();
      } else {
        loadPageData();
      }
      isLoading = true;
    }

    /**
     * 分页查询方法
     */
    protected SearchResult2<HouseInfo2> fetchPage(Void... params) {
      HashMap param = HouseJsonUtils.createBaseParams(4);
      // loadState doubles as the page number, so 1 means the first page.
      param.put("page", loadState + "");
      param.put("dianshang", "1");
      // hasFilter is a Boolean, so it must be set before this task runs; a null would throw when
      // unboxed.
      if (hasFilter) {
        param.put("iskuaishai", "1");
      } else {
        param.put("iskuaishai", "0");
      }
      param.put("correctcategory", "1");
      param.put("esfposition", "1");
      // AppConfig.locationCity must be non-null here. Searching within the located city adds a 5
      // distance limit.
      if (AppConfig.locationCity.equals(sift.city)) {
        param.put("distance", "5");// 附近搜索的指定距离
      }
      if ("1".equals(railwayFlag)) {
        param.put("israilway", "1");
      }
      // 总价且价格不限时
      if ("总价".equals(sift.siftpriceType) && !StringUtils.isNullOrEmpty(sift.price)
          && sift.price.contains("不限")) {
        param.put("ishxlowestprice", "1");
      }

      if (!StringUtils.isNullOrEmpty(schoolId)) {
        param.put("isxuequ", "1");
        if (!StringUtils.isNullOrEmpty(schoolName2) && !"不限".equals(schoolName2)) {
          if (!"0".equals(schoolId)) {
            param.put("schoolid", schoolId);
          } else {
            String ss = ActivityNavigator.getSchoolType(schoolName2);
            if (!StringUtils.isNullOrEmpty(ss)) {
              param.put("schooltype", ss);
            }
          }
        }
      }
      if (hasPageSource || isDiscountMode) {
        param.put("isqudao", "1");
        param.put("strSort", "dslist");
        // The first page (loadState == 1) is the only one that asks for insetdsmaxradbag.
        if (loadState == 1) {
          param.put("insetdsmaxradbag", "5");
        }
      }
      if (isLocated) {
        param.put("ishongbao", "1");
      }
      if (adVisible) {
        param.put("searchLocationInApp", "detail");
        param.put("shujuliu_ad_platform", "android");
      }
      param.put("AndroidPageFrom", "xflist");
      try {
        // Only an orderby of the form "x;dis" sorts by distance. A value with no ';' throws here
        // and the catch leaves the params unchanged. Outside "附近" this clears strSort, including
        // the "dslist" set above, so this step must stay after that one.
        if(!StringUtils.isNullOrEmpty(sift.orderby)&&"dis".equals(sift.orderby.split(";")[1])){//距离
          if(!"附近".equals(sift.district)){
            param.put("strSort", "");
          }
        }
      }catch (Exception ex){
      }
      // Tracking runs before "quick_list" is written below, so it sees searchLocationInApp as it
      // was (for example "detail" when adVisible).
      if(isQuickSearch || hasKeywordSearch) {
        trackSearch(param);
      }

      if(isQuickSearch) {
        param.put("searchLocationInApp", "quick_list");
        // Reset after one request, so only the first page sent after a quick search carries
        // "quick_list".
        isQuickSearch = false;
      }
      try {
        SearchResult2<HouseInfo2> resul = ApiClient.getSearchResult(param,"hit", HouseInfo2.class, "xf", "sfservice.jsp");
        return resul;
      } catch (Exception e) {
        e.printStackTrace();
      }

      return null;
    }
  }

  /**
   * Looks up new-home projects matching sift.keyword (page 1, 20 per page) and shows at most three
   * of them as clickable rows.
   */
  private class DistrictLoadTask extends AsyncTask<Void, Integer, SearchResult2<ProjectInfo>> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected SearchResult2<ProjectInfo> doInBackground(Void... params) {
      HashMap<String,String> param = new HashMap<>();
      param.put("messagename", "lplist");
      param.put("maptype", "baidu");
      param.put("city",CurrentCity.getCityName());
      param.put("isKeyWord","isKeyWord");
      param.put("pagesize", "20");
      param.put("page","1");
      param.put("keyword",sift.keyword);
      SearchResult2<ProjectInfo> result = null;
      try {
        result = ApiClient.getSearchResult(param, "houseinfo", ProjectInfo.class, null, null);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return result;
    }

    @Override
    protected void onPostExecute(SearchResult2<ProjectInfo> result) {
      super.onPostExecute(result);
      if(result!=null) {
        if (result.getList() != null && result.getList().size() > 0) {
          selectedPosition = Integer.parseInt(result.allcount);
          if(!StringUtils.isNullOrEmpty(""+selectedPosition)&&!StringUtils.isNullOrEmpty(sift.keyword)) {
            if (selectedPosition != 0) {
              tv_empty_tip.setText("没有找到“" + sift.keyword + "”的新房楼盘");
              tv_list_empty_hint2.setText("为您推荐符合条件的二手房");
              tv_list_empty_hint2.setPadding(10, 0, 10, 10);
            }
          }
          ll_project_item.removeAllViews();
          cityList = result.getList();
          for(int i=0;i<result.getList().size();i++){
            View view= LayoutInflater.from(mContext).inflate(R.layout.ll_item_choice, null);
            head_recruit= (RemoteImageView) view.findViewById(R.id.riv_image);
            tv_item_name=(TextView) view.findViewById(R.id.tv_title);
            tv_price=(TextView) view.findViewById(R.id.tv_price);
            tv_buildarea=(TextView) view.findViewById(R.id.tv_buildarea);
            tv_housetype=(TextView) view.findViewById(R.id.tv_housetype);
            tv_price_unit=(TextView) view.findViewById(R.id.tv_price_unit);
            iv_distance=(ImageView) view.findViewById(R.id.iv_distance);
            tv_distance=(TextView) view.findViewById(R.id.tv_distance);
            tv_xiaoqu=(TextView) view.findViewById(R.id.tv_xiaoqu);
            tv_character=(TextView) view.findViewById(R.id.tv_character);
            tv_character2=(TextView) view.findViewById(R.id.tv_character2);
            tv_character3=(TextView) view.findViewById(R.id.tv_character3);

            String defaultpath = StringUtils.resizeImageUrl(result.getList().get(i).coverimg, 200, 150,true);
            head_recruit.loadImage(
                defaultpath,
                R.drawable.image_loding, null);
            tv_item_name.setText(""+result.getList().get(i).projname);
            tv_price.setText(StringUtils.formatPrice(result.getList().get(i).price,".")+"元/平");
            // Both branches keep the district-comarea label to one line.
            if (Build.VERSION.SDK_INT >= 21) {
              tv_buildarea.setMaxLines(1);
            }else{
              tv_buildarea.setSingleLine(true);
            }
            tv_buildarea.setText(result.getList().get(i).district+"-"+result.getList().get(i).comarea);
            tv_price_unit.setText("");
            if(!StringUtils.isNullOrEmpty(result.getList().get(i).finishdate)) {
              // The year is the part of finishdate before the first '-'. For example, "2015-06-30"
              // shows as "purpose  2015年建造".
              tv_xiaoqu.setText(result.getList().get(i).purpose+"  "+result.getList().get(i).finishdate.split("-")[0]+"年建造");
            }else {
              tv_xiaoqu.setText(result.getList().get(i).purpose);
            }
            if(!StringUtils.isNullOrEmpty(AppConfig.locationCity)&&!StringUtils.isNullOrEmpty(CurrentCity.getCityName())) {
              // Distance is shown only when the located city is the current city and both
              // coordinates are present. Otherwise the distance icon and text are hidden.
              if (AppConfig.locationCity.equals(CurrentCity.getCityName()) && !StringUtils.isNullOrEmpty(AppConfig.locationX)&& !StringUtils.isNullOrEmpty(AppConfig.locationY)) {
                tv_distance.setText(DistanceUtils.getDistanceText(AppConfig.locationX,
                    AppConfig.locationY, result.getList().get(i).coordx, result.getList().get(i).coordy));
                tv_distance.setVisibility(View.VISIBLE);
                iv_distance.setVisibility(View.VISIBLE);
              } else {
                tv_distance.setVisibility(View.GONE);
                iv_distance.setVisibility(View.GONE);
              }
            }else {
              tv_distance.setVisibility(View.GONE);
              iv_distance.setVisibility(View.GONE);
            }
            // The listener reads cityList when clicked. cityList was set to this result's list
            // above, so position indexes the same rows.
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                isFlagSet = true;
                ProjectInfo projectInfo = cityList
                    .get(position);
                // The typed keyword is kept in keyword before sift.keyword is replaced by the
                // project name. The search is then reopened as "esf" with request code 9.
                keyword = sift.keyword;
                sift.keyword = projectInfo.projname;
                Intent intent = new Intent();
                sift.type = "esf";
                intent.putExtra("sift",sift);
                intent.putExtra("type",1);
                startActivityForResult(intent, 9);
              }
            });

            ll_project_item.addView(view);
            // Limits the rows to three. After the row at i == 2, i jumps to the list size and the
            // loop ends, so the i > 2 break is never reached.
            if(i>2){
              break;
            }
            if((i+1)==3){
              i=result.getList().size();
            }
          }
          tv_list_empty_hint.setVisibility(View.GONE);
        }else{
          // hasMore is also set when the request failed or matched no projects. Either way the
          // empty hint is shown below.
          hasMore = true;
        }
      }else {
        hasMore = true;
      }
      if (comareaList != null && comareaList.size() > 0) {
        top_bar.showSearchViews();
      }
      // When projects were found, the list is hidden and the scroll view holding the project rows
      // is shown.
      if (!hasMore) {
        tv_list_empty_hint.setVisibility(View.GONE);
        tv_empty_jiangxia.setVisibility(View.GONE);
        tv_empty_desc.setVisibility(View.GONE);
        lv_esf.setVisibility(View.GONE);
        sv_item_empty.setVisibility(View.VISIBLE);
      } else {
        tv_list_empty_hint.setVisibility(View.VISIBLE);
      }
      // Runs whether or not the lookup succeeded.
      loadExtraData();
    }
  }

  /**
   * Loads the recommended listings shown after the main results. Each one is appended to
   * houseList2.
   */
  private class HouseLoadTask2 extends AsyncTask<Void, Void, SearchResult2<HouseInfo2>> {

    @Override
    protected SearchResult2<HouseInfo2> doInBackground(Void... params1) {
      HashMap<String, String> params = RequestBuilder.buildListParams(sift, "1");
      if(AppConfig.locationCity.equals(sift.city) ){
        params.put("distance","5");//附近搜索的指定距离
      }
      params.put("hxpricerange","[0,0]");
      if ("1".equals(railwayFlag)) {
        params.put("israilway", "1");
      }
      // 总价且价格不限时
      if ("总价".equals(sift.siftpriceType) && !StringUtils.isNullOrEmpty(sift.price)&& sift.price.contains("不限")){
        params.put("ishxlowestprice","1");
      }
      params.put("strPrice", "9999999999,9999999999");

      if ("push".equals(from)) {
        StringUtils.appendPushParams(params);
      }

      if (!StringUtils.isNullOrEmpty(schoolId)) {
        params.put("isxuequ", "1");
        if(!StringUtils.isNullOrEmpty(schoolName2)&&!"不限".equals(schoolName2)) {
          if(!"0".equals(schoolId)){
            params.put("schoolid", schoolId);
          }else {
            String ss = ActivityNavigator.getSchoolType(schoolName2);
            if(!StringUtils.isNullOrEmpty(ss)){
              params.put("schooltype", ss);
            }
          }
        }
      }
      if(!StringUtils.isNullOrEmpty(cityName)){//优惠
        params.put("isyouhui",cityName);
      }
      if(isQuickSearch) {
        params.put("searchLocationInApp", "quick_list");
        // Reset on the background thread, so a later request in either task no longer sends
        // "quick_list".
        isQuickSearch = false;
      }
      params.put("AndroidPageFrom", "xflist");
      params.put("isShowZhidingAD","0");
      try {
        if(!StringUtils.isNullOrEmpty(sift.orderby)&&"dis".equals(sift.orderby.split(";")[1])){//距离
          if(!"附近".equals(sift.district)){
            params.put("strSort", "");
          }
        }
      }catch (Exception ex){
      }

      SearchResult2<HouseInfo2> result = null;
      try {
        result = ApiClient.getSearchResult(params,"hit", HouseInfo2.class,"xf","sfservice.jsp");
      } catch (Exception e) {
        e.printStackTrace();
      }
      return result;
    }
    @Override
    protected void onPostExecute(SearchResult2<HouseInfo2> searchResult2) {
      super.onPostExecute(searchResult2);
      // Decremented whenever a result arrives, including a null one.
      listPosition--;
      adapter.setListPosition(listPosition);
      if(searchResult2!=null){
        if(searchResult2.getList()!=null&&searchResult2.getList().size()>0){
          // The first recommended item is tagged "待售楼盘" so the adapter can label where that group
          // starts.
          searchResult2.getList().get(0).category = "待售楼盘";
        }
        houseList = searchResult2.getList();
        // The recommend count is this response's size, while the recommend list is everything in
        // houseList2 so far. houseList2 must be non-null before this runs.
        adapter.setRecommendCount(houseList.size());
        houseList2.addAll(searchResult2.getList());
        adapter.setRecommendList(houseList2);
      }
    }
  }

}
