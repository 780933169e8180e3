/*
 * Runs a two-page form that adds a property to the user's account. Page one collects the
 * residential compound, building-unit-door and house status. Page two collects floor, total floor,
 * orientation, area and layout, then posts them to the server. The compound arrives through
 * onActivityResult (request 101) and creates a fresh houseInfo. The building comes from the
 * DelegateTipsTask dialog or request 500, and the "next/add" button either advances `step` or
 * calls submitHouse. houseInfo, roomCount, hallCount and infoComplete are shared mutable state
 * written by the click handler, the result callback, the tips dialog and the submit path. Choosing
 * a floor opens the total-floor picker, which opens the orientation picker, which focuses the area
 * field.
 */
package com.alnevan.app.activity.my;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.BaseActivity;
import com.alnevan.app.activity.my.entity.AddHouseResult;
import com.alnevan.app.model.DelegateTipsResult;
import com.alnevan.app.model.TaskGroup;
import com.alnevan.app.model.HouseInfoBean;
import com.alnevan.app.model.DongInfo;
import com.alnevan.app.model.UnitInfo;
import com.alnevan.app.model.DelegateTip;
import com.alnevan.app.model.ListResult;
import com.alnevan.app.model.XFSearchResult;
import com.alnevan.app.model.TaskQueryResult;
import com.alnevan.app.entity.db.PingGuHouseInfo;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.ToastUtils;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.AppConstants;
import com.alnevan.app.view.DelegateTipsDialog;
import com.alnevan.app.view.PickerPopup;
import com.alnevan.app.view.CustomDialog;
import com.alnevan.app.view.wheel.WheelPickerDialog;
import com.alnevan.app.view.wheel.WheelRoomDialog;
import com.alnevan.usertrack.FUTAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * 个人中心-添加房产
 * 
 */
public class MyAddHouseActivity extends BaseActivity {
    /** 首页 */
    private LinearLayout llFirstPage;
    /** 第二页步骤的父布局 */
    private LinearLayout llSecondPage;
    /** 更多权益 */
    private LinearLayout llMoreBenefit;
    /** 选择小区 */
    private RelativeLayout rlDistrict;
    /** 选择房屋状态 */
    private LinearLayout llHouseStatus;
    /** 选择朝向 */
    private LinearLayout llOrientation;
    /** 填写房屋面积 */
    private EditText etArea;
    /**
     * Its label is set by updateStep ("下一步" on page one, "立即添加" on page two), and its click either
     * advances to page two or submits, depending on step.
     */
    private Button btnAddHouse;
    /** 页面title */
    private TextView tvTitle;
    /** 小区名称 */
    private TextView tvDistrict;
    /** 楼层 */
    private TextView tvFloor;
    /** 总楼层 */
    private TextView tvTotalFloor;
    /** 朝向 */
    private TextView tvOrientation;
    /** 房屋状态 */
    private TextView tvHouseStatus;
    /** 楼栋编号 */
    private TextView tvBuilding;
    /** 户型 */
    private TextView tvHouseType;
    private LinearLayout llHouseType;
    private RelativeLayout rlBuilding;
    /**
     * Stays null until a compound result arrives with request code 101. It is replaced by a new
     * instance on each such result, which drops any building, unit, door and floor values stored
     * earlier.
     */
    private PingGuHouseInfo houseInfo;

    /**
     * Page currently shown. Only 1 and 2 are ever assigned, and every change is paired with
     * updateStep so the visible layout matches.
     */
    private int step = 1;
    /** 默认户型：2室 */
    private String roomCount = "2";
    /** 默认户型：1厅 */
    private String hallCount = "1";
    /**
     * Static, so the one-second click throttle is shared by every instance of this activity in the
     * process, not kept per screen.
     */
    private static long lastClickTime = 0;
    /**
     * Options for showOrientationPicker. The chosen text is copied verbatim into houseInfo.forward
     * and sent as Forward.
     */
    private static final String[] ORIENTATIONS = { "南北", "南", "东", "西", "北", "东西",
            "东南", "西南", "东北", "西北" };
    /**
     * Options for showStatusPicker. The chosen text is sent verbatim as HouseStatus.
     */
    private static final String[] HOUSE_STATUSES = { "自住", "空置", "待售", "出租中", "待出租",
            "准备买入", "其它" };
    /**
     * 第一步是否填写完整标识
     */
    private boolean infoComplete = false;
    /**
     * Filled by UnitFloorTask only when the filtered result is non-empty and its first group has a
     * name and at least one unit.
     */
    private ArrayList<TaskGroup<DongInfo, UnitInfo>> unitList;

    /**
     * Replaced on every loadUnitFloor call, which first cancels the previous task only if it has
     * not started yet.
     */
    private UnitFloorTask unitFloorTask;

    private DelegateTipsTask delegateTipsTask;

    /**
     * Single listener shared by every clickable row and the main button, dispatching on view id
     * after the throttle check.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Example: a click at t=5000 ms is accepted; one at 5600 is ignored; one at 6000
            // passes because 1000 is not < 1000. The time is only updated for accepted clicks, so
            // ignored taps do not extend the window.
            if (System.currentTimeMillis() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            switch (v.getId()) {
            // The compound row and the building row share one branch, and both need houseInfo from
            // a prior compound selection.
            case R.id.rl_district:// 添加小区
            case R.id.ll_loudong:// 选择楼号单元号房门号
            	if (houseInfo==null) {
            		toast("请先选择小区");
            		return;
            	}
            	LogUtils.debug("jdoe", "ll_loudong click newcode:"+houseInfo.newcode);
                // Without a newcode no lookup is made; the tap only logs the current building
                // fields.
                if (StringUtils.isEmpty(houseInfo.newcode)) {
                	LogUtils.debug("jdoe", "aaa /"+houseInfo.louhao+" "+houseInfo.danyuan1+" "+houseInfo.danyuan);
                } else {
                    // A tap while a lookup is running asks that task to cancel instead of starting
                    // a second one. A tap after it has finished starts a new lookup.
                    if(delegateTipsTask!=null && delegateTipsTask.getStatus() == AsyncTask.Status.RUNNING){
                        delegateTipsTask.cancel(true);
                    }else{
                    	delegateTipsTask = new DelegateTipsTask();
                    	delegateTipsTask.execute();
                    }
                }
                break;
            case R.id.tv_loucengfirst:// 最小楼层
                showMinFloorPicker();
                break;
            case R.id.tv_loucengsecond:// 最大楼层
                showMaxFloorPicker();
                break;
            case R.id.ll_chaoxiang:// 朝向
                showOrientationPicker();
                break;
            case R.id.ll_fang_status:// 选择房子状态
                showStatusPicker();
                break;
            case R.id.ll_huxing:// 选择户型
                etArea.clearFocus();
                LogUtils.debug("jdoe","hasFocus");
                ToastUtils.showKeyboard(mContext, etArea);
                
                // Reads the current layout label back into counts. Example: "3室 2厅 " becomes "3, 2
                // ", then "3, 2", which splits to "3" and "2". An empty label splits into one
                // element, so reading r_h[1] throws and the catch resets to 2 rooms, 1 hall and
                // rewrites the label.
                try {
                    String str = tvHouseType.getText().toString().trim();
                    String str2 = str.replace("室", ",").replace("厅", "").trim();
                    String[] r_h = str2.split(",");
                    roomCount = r_h[0].trim();
                    hallCount = r_h[1].trim();
                    LogUtils.debug("jdoe", "str："+str+" str2:"+str2+" r:"+roomCount+" h:"+hallCount);
                } catch (Exception e) {
                    roomCount = "2";
                    hallCount = "1";
                    tvHouseType.setText("2室 1厅 ");
                }
                // The room wheel takes a zero-based index, so roomCount is decremented (3 rooms
                // gives index 2). hallCount is passed unchanged.
                WheelRoomDialog mWheelRoomCount = new WheelRoomDialog(mContext,
                        Integer.parseInt(roomCount)-1, Integer.parseInt(hallCount), 0, false) {

                    @Override
                    protected void onCancelClick() {
                        dismiss();
                    }

                    @Override
                    protected void onConfirmClick() {
                        // Writes the "N室 M厅 " format that the parsing above and in submitHouse
                        // read back.
                        tvHouseType.setText(selectedRoom + "室 " + selectedHall
                                + "厅 ");
                        roomCount = selectedRoom;
                        hallCount = selectedHall;
                        dismiss();
                    }
                };
                mWheelRoomCount.setConfirmText("完成");
                Window rwindow = mWheelRoomCount.getWindow();
                rwindow.setGravity(Gravity.BOTTOM);
                rwindow.setWindowAnimations(R.style.dialogstyle);
                
                // A zero dim amount leaves the activity behind the wheel undimmed. The call is
                // limited to API 14 and above.
                if (Build.VERSION.SDK_INT >= 14) {
                    rwindow.setDimAmount(0f);
                }
                mWheelRoomCount.setCancelable(true);
                mWheelRoomCount.show();
                break;
            case R.id.ll_more_benefit:// 查看更多权益
                Intent i = new Intent(mContext, AddHouseBenifitActivity.class);
                startActivity(i);
                break;
            // The same checks on compound, building and status run on both pages. After them, page
            // one advances and page two submits.
            case R.id.btn_add_my_house:
                //提交房源信息至服务器
            	if (StringUtils.isEmpty(tvDistrict.getText()
						.toString().trim())) {
                    ToastUtils.showToast(mContext, "请选择小区");
                    return;
            	}
            	if (StringUtils.isEmpty(tvBuilding.getText()
						.toString().trim())) {
            		ToastUtils.showToast(mContext, "请选择楼栋");
            		return;
            	}
            	if (StringUtils.isEmpty(tvHouseStatus.getText()
						.toString().trim())) {
            		ToastUtils.showToast(mContext, "请选择房屋状态");
            		return;
            	}
            	// Moving to page two snapshots the current floor, total floor, orientation and
            	// area into houseInfo, stripping the floor suffix "层". updateStep(2) leaves the
            	// title alone, so the title set below is the one shown.
            	if (step==1){
            		step=2;
            		updateStep(step);
            		houseInfo.forward = tvOrientation.getText().toString();
                    houseInfo.floor =  tvFloor.getText().toString()
							.trim().replace("层", "");
                    houseInfo.totalfloor =  tvTotalFloor
							.getText().toString().trim().replace("层", "");
                    houseInfo.Area = etArea.getText().toString().trim();
                    
                    // True only when floor, total floor and area are all non-empty, for example
                    // after the tips dialog prefilled them. It only selects which of the two
                    // titles is shown.
                    infoComplete = !StringUtils.isEmpty(houseInfo.floor)&&
                    !StringUtils.isEmpty(houseInfo.totalfloor)&&
                    !StringUtils.isEmpty(houseInfo.Area);
                    
                    if (infoComplete) {
                    	tvTitle.setText("确认房屋信息以便为您更精准估值");
                	} else {
                		tvTitle.setText("完善房屋信息以便为您更精准估值");
                	}
            	} else if (step==2) {
            		submitHouse();
            	}
            	break;
            	
            }
        }
    };
    
    /**
     * Validates page two in order: floors, floor ≤ total floor, orientation, area, area > 0, then
     * layout. It stops at the first failure with a toast. On success it fills houseInfo, sends the
     * add request and records an analytics event.
     */
    private void submitHouse(){
		LogUtils.debug("jdoe", "addHouse");
		// When either floor is missing, focus moves to the floor field if it is empty, otherwise
		// to the total-floor field.
		if (StringUtils.isEmpty(tvFloor.getText()
				.toString().trim()) || StringUtils.isEmpty(tvTotalFloor
				.getText().toString().trim())) {
			ToastUtils.showToast(mContext, "请选择楼层");
			if (StringUtils.isEmpty(tvFloor.getText()
					.toString().trim())) {
				tvFloor.requestFocus();
			} else {
				tvTotalFloor.requestFocus();
			}
			return;
		}
		// Compares numerically after removing "层". Example: floor 12 with total 6 is rejected, and
		// floor 6 with total 6 passes.
		if (Integer.parseInt(tvFloor.getText()
				.toString().replace("层", "")) > Integer.parseInt(tvTotalFloor
				.getText().toString().replace("层", ""))) {
			ToastUtils.showToast(mContext, "总楼层不能小于当前楼层");
			return;
		}
		if (StringUtils.isEmpty(tvOrientation.getText().toString().trim())) {
			ToastUtils.showToast(mContext, "请选择朝向");
			return;
		}
		// Empty input is rejected here, before validateArea, so validateArea never sees an empty
		// string.
		String i_editString = etArea.getText().toString().trim();
		if (StringUtils.isEmpty(i_editString)) {
			ToastUtils.showToast(mContext, "请输入面积");
			etArea.requestFocus();
			return;
		}
		// 面积验证
		if (validateArea(etArea, i_editString, "建筑面积")){
		    return;
		}
		if (StringUtils.isEmpty(tvHouseType.getText().toString()
				.trim())) {
			ToastUtils
					.showToast(mContext, "请选择户型");
			return;
		}
		// 若最后一个字符为'.',则移除
		i_editString = etArea.getText().toString().trim();
		if (!StringUtils.isEmpty(i_editString)) {
			if (i_editString.endsWith(".")) {
				etArea.setText(i_editString.substring(0,
						i_editString.indexOf(".")));
				etArea.setSelection(i_editString.length() - 1);
			}
		}
		houseInfo.forward = tvOrientation.getText().toString();
		houseInfo.floor =  tvFloor.getText().toString()
				.trim().replace("层", "");
		houseInfo.totalfloor =  tvTotalFloor
				.getText().toString().trim().replace("层", "");
		// Room is the first character of the label. Example: "3室 2厅 " gives "3".
		if (!StringUtils.isEmpty(tvHouseType.getText().toString()
				.trim())) {
			houseInfo.room = tvHouseType.getText().toString()
					.trim().substring(0, 1);
		}
		// Hall is the second part after the same replace-and-split used in the click handler.
		// Example: "3室 2厅 " gives "2".
		if (!StringUtils.isEmpty(tvHouseType.getText().toString()
				.trim())) {
			String[] r_h = tvHouseType.getText().toString().trim()
					.replace("室", ",").replace("厅", "").trim()
					.split(",");
			houseInfo.hall = r_h[1].trim();
		}
		// 若最后一个字符为'.',则移除
		i_editString = etArea.getText().toString().trim();
		if (!StringUtils.isEmpty(i_editString) && i_editString.endsWith(".")) {
			etArea.setText(i_editString.substring(0,
					i_editString.indexOf(".")));
			houseInfo.Area = i_editString.substring(0,
					i_editString.indexOf("."));
			etArea.setSelection(i_editString.length() - 1);
		} else {
			houseInfo.Area =  etArea.getText().toString().trim();
		}
		// A compound result without a city falls back to AppConstants.DEFAULT_CITY before the
		// request is built.
		if (StringUtils.isEmpty(houseInfo.city)) {
			houseInfo.city = AppConstants.DEFAULT_CITY;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// UserID and UserName are added only when the app holds logged-in user info. Otherwise the
		// request goes without them.
		if (CKghApp.getInstance().getUserInfo()!=null) {
			params.put("UserID",  CKghApp.getInstance().getUserInfo().userid);
	        params.put("UserName",  CKghApp.getInstance().getUserInfo().username);
		}
        params.put("City", houseInfo.city);
        params.put("NewCode", houseInfo.newcode);
		params.put("ProjName", houseInfo.projname);
		// tvBuilding shows louhao-danyuan1-danyuan. Here danyuan1 is sent as UnitNumber and
		// danyuan as HouseNumber.
		params.put("BuildingNumber", houseInfo.louhao);
		params.put("UnitNumber", houseInfo.danyuan1);
		params.put("Floor", houseInfo.floor);
		params.put("TotalFloor", houseInfo.totalfloor);
		params.put("Forward", houseInfo.forward);
		params.put("Area", houseInfo.Area);
		params.put("Room", houseInfo.room);
		params.put("Hall", houseInfo.hall);
		params.put("HouseStatus", tvHouseStatus.getText().toString().trim());
		params.put("HouseNumber", houseInfo.danyuan);
		params.put("source", "wdfc");
		params.put("messagename", "myHouseAdd");

		// The request runs asynchronously, so the analytics event below is recorded right away,
		// whatever the server later answers.
		new SubmitHouseTask().execute(params);
	    //保存房产
	    HashMap<String, String> mapSaveProperty = new HashMap<String, String>();
	    mapSaveProperty.put("projectname", houseInfo.projname);
	    mapSaveProperty.put("projectid", houseInfo._id);
	    mapSaveProperty.put("danyuan", houseInfo.danyuan1);
	    mapSaveProperty.put("towards", houseInfo.forward);
	    mapSaveProperty.put("floorlevel", houseInfo.floor);
	    mapSaveProperty.put("totalfloor", houseInfo.totalfloor);
	    mapSaveProperty.put("area", houseInfo.Area);
	    mapSaveProperty.put("unit", houseInfo.danyuan1);
	    mapSaveProperty.put("room", houseInfo.room);
	    
	    FUTAnalytics.recordEvent("saveproperty", mapSaveProperty);
    }

    /**
     * Cancelling only a PENDING task means one that is already running keeps going. Two lookups
     * can then finish, and whichever completes last sets unitList.
     */
    private void loadUnitFloor(){
        if (unitFloorTask != null && unitFloorTask.getStatus() == AsyncTask.Status.PENDING) {
            unitFloorTask.cancel(true);
        }
        unitFloorTask = new UnitFloorTask();
        unitFloorTask.execute();
    }
    
    /**
     * The header back action mirrors the back key: on page two it returns to page one, and on page
     * one it closes the activity.
     */
    @Override
    protected void handleHeaderEvent() {
        if (step == 1) {
            finish();
        } else {
            step = 1;
            updateStep(1);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A compound pick comes back as RESULT_CANCELED with the "XFAutoSearch" extra. houseInfo
        // is replaced as soon as data is present, before the extra is checked. Only with a
        // non-null extra are the dependent fields cleared and the unit and floor list reloaded.
        // Exceptions while copying the fields are swallowed.
        if (requestCode == 101 && resultCode == RESULT_CANCELED) {
            if (data != null) {
                houseInfo = new PingGuHouseInfo();
                XFSearchResult autoResult = (XFSearchResult) data
                        .getSerializableExtra("XFAutoSearch");
                if (autoResult != null) {
                    try {
                        tvDistrict.setText(autoResult.name);
                        houseInfo.category = autoResult.category;
                        houseInfo.newcode = autoResult.newcode;
                        houseInfo.projname = autoResult.name;
                        houseInfo.city = autoResult.city;
                    } catch (Exception e) {
                    }
                    tvBuilding.setText("");
                    etArea.setText("");
                    tvHouseType.setText("");
                    tvFloor.setText("");
                    tvTotalFloor.setText("");
                    loadUnitFloor();
                }
            }
        }
        // Manual building entry needs all three extras to be non-empty. It writes into houseInfo,
        // so a compound must already have been chosen; otherwise a failure toast is shown.
        if (requestCode == 500 ) {
            if (resultCode == RESULT_OK) {
                if (data != null
                        && !StringUtils.isEmpty(data
                                .getStringExtra("loudonghao"))
                        && !StringUtils.isEmpty(data
                                .getStringExtra("danyuanhao"))
                        && !StringUtils.isEmpty(data
                                .getStringExtra("menpaihao"))) {
                    houseInfo.louhao = data.getStringExtra("loudonghao");
                    houseInfo.danyuan1 =data.getStringExtra("danyuanhao");
                    houseInfo.danyuan = data.getStringExtra("menpaihao");
                    tvBuilding.setText(houseInfo.louhao + "-"
                            + houseInfo.danyuan1 + "-" + houseInfo.danyuan);
                } else {
                    toast("手动输入楼栋信息失败");
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.my_activity_add_house, 1);
        setHeaderBar("添加房产");
        // initViews must run before bindClickListeners, because the listeners are attached to the
        // views it looks up.
        initViews();
        bindClickListeners();
    }

	@SuppressLint("NewApi")
    private void initViews() {
    	llFirstPage = (LinearLayout) findViewById(R.id.ll_first_page);
    	llSecondPage = (LinearLayout) findViewById(R.id.ll_second_page);
        llMoreBenefit = (LinearLayout) findViewById(R.id.ll_more_benefit);
        rlDistrict = (RelativeLayout) findViewById(R.id.rl_district);
        llHouseStatus = (LinearLayout) findViewById(R.id.ll_fang_status);
        llOrientation = (LinearLayout) findViewById(R.id.ll_chaoxiang);
        etArea = (EditText) findViewById(R.id.et_mianji);
        btnAddHouse = (Button) findViewById(R.id.btn_add_my_house);
        tvTitle = (TextView) findViewById(R.id.tv_add_fang_title);
        tvDistrict = (TextView) findViewById(R.id.tv_district);
        tvFloor = (TextView) findViewById(R.id.tv_loucengfirst);
        tvTotalFloor = (TextView) findViewById(R.id.tv_loucengsecond);
        tvOrientation = (TextView) findViewById(R.id.tv_chaoxiang);
        tvHouseStatus = (TextView) findViewById(R.id.tv_fang_status);
        llHouseType = (LinearLayout) findViewById(R.id.ll_huxing);
        tvHouseType = (TextView) findViewById(R.id.tv_huxing);
        rlBuilding = (RelativeLayout) findViewById(R.id.ll_loudong);
        tvBuilding = (TextView) findViewById(R.id.tv_loudong);
        tvBuilding.setHintTextColor(Color.parseColor("#999d9e"));
        
        etArea.clearFocus();
        //限制面积输入框格式
        etArea.setInputType(EditorInfo.TYPE_CLASS_NUMBER|EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        // Each rule edits the text and calls setText, which re-enters this callback with the
        // corrected text. Rules return after one correction, and exceptions such as an unparsable
        // number or an out-of-range selection are swallowed, leaving the text as it is.
        etArea.addTextChangedListener(new TextWatcher() {
            private int editStart ;
            private int editEnd ;
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) { 
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {  
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    editStart = etArea.getSelectionStart();
                    editEnd = etArea.getSelectionEnd();
                    String inputStr = etArea.getText().toString().trim();
                    if(!StringUtils.isEmpty(inputStr)){
                        // A leading zero is never kept, so the area must start with 1-9. Example:
                        // typing "0" empties the field and shows the "greater than 1" toast, and
                        // "05" becomes "5" with no toast.
                        if(inputStr.indexOf('0')==0){
                            s.delete(0, 1);// 删除首位字符
                            int tempSelection = editStart;
                            etArea.setText(s);
                            etArea.setSelection(tempSelection);// 设置光标原来的位置
                            if(inputStr.length()==1){
                                ToastUtils.showToast(mContext, "请输入大于1的数字");
                            }
                            return;
                        }
                        
                        // A leading dot is removed and the user is told the first character must
                        // be a digit.
                        if(inputStr.indexOf('.')==0){
                            s.delete(0, 1);// 删除首位字符
                            int tempSelection = editStart;
                            etArea.setText(s);
                            etArea.setSelection(tempSelection);// 设置光标原来的位置
                            ToastUtils.showToast(mContext, "首位请输入数字");
                            return;
                        }
                        
                        // Above 2000 the character just typed before the cursor is removed.
                        // Example: with "2000" shown, typing "1" gives "20001", and deleting index
                        // 4-5 restores "2000".
                        if(Double.parseDouble(inputStr)>2000){
                            s.delete(editStart-1, editEnd);
                            int tempSelection = editStart;
                            etArea.setText(s);
                            etArea.setSelection(tempSelection);// 设置光标原来的位置
                            ToastUtils.showToast(mContext, "建筑面积范围1至2000平米");
                            return;
                        }
                        
                        // More than two decimals also removes the character just typed. Example:
                        // "12.345" becomes "12.34".
                        if (inputStr.contains(".")) {// 通过.后面的小数 判断输入的金额的小数个数
                            String decimal = inputStr.substring(inputStr
                                    .indexOf(".") + 1);
                            if (decimal.length() > 2) {
                                s.delete(editStart - 1, editEnd);
                                int tempSelection = editStart;
                                etArea.setText(s);
                                etArea.setSelection(tempSelection);// 设置光标原来的位置
                                toast("小数点后最多两位");
                            }
                            if (inputStr.indexOf(".") == 0
                                    && inputStr.length() == 1) {// 第一个就为.
                                etArea.setText("");
                            }
                        }
                    }   
                } catch (Exception e) {
                }
            }
        });
    }

    private void bindClickListeners() {
        llMoreBenefit.setOnClickListener(clickListener);
        rlDistrict.setOnClickListener(clickListener);
        llOrientation.setOnClickListener(clickListener);
        tvFloor.setOnClickListener(clickListener);
        tvTotalFloor.setOnClickListener(clickListener);
        llHouseStatus.setOnClickListener(clickListener);
        llHouseType.setOnClickListener(clickListener);
        rlBuilding.setOnClickListener(clickListener);
        btnAddHouse.setOnClickListener(clickListener);
    }

    private void showStatusPicker() {//房屋状态
        List<String> statusList = new ArrayList<String>();
        // The picker is built on a fresh list copy of HOUSE_STATUSES, and the selection is written
        // straight into tvHouseStatus.
        Collections.addAll(statusList, HOUSE_STATUSES);
        PickerPopup picker = new WheelPickerDialog(mContext, statusList, null, tvHouseStatus, 
                null, false, false);
        picker.setOnSelectListener(new PickerPopup.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                tvHouseStatus.setText(text);
            }
        });
        showDialogAtBottom(picker);
    }

    private void showMinFloorPicker() {//最小楼层
        tvFloor.requestFocus();
        String maxF = tvTotalFloor.getText().toString().trim();
        final int maxFloorRange;
        // The floor range is capped by the total floor when that is numeric, otherwise by 99.
        // Example: total "18" gives options "1层" to "18层".
        if (!StringUtils.isEmpty(maxF) && StringUtils.isNumeric(maxF.replace("层", "").trim())) {
            maxFloorRange = Integer.parseInt(maxF.replace("层", "").trim());
        } else {
            maxFloorRange =99;
        }
        List<String> minFloorList = new ArrayList<String>();
        for(int i=1;i<=maxFloorRange;i++){
            minFloorList.add(i+"层");
        }
        PickerPopup picker = new WheelPickerDialog(mContext, minFloorList, null, tvFloor, 
                null, true, true);
        picker.setOnSelectListener(new PickerPopup.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // The floor is stored without "层". The chained performClick on the total-floor
                // field goes through clickListener, so the one-second throttle applies to it.
                tvFloor.setText(text.replace("层", ""));
                tvTotalFloor.performClick();
            }
        });
        
        // Lets the picker show "N层" while reading and writing the bare number.
        picker.setTextFormatter(new PickerPopup.TextFormatter() {
            @Override
            public String format(String value) {
                return value+"层";
            }

            @Override
            public String parse(String value) {
                return value.replace("层", "");
            }
        });
        showDialogAtBottom(picker);
    }

    private void showMaxFloorPicker() {
        tvTotalFloor.requestFocus();
        String minF = tvFloor.getText().toString().trim();
        final int minFloorRange; 
        // The total-floor options start at the current floor when it is a number above 1,
        // otherwise at 1, and run to 99. Example: floor 7 gives "7层" to "99层", so the picker
        // cannot offer a total below the floor.
        if (!StringUtils.isEmpty(minF) &&StringUtils.isNumeric(minF.replace("层", "").trim())
                &&Integer.parseInt(minF.replace("层", "").trim())>1) {
            minFloorRange = Integer.parseInt(minF.replace("层", "").trim());
        } else {
            minFloorRange =1;
        }
        List<String> maxFloorList = new ArrayList<String>();
        for(int i=minFloorRange;i<=99;i++){
            maxFloorList.add(i+"层");
        }
        PickerPopup picker = new WheelPickerDialog(mContext, maxFloorList, null, tvTotalFloor, 
                null, true, true);
        picker.setOnSelectListener(new PickerPopup.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                tvTotalFloor.setText(text.replace("层", ""));
                // After the total floor is chosen, the orientation picker opens next, continuing
                // the chain started by the floor picker.
                llOrientation.performClick();
            }
        });
        
        picker.setTextFormatter(new PickerPopup.TextFormatter() {
            @Override
            public String format(String value) {
                return value+"层";
            }

            @Override
            public String parse(String value) {
                return value.replace("层", "");
            }
        });
        showDialogAtBottom(picker); 
    }

    private void showOrientationPicker() {//朝向
        List<String> orientationList = new ArrayList<String>();
        Collections.addAll(orientationList, ORIENTATIONS);
        PickerPopup picker = new WheelPickerDialog(mContext, orientationList, null, tvOrientation, 
                null, true, true);
        picker.setOnSelectListener(new PickerPopup.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                tvOrientation.setText(text);
                // After the orientation is chosen, focus moves to the area field and the keyboard
                // opens, completing the picker chain.
                focusInput(etArea);
            }
        });
        showDialogAtBottom(picker);
    }

    /**
     * 已有房产时确认是否继续添加的弹窗
     * @param message 弹窗提示语
     */
    private void showContinueDialog(final HashMap<String, String> params, String message) {
        // The "continue" button resends the same params map, which SubmitHouseTask has already
        // marked with isContinue=1. "Cancel" only closes the dialog.
        CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(this);
        builder.setMessage(message);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("继续添加", 
        		new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int which) {
        			    new SubmitHouseTask().execute(params);
        				dialog.dismiss();
        			}
        		});
        builder.create().show();
    }
    
    /**
     * 验证面积是否大于0
     * @return 不合法时返回true
     */
    private boolean validateArea(EditText input, String inputStr, String type){
        // Returns true for invalid input and moves focus back to the field. Examples: "0" and "0."
        // fail, "0.0" fails because it ends in 0, "0.5" passes, and "05" (no dot, leading zero)
        // fails.
        if("0".equals(inputStr)){
             ToastUtils.showToast(mContext, type+"必须大于0");
             input.requestFocus();
             return true;
        }
         
        if(inputStr.startsWith("0.")){
             if(inputStr.length()==2||inputStr.endsWith("0") 
                     || inputStr.indexOf(".")!=1 ){
                 ToastUtils.showToast(mContext, type+"必须大于0");
                 input.requestFocus();                    
                 return true;
             }
        }
                    
        if(!inputStr.contains(".")){
             if(inputStr.startsWith("0")){
                 ToastUtils.showToast(mContext, type+"必须大于0");
                 input.requestFocus();                    
                 return true;
             }
        }
        
        return false;
    }
    
    /**
     * Only toggles page visibility and the button label. The title is reset for page one, while
     * page two keeps whatever title the caller sets.
     */
    private void updateStep(int step) {// 更新步骤
        if (step == 1) {
            tvTitle.setText("添加房产，享受估值跟踪等多重服务");
            llFirstPage.setVisibility(View.VISIBLE);
            llSecondPage.setVisibility(View.GONE);
            btnAddHouse.setText("下一步");
        } else if (step == 2) {
            llFirstPage.setVisibility(View.GONE);
            llSecondPage.setVisibility(View.VISIBLE);
            btnAddHouse.setText("立即添加");
        }
        
    }
    
    private void showDialogAtBottom(final Dialog dialog) {
        // The keyboard is hidden first so the bottom-anchored picker is not covered.
        ToastUtils.hideSoftInput(this);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogstyle);
        dialog.setCancelable(true);
        dialog.show();
        // The window attributes are read after show() and written back, stretching the dialog to
        // the full display width.
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth();
        dialog.getWindow().setAttributes(p);
    }
    
    /**
     * 获取焦点，打开键盘
     */
    private void focusInput(final EditText input) {
        if (input != null) {
            input.requestFocus();
            // The keyboard opens after a 300 ms delay, once the focus request has taken effect.
            ToastUtils.showKeyboard(this, input, 300L);
        }
    }

    /**
     * 若用户返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On page two, back is consumed to return to page one. On page one, the activity finishes
        // and the event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (step != 1) {
                step = 1;
                updateStep(1);
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * 提交房源至服务器
     */
    private class SubmitHouseTask extends
            AsyncTask<HashMap<String, String>, Void, AddHouseResult> {
        /**
         * Loading dialog created in onPreExecute and dismissed in onPostExecute, whatever the
         * result.
         */
        Dialog progressDialog = null;
        HashMap<String, String> requestParams;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ToastUtils.showLoadingDialog(mContext);
        }

        @Override
        protected AddHouseResult doInBackground(
                HashMap<String, String>... params) {
        	// The request map is kept so it can be resent with isContinue if the server reports an
        	// existing property.
        	requestParams = params[0];
            try {
                return ApiClient.getBean(params[0], AddHouseResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(AddHouseResult result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A null result means the request threw, and only that case shows the network-failure
            // toast.
            if (result != null) {
            	// Result "true" with isExisting "1" opens the confirm dialog carrying the server
            	// message. Any other non-null result is only logged and the screen stays open.
            	if ("true".equals(result.Result)&&"1".equals(result.isExisting)){
            		requestParams.put("isContinue", "1");
            		showContinueDialog(requestParams, result.Message);
            	} 
            	LogUtils.debug("jdoe","result="+result.toString());
            	
                return;
            }

            MyAddHouseActivity.this.toast("请求网络失败,请您重试!");
        }
    }
    
    /**
     * 自动匹配房源信息
     */
    private class DelegateTipsTask extends
            AsyncTask<Void, Void, ListResult<DelegateTip>> {
        Map<String, String> requestParams;

        @Override
        protected void onPreExecute() {
            // The request is built on the UI thread before the background work starts, reading
            // houseInfo.newcode and currentCity at that moment.
            requestParams = new HashMap<String, String>();
            requestParams.put("messagename", "GetDelegateTips");
            requestParams.put("city", currentCity);
            requestParams.put("type", "8");
            requestParams.put("newcode", houseInfo.newcode);
        }

        @Override
        protected ListResult<DelegateTip> doInBackground(Void... params) {
            try {
            	return ApiClient.getList(requestParams,
						DelegateTip.class, "donginfo",
						DelegateTipsResult.class, "root", "esf", "sf2014.jsp");
			} catch (Exception e) {
				e.printStackTrace();
			}
            return null;
        }

        @Override
		protected void onPostExecute(final ListResult<DelegateTip> result) {
			// A missing result or bean is shown as a network failure.
			if (result == null||result.getBean()==null) {
				toast("数据返回失败，请检查您的网络");
				return;
			}
			// The dialog opens only when the bean's result is "1" and at least one building tip
			// came back. Otherwise the response is just logged.
			if ("1".equals(((DelegateTipsResult) result.getBean()).result) && result.getList()!=null
					&& result.getList().size() > 0) {
				final Dialog dialog = new DelegateTipsDialog(mContext,
						result.getList()) {

					@Override
					protected void onIntentResult(Intent i) {
					}

					@Override
					protected void onBuildingSelected(String buildingNo,
							String unitNo, String doorNo, final HouseInfoBean info) {
						// When house details exist, floors, area and layout are prefilled, and
						// orientation only when non-empty. The building, unit and door are stored
						// either way.
						if (info != null) {
							tvFloor.setText(info.floor);
							tvTotalFloor.setText(info.totalfloor);
							LogUtils.debug("jdoe", "ori="+info.orientation);
							if (!StringUtils.isEmpty(info.orientation)) {
								tvOrientation.setText(info.orientation);
								houseInfo.forward = info.orientation;
							}
							etArea.setText(info.buildarea);
							if (!StringUtils.isEmpty(info.housetype)) {
								// A missing house type falls back to the "2室 1厅 " default used by
								// the layout wheel.
								tvHouseType.setText(parseHouseType(info.housetype));
							}else {
								tvHouseType.setText("2室 1厅 ");
							}
							houseInfo.floor = info.floor;
				            houseInfo.totalfloor = info.totalfloor;
				            houseInfo.Area = info.buildarea;
				            
				            // Unlike the check in the click handler, this also requires a house
				            // type. The click handler recomputes it from the fields when moving to
				            // page two.
				            infoComplete = !StringUtils.isEmpty(info.floor)&&
		                    !StringUtils.isEmpty(info.totalfloor)&&
		                    !StringUtils.isEmpty(info.buildarea)&&
		                    !StringUtils.isEmpty(info.housetype);
		                    LogUtils.debug("jdoe","info:"+info.toString()+" //"+infoComplete);
						}
						
						houseInfo.louhao = buildingNo;
						houseInfo.danyuan1 = unitNo;
						houseInfo.danyuan = doorNo;
						LogUtils.debug("jdoe", "aaa /"+houseInfo.louhao+" /"+houseInfo.danyuan1+" /"+houseInfo.danyuan);
						tvBuilding.setText(houseInfo.louhao + "-"
								+ houseInfo.danyuan1 + "-" + houseInfo.danyuan);
					}

					// Turns "3,2" into "3室2厅" and updates roomCount and hallCount as a side
					// effect. Input without a comma throws on r_h[1] and returns "".
					private String parseHouseType(String chutu) {
						try {
							String[] r_h = chutu.split(",");
							roomCount = r_h[0];
							hallCount = r_h[1];
							return roomCount + "室" + hallCount + "厅";
						} catch (Exception e) {
							e.printStackTrace();
						}
						return "";
					}
				};
				ToastUtils.hideSoftInput(MyAddHouseActivity.this);
				Window window = dialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(R.style.dialogstyle);
				dialog.setCancelable(true);
				dialog.show();
				Display d = getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
				p.width = d.getWidth();
				// The tips dialog spans the full display width and half its height.
				p.height = d.getHeight() / 2;
				dialog.getWindow().setAttributes(p);
			}else{
				LogUtils.debug("jdoe", "bbb");
			}
		}
    }
    
    /**
     * 加载小区楼栋、单元、户室号
     */
    private class UnitFloorTask extends
    AsyncTask<String, Void, ArrayList<TaskGroup<DongInfo, UnitInfo>>> {

		@Override
		protected ArrayList<TaskGroup<DongInfo, UnitInfo>> doInBackground(
				String... params) {
			// Fetches buildings with their units for the chosen compound and drops incomplete
			// entries. Example: a building with three units, two of them missing a floor, keeps
			// one unit. A building left with none is removed.
			HashMap<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("messagename", "GetUnitAndFloor");
			// newcode falls back to "" when houseInfo or its newcode is null. The city is read
			// from houseInfo directly.
			requestParams.put("newcode", houseInfo != null&&houseInfo.newcode!=null ? houseInfo.newcode : "");
			requestParams.put("city", houseInfo.city);
			requestParams.put("type",  "1");
			TaskQueryResult<DongInfo, DelegateTipsResult, UnitInfo> result;
			try {
				result = ApiClient.queryGroupedList(requestParams, "dong", "unit", null, DongInfo.class, UnitInfo.class, DelegateTipsResult.class, null, "", "sf2014.jsp");
				// A null response is replaced with an empty result object, so the filtering below
				// still runs on a list from getNewQueryList.
				if(result == null){
                	result = new TaskQueryResult<>();
                }
                ArrayList<TaskGroup<DongInfo, UnitInfo>> resultList = result.getNewQueryList();
                //去除数据不全
                Iterator<TaskGroup<DongInfo, UnitInfo>> iterator = resultList.listIterator();
                while (iterator.hasNext()) {
                	TaskGroup<DongInfo, UnitInfo> taskGroup = iterator.next();
                	// Groups with no building name or no units are removed through the iterator,
                	// so removal during the walk does not break iteration.
                	if (taskGroup.getBean().dongname == null || taskGroup.getList().size() == 0) {    
                		iterator.remove();
					} else {
						if(taskGroup.getBean().dongname != null && taskGroup.getList().size() != 0){
                			Iterator<UnitInfo> iterator2 = taskGroup.getList().listIterator();
                			while (iterator2.hasNext()) {
                				UnitInfo unitInfo = iterator2.next();
                				if (unitInfo.name == null || unitInfo.floor == null) {    
                					iterator2.remove();
                				}
							}
                			if (taskGroup.getList().size()==0) {
                				iterator.remove();
							}
                		}
					}
				}
	            return resultList;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    	}
    	@Override
    	protected void onPostExecute(
    			ArrayList<TaskGroup<DongInfo, UnitInfo>> result) {
    		super.onPostExecute(result);
    		// A null list (request failed) or an empty or incomplete first group leaves unitList
    		// unchanged.
    		if (result == null) {
    			LogUtils.debug("jdoe", "onPostExecute 2");
    			return;
    		}
    		if (result.size() == 0 || result.get(0).getBean().dongname == null
    				||result.get(0).getList().size() == 0) {
    			LogUtils.debug("jdoe", "onPostExecute 1");    			
    			return;
    		}
    		unitList = result;
    		LogUtils.debug("jdoe", "GetUnitAndFloor result "+unitList.get(0).getBean().dongname);
    	}
    }
}
