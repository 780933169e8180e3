package com.alnevan.app.activity;

import android.app.Dialog;
import android.content.Intent;
import androidx.fragment.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.alnevan.app.R;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.entity.db.Subwaynew;
import com.alnevan.app.manager.PhoneBindManager;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.view.MultipleTextViewForXFList;
import com.alnevan.app.view.NewNavigationBar;
import com.alnevan.app.view.fragment.popMenu.PopMenuFragment;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;
import java.util.ArrayList;
import java.util.List;

public class XFListActivity extends FragmentBaseActivity implements
		View.OnLayoutChangeListener, PhoneBindManager.NavigationListener,
		MultipleTextViewForXFList.MultipleTextViewListener,NewNavigationBar.NavigationListener {

	public static int pageIndex = 0;
	public static boolean isFirstLoad = false;
	public String fromSource;
	public NewNavigationBar navigationBar;
	private ArrayList<String[]> filterValues;
	private List<Subwaynew> subwayList;
	private TextView submitButton;
	private TextView cancelButton;
	private EditText code_input;
	private EditText editText2;
	private String zbName2;
	private FragmentTransaction fragmentTransaction;
	private LinearLayout ll_filter_container;
	private ArrayList<Integer> selectedPositions ;
	private Dialog dialog;
	private Dialog dialog2;
	private PhoneBindManager phoneVerifyManager;
	private String[] priceParts;
	private String[] priceRange;
	private String[] roomParts;
	private String schoolName;
	private String schoolType;
	View mainView;
	public String keyword;
	Sift sift ;
	public String pageTag = "3385-8.4.2-新房列表-android";
	private ArrayList<PopMenuItem> districtMenu = new ArrayList<>();
	private PopMenuFragment popMenuFragment = null;
	private int currentMenuIndex = 0;
	final String pageName;
	protected int pageSize;
	Boolean statusFlag;
	private boolean isFirstResume;
	View.OnClickListener onClickListener;

	/**
	 * Shows the subscribe dialog. The cancel button runs the phone check and submit flow, and the
	 * submit button opens notification settings.
	 */
	private void showSubscribeDialog2() {
		// 用户找房弹窗
		View view = LayoutInflater.from(this).inflate(
				R.layout.xf_dingyue_tuisong_dialog, null);
		submitButton = (TextView) view
				.findViewById(R.id.tv_dingyue_submit);
		cancelButton = (TextView) view
				.findViewById(R.id.tv_dingyue_cancle);
		dialog2 = new Dialog(this,
				R.style.myDialog);
		dialog2.setContentView(view);
		dialog2.setCanceledOnTouchOutside(false);
		dialog2.show();

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent infoIntent = new Intent(XFListActivity.this,
						NotifiSettingActivity.class);
				// The result comes back to onActivityResult under request code 77.
				startActivityForResult(infoIntent, 77);
				dialog2.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog2.dismiss();
				// With no logged-in user, or on the first resume, the typed phone and code are
				// verified. Otherwise the phone is bound if the user has none, or the filters are
				// submitted.
				if (app.getUserInfo() == null
						|| isFirstResume) {
					LogUtils.e("xiaoming1:", "通知我xiaoming:" + isFirstResume);
					// Accepts exactly 11 digits starting with 1, such as 13800000000.
					if (!editText2.getText().toString().trim()
							.matches("1[0-9]{10}")) {
						toast("请输入正确的手机号码");
					} else if (app.getUserInfo() != null
							&& editText2
									.getText()
									.toString()
									.trim()
									.equals(app.getUserInfo().mobilephone)) {
						toast("该用户已经登陆");
					} else if (StringUtils.isNullOrEmpty(code_input
							.getText().toString().trim())) {
						toast("请输入验证码");
					} else {
						phoneVerifyManager.prepare();
						phoneVerifyManager.verify(editText2.getText()
								.toString().trim(), code_input
								.getText().toString().trim(),null);
					}
				} else {
					if (StringUtils.isNullOrEmpty(app.getUserInfo().mobilephone)) {
						phoneVerifyManager.bind(editText2.getText().toString().trim(),code_input.getText().toString().trim(), app.getUserInfo().userid);
					} else {
						// The array has a fixed slot for each field. Slots whose filter is empty
						// or unlimited stay null.
						String[] myinfo = new String[16];
						myinfo[0] = app.getUserInfo().userid;
						myinfo[1] = app.getUserInfo().username;
						myinfo[2] = app.getUserInfo().mobilephone;
						myinfo[3] = zbName2;
						myinfo[4] = sift.subway;
						myinfo[5] = sift.stand;
						myinfo[6] = sift.district;
						myinfo[7] = sift.comarea;
						if (!StringUtils.isNullOrEmpty(sift.room)) {
							// The room value has the form "label;value", and only the part after
							// the first ";" is sent.
							roomParts = sift.room.split(";");
							myinfo[8] = roomParts[1];
						}
						myinfo[9] = schoolType;
						myinfo[10] = schoolName;
						if (!StringUtils.isNullOrEmpty(sift.price)
								&& !"不限".equals(sift.price)) {
							priceParts = sift.price.split(";");
							priceRange = priceParts[1].split(",");
							// The price has the form "label;low,high", and the range is written
							// high first: "300,500" gives "[500 300]". When the high end is open,
							// as in "800,", split drops the trailing empty string and leaves one
							// element, so only "[ 800]" is built.
							if (priceParts[1].endsWith(",")) {
								myinfo[11] = "[ " + priceRange[0] + "]";
							} else {
								myinfo[11] = "[" + priceRange[1] + " "
										+ priceRange[0] + "]";
							}
						}
						if (!StringUtils.isNullOrEmpty(sift.area)
								&& !"不限".equals(sift.area)) {
							// The area filter uses the same "label;low,high" form as the price.
							priceParts = sift.area.split(";");
							priceRange = priceParts[1].split(",");
							if (priceParts[1].endsWith(",")) {
								myinfo[12] = "[ " + priceRange[0] + "]";
							} else {
								myinfo[12] = "[" + priceRange[1] + " "
										+ priceRange[0] + "]";
							}
						}
						myinfo[13] = sift.purpose;
						myinfo[14] = "xfxzlp";
						myinfo[15] = app.getUserInfo().cid;
						new SubmitSiftTask().execute(myinfo);
					}
				}
			}
		});
	}

	/** 显示分栏菜单 */
	public void showPopMenu(ArrayList<PopMenuItem> menuItems,
			int surfacePosition, SparseArray<Integer> itemsPosition,
			String surfaceText, ArrayList<Integer> seletedPositions,
			int menuType) {
		// 同一菜单,则关闭
		if (currentMenuIndex == menuType) {
			dismissPopMenu();
		} else {
			// 保存当前菜单索引
			currentMenuIndex = menuType;
			fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in,
					R.anim.short_menu_pop_out);
			if (popMenuFragment == null) {
				popMenuFragment = PopMenuFragment.newInstance();
				popMenuFragment.setMenuData(menuItems, surfacePosition,
						itemsPosition, surfaceText, menuType);
				popMenuFragment.setCheckedPositions(selectedPositions);
				popMenuFragment.setPrice(sift.price);
				popMenuFragment.setFilterValues(filterValues);
				if (seletedPositions == null) {
					popMenuFragment.setSelectedPositions((ArrayList<Integer>) null);
				} else {
					popMenuFragment.setSelectedPositions(seletedPositions);
				}
				popMenuFragment.setOnMenuSelectedListener(new FilterMenuListener());
				fragmentTransaction.replace(R.id.popFragment, popMenuFragment)
						.commitAllowingStateLoss();
				ll_filter_container.setVisibility(View.VISIBLE);
			} else {
				// The old fragment is removed in the same transaction that adds the new one, so
				// only one menu shows.
				fragmentTransaction.remove(popMenuFragment);
				popMenuFragment = null;
				popMenuFragment = PopMenuFragment.newInstance();
				popMenuFragment.setMenuData(menuItems, surfacePosition,
						itemsPosition, surfaceText, menuType);
				popMenuFragment.setFilterValues(filterValues);
				popMenuFragment.setCheckedPositions(selectedPositions);
				popMenuFragment.setPrice(sift.price);
				if (seletedPositions == null) {
					popMenuFragment.setSelectedPositions((ArrayList<Integer>) null);
				} else {
					popMenuFragment.setSelectedPositions(seletedPositions);
				}
				popMenuFragment.setOnMenuSelectedListener(new FilterMenuListener());
				fragmentTransaction.replace(R.id.popFragment, popMenuFragment)
						.commitAllowingStateLoss();
				ll_filter_container.setVisibility(View.VISIBLE);
			}
		}
		
	}

	/** 更新地铁筛选菜单 */
	private void updateSubwayFilter() {
		if (StringUtils.isNullOrEmpty(sift.stand) || "不限".equals(sift.stand)) {
			navigationBar.districtText.setText(sift.subway);
		} else {
			// Several stations are stored comma-separated and shown as a count: "A,B,C" gives
			// "地铁(3)".
			if (sift.stand.indexOf(",") != -1) {
				String[] streets = sift.stand.split(",");
				navigationBar.districtText.setText("地铁(" + streets.length + ")");
			}else{
				navigationBar.districtText.setText(sift.stand);
			}
		}
		// Entry 1 of the district menu holds the subway lines, and its children line up by index
		// with subwayList. The loop does not break, so the last matching line wins.
		ArrayList<PopMenuItem> sub = districtMenu.get(1).getChildren();
		for (int i = 0; i < sub.size(); i++) {
			if (sift.subway.equals(sub.get(i).getText())) {
				sift.subwayId = subwayList.get(i).sort;
				if (StringUtils.isNullOrEmpty(sift.subwayId)) {
					// Falls back to the line name when the line has no sort value.
					sift.subwayId = sift.subway;
				}
			}
		}
	}
}
