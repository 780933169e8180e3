/*
 * Shows one coordinate passed in by the caller on a Baidu map with a labelled marker, and zooms to
 * it once the map has loaded. onCreate reads the extras into a LatLng before the views are looked
 * up and the marker is drawn, and the activity forwards pause, resume and destroy to the MapView.
 */
package com.alnevan.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.AnalyticsTracker;

public class ChatVideoLookPosition extends Activity implements BaiduMap.OnMapLoadedCallback {

	MapView mapView;

	TextView headerText;

	Button backButton;

	String longitudeText; // 经度
	String latitudeText; // 纬度
	LatLng position;	//点坐标

	CKghApp app;
	BitmapDescriptor markerIcon;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initContent();
		readIntentExtras();
		findViews();
		showPosition();
		bindBackButton();

		AnalyticsTracker.trackPage("3385-4.4.1-查看视频位置页");
	}

	private void initContent() {
		app = CKghApp.getInstance();
		setContentView(R.layout.chat_video_look_map);
	}

	/**
	 * 获取intent参数
	 */
	private void readIntentExtras() {
		Intent intent = this.getIntent();
		// Extra x is the longitude and y the latitude; if either is empty, position stays null and
		// the map shows no marker and no zoom.
		longitudeText = intent.getStringExtra("x");
		latitudeText = intent.getStringExtra("y");
		if (!StringUtils.isEmpty(longitudeText) && !StringUtils.isEmpty(latitudeText)) {
			// LatLng takes latitude first, so the extras are passed in reverse order.
			position = new LatLng(Double.parseDouble(latitudeText), Double.parseDouble(longitudeText));
		}
	}

	/**
	 * 找实例
	 */
	private void findViews() {
		backButton = (Button) findViewById(R.id.btn_back);
		headerText = (TextView) findViewById(R.id.tv_header);
		mapView = (MapView) findViewById(R.id.mapView);
		// Registers this activity so onMapLoaded can zoom once the map is ready.
		mapView.getMap().setOnMapLoadedCallback(this);
		findViewById(R.id.btn_right1).setVisibility(View.INVISIBLE);
	}

	/**
	 * 绑定返回按钮
	 */
	private void bindBackButton() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 在地图上显示坐标
	 */
	private void showPosition() {
		if (position != null) {
			addMarker(position,R.drawable.bg_poi);
		}
		headerText.setText("查看位置");
	}

	@Override
	protected void onDestroy() {
		mapView.removeAllViews();
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
		// Releases the marker bitmap made in addMarker, if one was made.
		if (markerIcon != null) {
			markerIcon.recycle();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		CKghApp.getInstance().onStartActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		CKghApp.getInstance().onStopActivity();
	}

	/**
	 * 画点标识
	 * 
	 * @param p
	 */
	private void addMarker(LatLng p, int markerResid) {
		// The label is built as a Button and rendered into a bitmap icon by fromView; the
		// descriptor is kept in markerIcon so onDestroy can recycle it.
		Button btn = new Button(this);
		btn.setTextSize(12);
		btn.setTextColor(Color.WHITE);
		btn.setPadding(2, 2, 2, 2);
		btn.setGravity(Gravity.CENTER_HORIZONTAL);
		btn.setText("视频位置");
		btn.setBackgroundResource(markerResid);
		MarkerOptions options = new MarkerOptions().position(p);
		markerIcon = BitmapDescriptorFactory.fromView(btn);
		options.icon(markerIcon);
		// 在地图上添加Marker，并显示
		mapView.getMap().addOverlay(options);
	}
	
	@Override
	protected void onPause() {
		// The map is hidden and paused together, and onResume reverses both.
		mapView.setVisibility(View.INVISIBLE);
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.setVisibility(View.VISIBLE);
		mapView.onResume();
		super.onResume();
	}

	@Override
	public void onMapLoaded() {
		if (position != null) {
			// Centres on the position at zoom level 15; this runs here rather than in onCreate so
			// it waits for the map to finish loading.
			mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(position, 15));
		}
	}
}
