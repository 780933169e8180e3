/*
 * Builds a bottom bar of guide buttons whose visibility and labels come from a server
 * configuration. Each constructor inflates the layout, derives an analytics label from the host
 * activity's class name, binds click handlers and runs ConfigTask on the shared thread pool. The
 * task sends the device id and city off the UI thread. onPostExecute stores the semicolon- and
 * comma-separated config, parses it into guideMap and calls updateViews. Clicks record analytics
 * events and start activities.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.alnevan.app.R;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.CKghApp;
import com.alnevan.app.entity.ConditionResult;
import com.alnevan.app.entity.db.CityInfo;
import com.alnevan.app.activity.kgh.CurrentCity;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.usertrack.FUTAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 新房列表底部导购栏
 * 
 * 
 * */
public class XFListBottomView extends LinearLayout implements
		View.OnClickListener {
	private Context context;

	private RadioButton huxingRadio;
	private CheckBox faxianCheck;
	private RadioButton wdesfRadio;
	private RadioButton kftRadio;
	private RadioButton dongtaiRadio;
	private RadioButton newHouseRadio;
	private RelativeLayout kftLayout;
	
	//统计参数
	private String analyticsName="";
	/**
	 * Starts as a single space so every contains check in updateViews is false and the optional
	 * buttons stay hidden until a config arrives.
	 */
	private String configValue = " ";
	private String activityName;
	private CityInfo cityInfo;
	private String city;
	//预告标示值
	private String trailerType;
	//导购配置
	private String guide;
	/**
	 * Set after the first task finishes, even when it returns no result; until then the guide
	 * checkbox keeps its toggled state.
	 */
	private Boolean dataLoaded = false;

	//映射
	private HashMap<String,String> guideMap;


	public XFListBottomView(Context context) {
		super(context);
		
		init(context);
		bindListeners();
		ConfigTask task=new ConfigTask();
		//用线程池，条件的值放到线程
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public XFListBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		bindListeners();
		ConfigTask task=new ConfigTask();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(
				R.layout.xf_bottom_choose, this,true);
		// Must run before setAnalytiscNameLocal, which picks the label from this name.
		activityName=getRunningActivityName();

		setAnalytiscNameLocal(activityName);
		huxingRadio = (RadioButton) findViewById(R.id.rb_huxingzhaofang);
		faxianCheck = (CheckBox) findViewById(R.id.rb_faxian);
		wdesfRadio = (RadioButton) findViewById(R.id.rb_wdesf);
		kftRadio = (RadioButton) findViewById(R.id.rb_kft);

		kftLayout=(RelativeLayout)findViewById(R.id.rl_kft);
		dongtaiRadio = (RadioButton) findViewById(R.id.rb_dongtai);
		newHouseRadio=(RadioButton) findViewById(R.id.rb_xinkailoupan);
	}

	private void bindListeners() {
		faxianCheck.setOnClickListener(clickListener);
		wdesfRadio.setOnClickListener(clickListener);
		kftRadio.setOnClickListener(clickListener);
		huxingRadio.setOnClickListener(clickListener);
		dongtaiRadio.setOnClickListener(clickListener);
		newHouseRadio.setOnClickListener(clickListener);
	}


	/**
	 * guideMap is only read in branches that need a key in configValue, and onPostExecute sets
	 * that value just before parseGuide fills the map. On the layout-search page its own button
	 * stays hidden; elsewhere "latest" wins over "huxingSearch", and "kft" wins over
	 * "housesNewDynamic". Matching is by substring of the raw config text.
	 */
	public void updateViews() {
		//设置当前页面的布局
		if("XFHuXingSearchListActivity".equals(activityName)){
			if(configValue.contains("latest")){
				newHouseRadio.setVisibility(VISIBLE);
				newHouseRadio.setText(guideMap.get("latest"));
				huxingRadio.setVisibility(GONE);
			}else{
				newHouseRadio.setVisibility(GONE);
				huxingRadio.setVisibility(GONE);
			}
		}else{
			if(configValue.contains("latest")){
				newHouseRadio.setVisibility(View.VISIBLE);
				newHouseRadio.setText(guideMap.get("latest"));
				huxingRadio.setVisibility(View.GONE);
			}else if(configValue.contains("huxingSearch")){
				newHouseRadio.setVisibility(View.GONE);
				huxingRadio.setVisibility(View.VISIBLE);
				huxingRadio.setText(guideMap.get("huxingSearch"));
			}else{
				newHouseRadio.setVisibility(View.GONE);
				huxingRadio.setVisibility(View.GONE);
			}
		}



		if (configValue.contains("kft")){
			dongtaiRadio.setVisibility(View.GONE);
			kftLayout.setVisibility(View.VISIBLE);
			kftRadio.setText(guideMap.get("kft"));
		}else if (configValue.contains("housesNewDynamic")){
			dongtaiRadio.setVisibility(View.VISIBLE);
			dongtaiRadio.setText(guideMap.get("housesNewDynamic"));
			kftLayout.setVisibility(View.GONE);
		}else {
			dongtaiRadio.setVisibility(View.GONE);
			kftLayout.setVisibility(View.GONE);
		}
	}

	//点击处理
	View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {

			case R.id.rb_xinkailoupan:
			case R.id.rb_wdesf:
				trackClick("固底-新开楼盘-","");
				AnalyticsTracker.trackEvent(analyticsName,"点击","新开楼盘");
				// trailerType "1" adds trailerType 1 with date 0, "2" adds trailerType 1 with date
				// 1, and any other value adds neither extra.
				Intent intent=new Intent();
				intent.putExtra("isOnlyMonth",true);
				//添加新房筛选的参数
				if(!StringUtils.isEmpty(trailerType) && "1".equals(trailerType)){
					intent.putExtra("trailerType",1);
					intent.putExtra("date",0);
				}else if(!StringUtils.isEmpty(trailerType) && "2".equals(trailerType)){
					intent.putExtra("trailerType",1);
					intent.putExtra("date",1);
				}
				context.startActivity(intent);
				break;
			case R.id.rb_huxingzhaofang:
				trackClick("固底-户型找房-","");
				AnalyticsTracker.trackEvent(analyticsName,"点击","户型找房");
				//户型找房
				CKghApp.getInstance().resetSift();
				// The shared filter has just been reset, so the next screen sees a fresh filter
				// with type "xf".
				CKghApp.getInstance().getSift().type = "xf";
				Intent intent1=new Intent();
				context.startActivity(intent1);
				break;
			case R.id.rb_faxian:
				trackClick("固底-导购-","");
				AnalyticsTracker.trackEvent(analyticsName,"点击","导购");
				// Once config has loaded, the checkbox is unchecked again at once, so it acts as a
				// button rather than a toggle.
				if(dataLoaded){
					faxianCheck.setChecked(false);
					resetFaxian();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
	}
	/**
	 * Other names leave analyticsName at its empty default.
	 */
	public void setAnalytiscNameLocal(String activityName){
		if("XFListActivity".equals(activityName)){
			analyticsName="3385-8.5.2-新房列表-android";
		}else if("XFSecondaryListActivity".equals(activityName)){
			analyticsName="3385-8.5.2-新房电商列表-android";
		}else if("XFXueQuSearchActivity".equals(activityName)){
			analyticsName="3385-8.5.2-学校找房列表-android";
		}else if("XFHuXingSearchListActivity".equals(activityName)){
			analyticsName="3385-8.5.2-户型找房列表-android";
		}
	}

	/**
	 * FUNCTION:获取当前运行Activity名称
	 * @return Activity的简单类名
	 */
	public String getRunningActivityName(){
		// Relies on the default toString form package.Class@hash: "com.x.XFListActivity@1a2b"
		// yields "XFListActivity".
		String contextString=getContext().toString();
		return contextString.substring(contextString.lastIndexOf(".")+1,contextString.indexOf("@"));
	}
	/**
	 * 重置导购
	 */
	public void resetFaxian(){
	}


	/**
	 * Shared across calls and cleared at the start of each trackClick.
	 */
	private HashMap analyticsParams = new HashMap();

	/**
	 * @param key     key
	 * @param keyname 参数，格式为 key,value;key,value
	 *                FUNCTION:单击事件统计
	 */
	public void trackClick(String key, String keyname) {
		// keyname "a,1;b,2" gives {a=1, b=2}, and each pair needs a comma or kk[1] throws. The
		// callers shown pass "", so their events go out with an empty map.
		analyticsParams.clear();
		if (!StringUtils.isEmpty(keyname)) {
			String keyarray[] = keyname.split(";");
			for (int i = 0; i < keyarray.length; i++) {
				String temp = keyarray[i];
				String kk[] = temp.split(",");
				System.out.println("Key: " + kk[0] + " Value: " + kk[1]);
				analyticsParams.put(kk[0], kk[1]);
			}
		}
		FUTAnalytics.recordEvent(key, analyticsParams);
	}

	/**
	 * Builds a fresh map on each call, and null gives an empty map. An entry without a comma
	 * throws, and the catch keeps the pairs parsed before it.
	 */
	public void parseGuide(String config){
		//huxingSearch,户型找房;latest,最新开盘
		guideMap=new HashMap<String, String>();
		if(config!=null){
			try {
				//配置数据
				String configs[]=config.split(";");
				for(int i=0;i<configs.length;i++){
					String temp=configs[i];
					guideMap.put(temp.split(",")[0], temp.split(",")[1]);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Starts another fetch; each constructor has already started one.
	 */
	public void loadConfig(){
		ConfigTask task=new ConfigTask();
		//用线程池，条件的值放到线程
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private class ConfigTask extends AsyncTask<Void, Void, ConditionResult> {

		/**
		 * Runs on a pool thread; any exception is printed and leaves the result null.
		 */
		@Override
		protected ConditionResult doInBackground(Void... params) {
			ConditionResult obj = null;
			try {
				Map<String, String> paramMap2 = new HashMap<String, String>();
				paramMap2.put("messagename", "userXFSearchCondition");

				SharedPreferences settings = context.getSharedPreferences("device_information", Context.MODE_PRIVATE);
				// The device id is cached in preferences. Only when the cached value is empty is
				// it read from TelephonyManager and saved, and commit writes synchronously on this
				// background thread.
				String imei = settings.getString("imei", "");
				if (StringUtils.isEmpty(imei)) {
					TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					imei = mTm.getDeviceId();
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("imei", imei);
					editor.commit();
				}

				paramMap2.put("imei", imei);
				cityInfo = CKghApp.getInstance().getCityManager().getCityInfo();
				// An empty city name falls back to the current city.
				if (StringUtils.isEmpty(cityInfo.cn_city)) {
					city = CurrentCity.getCityName();
				} else {
					city = cityInfo.cn_city;
				}
				paramMap2.put("city", city);
				obj = ApiClient.post(paramMap2,
						ConditionResult.class, "xf", "sf2014.jsp");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return obj;
		}

		@Override
		protected void onPostExecute(ConditionResult result) {
			super.onPostExecute(result);
			// A null result or empty value leaves the previous configValue in place, but
			// updateViews still runs and dataLoaded still becomes true.
			if (result != null && !StringUtils.isEmpty(result.value)) {
				configValue = result.value;
				parseGuide(configValue);
				trailerType=result.trailerType;
				guide = result.guide;
				if(!StringUtils.isEmpty(guide)){
					faxianCheck.setText(guide);
				}
			}
			//刷新界面
			updateViews();
			dataLoaded = true;
		}
	}
}
