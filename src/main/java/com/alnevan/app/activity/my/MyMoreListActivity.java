/*
 * Shows a list of other apps fetched from the server. Tapping one offers to open the app's market
 * page, or, when the entry has an Android download URL, to download the file directly.
 * LoadAppListTask fills appList and the adapter, and item clicks index into appList.
 * showInstallDialog stores fileName, a new progress dialog and a download handler in shared fields
 * before showing the choice dialog, and the direct-download thread is given that handler.
 */
package com.alnevan.app.activity.my;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.alnevan.app.R;
import com.alnevan.app.activity.BaseActivity;
import com.alnevan.app.activity.adpater.AppListAdapter;
import com.alnevan.app.model.ExtraParam;
import com.alnevan.app.e.AppInfo;
import com.alnevan.app.model.AppListResult;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.utils.CallUtils;
import com.alnevan.app.utils.DialogUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.view.CKghListView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class MyMoreListActivity extends BaseActivity {

    private CKghListView listView;

    private List<AppInfo> appList;

    private AppListAdapter adapter;

    private ProgressDialog progressDialog;

    private String appName = "";

    private String fileName = "";

    /**
     * True when the tapped app has an Android URL, which adds the direct-download option to the
     * dialog.
     */
    private boolean fromMarket = false;// 标记是否有安卓下载地址

    /**
     * Built on each tap for the current fileName and progress dialog; set to null when the
     * progress dialog is cancelled.
     */
    private Handler downloadHandler;

    private void initView() {
        listView = (CKghListView) this.findViewById(R.id.lv_more_list);
    }

    private void registerListener() {
        listView.setOnItemClickListener(itemClickListener);
        // The list gets its adapter only after appList is assigned, so a position from a tap can
        // be used to index appList.
        new LoadAppListTask().execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setView(R.layout.my_more_list, 3);
        setHeaderBar("更多应用");
        initView();
        registerListener();
    }

    /**
     * 显示安装对话框
     *
     */
    private void showInstallDialog(int position) {
        // position indexes appList directly, so the adapter's rows must keep the same order.
        final AppInfo app = appList.get(position);
        appName = app.name;
        if (!StringUtils.isEmpty(app.url_android)) {
            // 获取文件名
            fileName = app.url_android.substring(app.url_android.lastIndexOf("/") + 1).trim();
        } else {
            fileName = "";
        }
        // Deletes any earlier copy in the app's files directory before a new download.
        File tempFile = new File(mContext.getFilesDir() + "/" + fileName);
        if (tempFile.isFile()) {
            tempFile.delete();
        }
        // Cleared just before the check below, so each tap builds a new handler bound to this
        // fileName and dialog.
        downloadHandler = null;
        progressDialog = DialogUtils.showProgressDialog(
                mContext,
                "软件下载",
                "正在下载" + appName + "，请稍后...",
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        downloadHandler = null;
                        DialogUtils.downloadCancelled = true;
                    }
                });
        if (downloadHandler == null) {
            startDownload();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String[] items = null;
        if (StringUtils.isEmpty(app.url_android)) {
            items = new String[] {
                "从市场下载"
            };
            fromMarket = false;
        } else {
            items = new String[] {
                "从市场下载", "直接下载"
            };
            fromMarket = true;
        }
        if (fromMarket) {
            builder.setTitle("提示信息").setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0: {
                            Uri uri = Uri.parse("market://details?id=" + app.packagename);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            PackageManager packageManager = getPackageManager();
                            // Checks that some activity can handle the market URI before starting
                            // it, so a device with no store shows a toast instead of throwing
                            // ActivityNotFoundException.
                            if (packageManager.resolveActivity(it, 0) == null) {
                                toast("打开市场失败");
                                return;
                            }
                            startActivity(it);
                        }
                            break;
                        case 1: {
                            // Shows the progress dialog and downloads on a new thread to keep
                            // network I/O off the UI thread, passing downloadHandler for updates.
                            progressDialog.show();
                            new Thread(new Runnable() {
                                public void run() {
                                    DialogUtils.downloadFile(mContext, app.url_android,
                                            app.url_android.substring(app.url_android.lastIndexOf("/") + 1), downloadHandler);
                                }
                            }).start();
                        }
                            break;
                        default:
                            break;
                    }
                }
            }).show();
        } else {
            builder.setTitle("提示信息").setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0: {
                            Uri uri = Uri.parse("market://details?id=" + app.packagename);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            PackageManager packageManager = getPackageManager();
                            if (packageManager.resolveActivity(it, 0) == null) {
                                toast("打开市场失败");
                                return;
                            }
                            startActivity(it);
                        }
                            break;
                        default:
                            break;
                    }
                }
            }).show();
        }
    }

    /**
     * 创建下载处理器
     */
    private void startDownload() {
        downloadHandler = CallUtils.createDownloadHandler(mContext, fileName, progressDialog);
    }

    /**
     * 读取应用数据
     * 
     */
    private final class LoadAppListTask extends AsyncTask<String, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            onPreExecuteProgress();
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("messagename", "gerMoreApp");
                // 调用接口
                return ApiClient.request(paramsMap, "app", AppInfo.class, new ExtraParam[] {});
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result == null) {
                onExecuteProgressError();
            } else {
                AppListResult appListResult = (AppListResult) result;
                try {
                    // 获取列表
                    appList = appListResult.getList();
                    // An empty list shows the no-data message and returns before any adapter is
                    // set.
                    if (appList.size() < 1) {
                        onExecuteProgressNoData("暂无更多应用");
                        return;
                    } else {
                        onPostExecuteProgress();
                    }
                    adapter = new AppListAdapter(mContext, appList);
                    adapter.notifyDataSetChanged();
                    listView.setAdapter(adapter);
                } catch (Exception e) {
                    onExecuteProgressError();
                }
            }
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            showInstallDialog(position);
        }
    };
}
