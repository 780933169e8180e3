/*
 * Shows a location shared in chat on a Baidu map, with a marker at the target point, the place
 * name and address, and the device's own position. onCreate reads the "targetLL" and "place"
 * extras first, then builds the views and the map, which starts a location client. That client's
 * listener stores the current coordinates, centers the map and then stops the client. The stored
 * current and target coordinates feed the recenter button, the in-app driving route search and the
 * hand-off to the external Baidu Map app. routeShown and routeOverlays are shared between the
 * route result callback and the popup toggle that draws or removes routes.
 */
package com.alnevan.app.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatPositionInfoActivity extends Activity implements OnClickListener {
	private TextView backView, resetPointView, lookRouteView;
	
	private MapView mapView;
	private TextView placeView, addressView;
	
	private BaiduMap baiduMap;
	private LocationClient locationClient;
	private RoutePlanSearch routePlanSearch = null;
	
	/**
	 * Current coordinates stay 0 until the first location fix arrives, so a recenter or route
	 * request made before then uses 0,0; target coordinates stay 0 when the extra lacks two usable
	 * parts.
	 */
	private double currentLatitude, currentLongitude;
	private double targetLatitude, targetLongitude;
	
	private Context context;
	private String placeText;
	
	/**
	 * Set once a driving route result has been drawn; the popup reads it to label its first item
	 * and to choose between searching and removing.
	 */
	private boolean routeShown = false;
	private List<DrivingRouteOverlay> routeOverlays = new ArrayList<DrivingRouteOverlay>();
	
	private BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			if (location == null || location.getLocType() == BDLocation.TypeServerError) {
				// Null results and server errors are ignored without stopping the client, so a
				// later scan can still deliver a usable fix.
				return;
			}

			currentLatitude = location.getLatitude();
			currentLongitude = location.getLongitude();

			MyLocationData locationData = new MyLocationData.Builder()
					.accuracy(0) // 设置定位数据的精度信息
					.direction(0) // 设置方向信息
					.latitude(location.getLatitude())
					.longitude(location.getLongitude())
					.build();
			baiduMap.setMyLocationData(locationData);

			// The target wins only when both its coordinates are nonzero, and then zoom is set to
			// 15; otherwise the map centers on the device without changing zoom.
			if (targetLatitude != 0 && targetLongitude != 0) {
				// 根据目的地定位
				LatLng cenpt = new LatLng(targetLatitude, targetLongitude);
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(cenpt).zoom(15);
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
			} else {
				// 根据当前位置定位
				LatLng cenpt = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(cenpt);
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
			}

			// Stopping after the first usable fix gives one centering per start instead of a
			// recenter every 5000 ms scan; onResume starts the client again.
			if (locationClient.isStarted()) {
				locationClient.stop();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_position_info);
		context = this;
		
		// Must run before initViews and initMap, which read placeText and the target coordinates.
		loadIntentExtras();
		
		initViews();
		initMap();
		bindClickListeners();
	}
	
	private void loadIntentExtras() {
		// Expects "longitude;latitude", e.g. "116.40;39.91" gives targetLongitude 116.40 and
		// targetLatitude 39.91; parts beyond the second are ignored, and an empty part leaves both
		// at 0.
		String targetLL = getIntent().getStringExtra("targetLL");
		String[] targetLLs = targetLL.split(";");
		if (targetLLs.length > 1) {
			if (!StringUtils.isEmpty(targetLLs[0]) && !StringUtils.isEmpty(targetLLs[1])) {
				targetLongitude = Double.parseDouble(targetLLs[0]);
				targetLatitude = Double.parseDouble(targetLLs[1]);
			}
		}
		
		placeText = getIntent().getStringExtra("place");
	}
	
	private void initViews() {
		backView = (TextView) findViewById(R.id.tv_back);
		resetPointView = (TextView) findViewById(R.id.tv_reset_point);
		lookRouteView = (TextView) findViewById(R.id.tv_look_route);
		
		mapView = (MapView) findViewById(R.id.map_view_position_info);
		mapView.showScaleControl(false);
		
		placeView = (TextView) findViewById(R.id.tv_place);
		addressView = (TextView) findViewById(R.id.tv_address);
		
		// Splits "place;address", e.g. "Cafe;Main St 5" shows "Cafe" and "Main St 5"; a null or
		// empty text, or one without a second part such as "Cafe" or "Cafe;" (String.split drops
		// trailing empty strings), shows the "[位置]" label and a blank address.
		String[] placeTexts = new String[0];
		if (!StringUtils.isEmpty(placeText)) {
			placeTexts = placeText.split(";");	
		}
		if (!StringUtils.isEmpty(placeText) && placeTexts.length > 1) {
			String place = StringUtils.isEmpty(placeTexts[0]) ? "" : placeTexts[0];
			placeView.setText(place);
			String address = StringUtils.isEmpty(placeTexts[1]) ? "" : placeTexts[1];
			addressView.setText(address);
		} else {
			placeView.setText("[位置]");
			addressView.setText("");
		}
	}
	
	private void initMap() {
		// 隐藏地图缩放控件
		hideZoomControls();
		
		baiduMap = mapView.getMap();
		
		BitmapDescriptor markIcon = BitmapDescriptorFactory.fromResource(R.drawable.chat_location_poi);
		LatLng ll = new LatLng(targetLatitude, targetLongitude);
		MarkerOptions builder = new MarkerOptions().icon(markIcon).position(ll).zIndex(15);
		baiduMap.addOverlay(builder);
		// 设置地图缩放级别
		baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));
		
		// Enables the my-location layer that setMyLocationData in the listener draws into.
		baiduMap.setMyLocationEnabled(true);
		
		routePlanSearch = RoutePlanSearch.newInstance();
		routePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
			@Override
			public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
			}
			
			@Override
			public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
			}
			
			@Override
			public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
			}
			
			@Override
			public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
				// Results arrive asynchronously after drivingSearch in the popup. When there are
				// several lines, each gets its own overlay and zooms to its own span in turn, so
				// the last one drawn sets the final view. A single line's overlay also becomes the
				// map's marker click listener. A successful result with no lines draws nothing and
				// leaves routeShown as it was.
				if (drivingRouteResult != null && drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
					if (drivingRouteResult.getRouteLines().size() > 1) {
						for (DrivingRouteLine r : drivingRouteResult.getRouteLines()) {
							DrivingRouteOverlay tempOverlay = new DrivingRouteOverlay(baiduMap);
							tempOverlay.setData(r);
							tempOverlay.addToMap();
							tempOverlay.zoomToSpan();
							routeOverlays.add(tempOverlay);
						}
						
						routeShown = true;
					} else if (drivingRouteResult.getRouteLines().size() == 1) {
						DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
						baiduMap.setOnMarkerClickListener(overlay);
						overlay.setData(drivingRouteResult.getRouteLines().get(0));
						overlay.addToMap();
						overlay.zoomToSpan();
						routeOverlays.add(overlay);
						
						routeShown = true;
					}
				} else {
					ToastUtils.showToast(context, "抱歉，未找到结果!");
					// Cleared on failure so the next popup offers a search again.
					routeShown = false;
				}
			}
			
			@Override
			public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
			}
			
			@Override
			public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
			}
		});

		startLocation();
	}
	
	/**
	 * 隐藏缩放控件 
	 */
	private void hideZoomControls() {
		// Only direct children of the MapView are checked; the first ZoomControls found is hidden,
		// and nothing happens if there is none.
		int childCount = mapView.getChildCount();
		View zoom = null;
		for (int i = 0; i < childCount; i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		
		if (zoom != null) {
			zoom.setVisibility(View.GONE);
		}
	}
	
	private void bindClickListeners() {
		backView.setOnClickListener(this);
		resetPointView.setOnClickListener(this);
		lookRouteView.setOnClickListener(this);
	}

	public void startLocation() {
		MyLocationConfiguration.LocationMode currentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// NORMAL mode draws the device position without making the map follow it; true enables the
		// direction indicator and null keeps the default icon.
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(currentMode, true, null));

		// A new client is created on each call, and the listener field is registered with it so
		// fixes reach onReceiveLocation.
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true); // 返回的定位结果包含手机机头的方向
		
		locationClient.setLocOption(option);
		locationClient.start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.tv_reset_point:
			// Recenters on the last stored fix, keeping the current zoom.
			LatLng cenpt = new LatLng(currentLatitude, currentLongitude);
			MapStatus.Builder builder = new MapStatus.Builder();
			builder.target(cenpt);
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
			break;
		case R.id.tv_look_route:
			showRoutePopup();
			break;
		default :
			break;
		}
	}
	
	/**
	 * 弹出查看地图选择项
	 */
	private void showRoutePopup() {
		View popupView = LayoutInflater.from(ChatPositionInfoActivity.this).inflate(R.layout.popup_chat_position_info, null);
		final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView showRouteView = (TextView) popupView.findViewById(R.id.tv_show_route);
		TextView openBaiduView = (TextView) popupView.findViewById(R.id.tv_open_bdmap);
		TextView cancelView = (TextView) popupView.findViewById(R.id.tv_cancel);
		
		// The label reflects routeShown at the moment the popup opens and is not updated while it
		// is shown.
		showRouteView.setText(routeShown ? "隐藏路线" : "显示路线");
		
		showRouteView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Showing starts an asynchronous search from current to target that favors the
				// shortest time; routeShown changes only when the result callback runs.
				if (!routeShown) {
					DrivingRoutePlanOption drivingOption = new DrivingRoutePlanOption();
					PlanNode from = PlanNode.withLocation(new LatLng(currentLatitude, currentLongitude));
					PlanNode to = PlanNode.withLocation(new LatLng(targetLatitude, targetLongitude));
					drivingOption.from(from).to(to);
					drivingOption.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST);
					routePlanSearch.drivingSearch(drivingOption);

					popupWindow.dismiss();
				} else if (routeOverlays.size() > 0) {
					for (DrivingRouteOverlay tempOverlay : routeOverlays) {
						tempOverlay.removeFromMap();
					}
					routeOverlays.clear();
					routeShown = false;
					
					popupWindow.dismiss();
				}
			}
		});
		openBaiduView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RouteParaOption paraOption = new RouteParaOption()
						.startPoint(new LatLng(currentLatitude, currentLongitude))
						.endPoint(new LatLng(targetLatitude, targetLongitude));
				// Any exception while opening the external app is caught, logged and reported in a
				// toast, and the popup is dismissed either way.
				try {
					BaiduMapRoutePlan.openBaiduMapDrivingRoute(paraOption, context);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToast(context, "打开百度地图出现异常!");
				}

				popupWindow.dismiss();
			}
		});
		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		// Giving the popup a background drawable and focus lets a tap outside it or the back key
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		// Anchored full width to the bottom of the root layout.
		popupWindow.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();

		// The listener stops the client after each fix, so restarting here fetches a fresh
		// position and recenters each time the screen comes back.
		if (locationClient != null) {
			locationClient.start();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (locationClient != null) {
			locationClient.stop();
		}
		mapView.onDestroy();
		super.onDestroy();

		// Unregistering keeps late fixes from reaching onReceiveLocation, which uses baiduMap,
		// after that reference is set to null below.
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stop();
		}

		// Releases the route search and turns off the my-location layer before the map reference
		// is dropped.
		routePlanSearch.destroy();
		
		baiduMap.setMyLocationEnabled(false);
		baiduMap = null;
	}

	@Override
	public void onBackPressed() {
		// Uses the same exit animation as the back button in the layout.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
}
