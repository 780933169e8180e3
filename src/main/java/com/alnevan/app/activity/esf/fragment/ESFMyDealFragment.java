/*
 * Shows the signed-in user's first delegated second-hand house in a single row and lets the user
 * delete it or change its pictures. loadData posts a list request and showItems renders only the
 * first returned item through ESFHouseAdapter. Delete asks for confirmation, calls the service and
 * reloads. Picture results from request 667 (one photo file) or 668 (a list of picked pictures)
 * are uploaded on a worker thread, and the resulting URLs go to EditTask, which posts an edit for
 * editTarget and reloads on success.
 */
package com.alnevan.app.activity.esf.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.base.BaseFragment;
import com.alnevan.app.activity.esf.adapter.ESFHouseAdapter;
import com.alnevan.app.activity.kgh.CurrentCity;
import com.alnevan.app.entity.DelegateHouse;
import com.alnevan.app.entity.DelegateList;
import com.alnevan.app.entity.DeleteResult;
import com.alnevan.app.entity.EditResult;
import com.alnevan.app.entity.PicItem;
import com.alnevan.app.entity.UserInfo;
import com.alnevan.app.entity.XzlHouse;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.http.HttpClient;
import com.alnevan.app.http.ResponseCallback;
import com.alnevan.app.utils.AppConstants;
import com.alnevan.app.utils.ImageCompressor;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.ToastUtils;
import com.alnevan.app.view.CustomDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ESFMyDealFragment extends BaseFragment {
	private LinearLayout listContainer;
	private ESFHouseAdapter listAdapter;
	private Dialog progressDialog;
	private ArrayList<PicItem> picList;
	private File photoFile;
	private String city;
	/**
	 * EditTask branches on the runtime type of editTarget, and onPostExecute resets it to null
	 * whatever the outcome.
	 */
	private Object editTarget;
	private String imagePath;
	/**
	 * Must be set before a load succeeds with a count, because the success path calls it without a
	 * null check.
	 */
	private DataChangeListener listener;

	private ESFHouseAdapter.OnDeleteListener deleteClickListener = new ESFHouseAdapter.OnDeleteListener() {

		@Override
		public void onDeleteClick(final Object item) {
			// Delete clicks on this adapter's items are expected to be DelegateHouse instances,
			// and the positive button casts the item to that type.
			if (item == null)
				return;
			CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(
					hostActivity);
			builder.setMessage("确定删除该条房源?");

			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.setPositiveButton("删除",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							DelegateHouse house = (DelegateHouse) item;
							deleteHouse(house.HouseId, house.CityName);
						}
					});
			builder.create().show();
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		hostActivity = getActivity();
		getActivity();
		// This default city is used only by the XzlHouse edit path. Listing and delete use the
		// current or house city instead.
		city = AppConstants.DEFAULT_CITY;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 24) {
			// 重置VmPolicy，不再检测对外暴露的文件Uri
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			// StrictMode's VM policy is process-wide, so this empty policy affects every screen,
			// not only this fragment.
			StrictMode.setVmPolicy(builder.build());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built in code. showItems later fills it with at most one row.
		listContainer = new LinearLayout(hostActivity);
		listContainer.setOrientation(LinearLayout.VERTICAL);
		listContainer.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		listAdapter = new ESFHouseAdapter(hostActivity,
				new ArrayList<Object>());
		listAdapter.setTitle("搜房-8.5.0-我的露出二手房房源");
		listAdapter.setDeleteListener(deleteClickListener);
		// A load starts each time the view is created.
		refresh();
		return listContainer;
	}

	public void refresh() {
		loadData();
	}

	private void loadData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("messagename", "kgh_delegateList");
		UserInfo currentUserInfo = CKghApp.getInstance().getUserInfo();
		// With no signed-in user, no request is sent and the container keeps its current
		// visibility.
		if (currentUserInfo != null
				&& StringUtils.isNotEmpty(currentUserInfo.userid)) {
			params.put("userid", currentUserInfo.userid);
			params.put("city", CurrentCity.getCityName());

			HttpClient.post(params, "sfservice.jsp",
					new ResponseCallback<DelegateList>() {
						@Override
						public void success(DelegateList data) {
							// Any non-empty count shows the container. For example, count "0" with
							// an empty item list shows it, and showItems then removes the old row.
							if (data != null
									&& StringUtils.isNotEmpty(data.count)) {
								if (listContainer != null) {
									listContainer.setVisibility(View.VISIBLE);
								}
								showItems(data.item);
								listener.onDataCountChanged(true, data.count);
							} else {
								if (listContainer != null) {
									listContainer.setVisibility(View.GONE);
								}
							}
						}

						@Override
						public void failed(Exception e) {
							if (listContainer != null) {
								listContainer.setVisibility(View.GONE);
							}
						}
					});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_CANCELED)
			return;
		// Cleared first so a stale path from an earlier result is not reused.
		imagePath = "";
		if (requestCode == 667) {
			try {
				// Three cases: a null photoFile shows a failure toast, an empty file does nothing,
				// and a non-empty file is compressed and uploaded.
				if (photoFile == null || photoFile.length() > 0) {
					if (photoFile != null) {
						if (photoFile.length() > 0) {
							try {
								imagePath = photoFile.getAbsolutePath();
								// The compressed file keeps the same path. If compression throws,
								// the error is only logged and the original file is still
								// uploaded.
								ImageCompressor.compress(imagePath);
							} catch (IOException e) {
								e.printStackTrace();
							}
							if (!StringUtils.isEmpty(imagePath)) {
								progressDialog = ToastUtils.showProgressDialog(
										hostActivity, "正在上传");
								progressDialog.setCancelable(false);
								// The upload call blocks, so it runs on a separate thread. The
								// upload result overwrites imagePath.
								new Thread(new Runnable() {
									@Override
									public void run() {
										// 上传图片
										imagePath = ApiClient
												.uploadImage(imagePath);
										if (StringUtils.isEmpty(imagePath)) {
											showUploadFailed();
											return;
										}
										new EditTask().execute(imagePath);
									}
								}).start();
							}
						}
					} else {
						showToast("上传图片失败");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 668 && data != null) {
			// The extra must be an ArrayList of PicItem, and the unchecked cast fails otherwise.
			picList = (ArrayList<PicItem>) data
					.getSerializableExtra("pics");
			if (picList != null && picList.size() > 0) {
				progressDialog = ToastUtils.showProgressDialog(hostActivity,
						"正在上传");
				progressDialog.setCancelable(false);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// 上传图片
						String uploadedPaths = ApiClient.uploadImage(picList.get(0).path);

						// Only the first upload decides success. Later results are joined when
						// not empty, e.g. three pictures give "u1,u2,u3", and an empty second
						// result gives "u1,u3".
						if (!StringUtils.isEmpty(uploadedPaths)) {
							for (int i = 1; i < picList.size(); i++) {
								String path = ApiClient.uploadImage(picList.get(i).path);
								if (!StringUtils.isEmpty(path)) {
									uploadedPaths += "," + path;
								}
							}
							new EditTask().execute(uploadedPaths);
						} else {
							showUploadFailed();
						}
					}
				}).start();
			}
		}

	}

	private void showUploadFailed() {
		// Runs on upload worker threads, so the dialog and toast are moved to the UI thread. If
		// the fragment is detached, nothing is shown.
		Activity activity = getActivity();
		if (activity == null)
			return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog.dismiss();
				showToast("图片错误 上传失败...");
			}
		});
	}

	/**
	 * 重新加载底部大图内容
	 */
	private void showItems(List<?> items) {
		// items must be non-null; an empty list clears the previous row.
		if (listContainer == null || listAdapter == null)
			return;
		// Earlier rows are removed first, so each reload shows at most one item.
		listContainer.removeAllViews();
		if (items.size() > 0) {
			List<Object> NewlistItems = new ArrayList<Object>();
			NewlistItems.add(items.get(0));
			listAdapter.setItems(NewlistItems);
			// 只显示一条
			View itemView = listAdapter.getView(0, null, null);
			// 隐藏底下的灰色横条
			itemView.findViewById(R.id.view_mfbottom).setVisibility(View.GONE);
			// The adapter builds the row with no parent. Its bottom divider is hidden before the
			// row is added.
			listContainer.addView(itemView);
		}
	}

	public void setListener(DataChangeListener listener) {
		this.listener = listener;
	}

	public interface DataChangeListener {
		public void onDataChanged(boolean changed);

		public void onDataCountChanged(boolean changed, String count);
	};

	/**
	 * Empty, and not part of the DataChangeListener contract.
	 */
	public void onDataChanged(boolean changed) {
	}

	/**
	 * 删除房源
	 * 
	 * @param houseId
	 * @param cityName
	 */
	public void deleteHouse(String houseId, String cityName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("messagename", "kgh_deleteHouseByHouseId");
		params.put("houseid", houseId);
		UserInfo currentUserInfo = CKghApp.getInstance().getUserInfo();
		// With no signed-in user, no request is sent and nothing is refreshed.
		if (currentUserInfo != null
				&& StringUtils.isNotEmpty(currentUserInfo.userid)) {
			params.put("userid", CKghApp.getInstance().getUserInfo().userid);
			params.put("city", cityName);
			HttpClient.request(params, "sfservice.jsp",
					new ResponseCallback<DeleteResult>() {
						@Override
						public void success(DeleteResult data) {
							if (data != null)
								showToast(data.message);
							if (listener != null)
								listener.onDataChanged(true);
							// The list reloads after both success and failure so the row matches
							// the server.
							refresh();
						}

						@Override
						public void failed(Exception e) {
							showToast("删除失败");
							refresh();
						}

					});
		}
	}

	/**
	 * params[0] is a comma-joined URL list. The first URL becomes the cover, e.g. "a,b,c" gives
	 * Photourl "a" and Indoorimgs "a,b,c". An XzlHouse editTarget takes the XzlHouse path; any
	 * other target gives no result.
	 */
	private class EditTask extends AsyncTask<String, Void, EditResult> {

		@Override
		protected EditResult doInBackground(String... params) {

			// One map is filled per target type. The two types use different message names, key
			// spellings and endpoints.
			Map<String, String> keyValues = new HashMap<String, String>();

			if (editTarget instanceof DelegateHouse) {
				DelegateHouse house = (DelegateHouse) editTarget;
				keyValues.put("messagename", "DelegateEdit");
				keyValues.put("city", house.CityName);// 用房源城市
				keyValues.put("UserID", CKghApp.getInstance().getUserInfo().userid);
				keyValues.put("IndexId", house.IndexId);
				keyValues.put("HouseId", house.HouseId);
				keyValues.put("Price", house.price);
				keyValues.put("Room", house.room);
				keyValues.put("Hall", house.hall);
				keyValues.put("Toilet", house.toilet);
				keyValues.put("Area", house.BuildingArea);
				keyValues.put("Forward", house.Forward);
				keyValues.put("Floor", house.Floor);
				keyValues.put("Totalfloor", house.TotalFloor);
				keyValues.put("Description", house.Description);

				keyValues.put("Linkman", house.Linkman);// 用房源原来的
				keyValues.put("OwnerIsLoan", house.OwnerIsLoan);

				if (params != null && params.length > 0) {
					// Only the first URL becomes the cover. For example, "a,b,c" sends Photourl
					// "a" and Indoorimgs "a,b,c", and "a" alone sends "a" for both.
					if (params[0].contains(",")) {
						keyValues.put("Photourl", params[0].split(",")[0]);
					} else {
						keyValues.put("Photourl", params[0]);
					}
					keyValues.put("Indoorimgs", params[0]);
				} else {
					keyValues.put("Photourl", "");
					keyValues.put("Indoorimgs", "");
				}

				// The verify code uses the house's own city, as the "city" field does, not the
				// current city.
				keyValues.put("verifycode", ToastUtils.createVerifyCode(CKghApp
						.getInstance().getUserInfo().userid, house.CityName));// 用房源城市
				try {
					EditResult result = ApiClient.post(keyValues,
							EditResult.class, "esf", "sfservice.jsp");
					// The local cover is changed only after the post returns without throwing, so
					// a failed request leaves the item as it was.
					if (params != null && params.length > 0) {
						if (params[0].contains(",")) {
							house.photourl = params[0].split(",")[0];
						} else {
							house.photourl = params[0];
						}
					}
					return result;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (editTarget instanceof XzlHouse) {
				XzlHouse house = (XzlHouse) editTarget;
				keyValues.put("messagename", "EditXzlSp");
				// Uses the fragment's default city from onAttach rather than a field of the house.
				keyValues.put("city", city);
				keyValues.put("purpose", house.purpose);
				keyValues.put("houseid", house.houseid);
				if (params != null && params.length > 0) {
					if (params[0].contains(",")) {
						keyValues.put("titleimg", params[0].split(",")[0]);
					} else {
						keyValues.put("titleimg", params[0]);
					}
				} else {
					keyValues.put("titleimg", "");
				}
				try {
					EditResult result = ApiClient.post(keyValues,
							EditResult.class, "esf", "sf2014.jsp");
					if (params != null && params.length > 0) {
						if (params[0].contains(",")) {
							house.titleimg = params[0].split(",")[0];
						} else {
							house.titleimg = params[0];
						}
					}
					return result;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Reached for a target of any other type and whenever a post throws. onPostExecute
			// treats null as failure.
			return null;
		}

		@Override
		protected void onPostExecute(EditResult result) {
			progressDialog.dismiss();
			editTarget = null;
			// Result codes "1" and "100" both count as success. Anything else, including null,
			// shows the generic failure toast.
			if (result != null
					&& ("1".equals(result.result) || "100"
							.equals(result.result))) {
				refresh();
				showToast(result.message);
			} else {
				showToast("编辑失败...");
			}
		}

	}
}
