/*
 * Lets the user choose between "zh_CN" and "zh_TW". The current language arrives in the
 * "currentText" extra, and tapping a row moves the check mark and enables the finish button only
 * when the choice differs from the current language. Finish saves the choice to the "savelang"
 * preferences, sets AppConfig.language and CKghApp.languageChanged, asks the config manager to
 * reload, and shows a loading dialog. The result comes back as a local broadcast:
 * "GetComereaSucceed" returns RESULT_OK and closes the screen, while "GetComereaERROR" writes back
 * the other language and shows a toast.
 */
package com.alnevan.app.activity.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.BaseActivity;
import com.alnevan.app.utils.AppConfig;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.view.LoadingDialog;

public class ChangeLanguageActivity extends BaseActivity {
    private Button backButton;
    private TextView finishButton;
    private ImageView simplifiedCheck;
    private ImageView traditionalCheck;
    private RelativeLayout simplifiedLayout;
    private RelativeLayout traditionalLayout;

    /**
     * Stays empty until a row is tapped. The finish button is enabled only in the branches that
     * set it, so an empty value does not reach saveAndSwitchLanguage by a click.
     */
    private String selectedLanguage = "";
    private String currentLanguage;
    /**
     * Created in saveAndSwitchLanguage, so it is null until finish is tapped; the broadcast
     * handlers check for that.
     */
    LoadingDialog loadingDialog;
    private SharedPreferences prefs;
    private void initLanguageState() {
        currentLanguage = getIntent().getStringExtra("currentText");
        // Any value other than "zh_CN", null included, marks the traditional row.
        if ("zh_CN".equals(currentLanguage)) {
            simplifiedCheck.setVisibility(View.VISIBLE);
            traditionalCheck.setVisibility(View.GONE);
        } else {
            traditionalCheck.setVisibility(View.VISIBLE);
            simplifiedCheck.setVisibility(View.GONE);
        }
        // The finish button starts grey and disabled, because nothing has been changed yet.
        finishButton.setTextColor(getResources().getColor(R.color.pinggu_by_btn));
        finishButton.setEnabled(false);
    }

    private void initViews() {
        backButton = (Button) findViewById(R.id.btn_back);
        finishButton = (TextView) findViewById(R.id.tv_finish_change);
        TextView simplifiedText = (TextView) findViewById(R.id.tv_f);
        TextView traditionalText = (TextView) findViewById(R.id.tv_f1);
        simplifiedCheck = (ImageView) findViewById(R.id.iv_jian_gou);
        traditionalCheck = (ImageView) findViewById(R.id.iv_fan_gou);
        simplifiedLayout = (RelativeLayout) findViewById(R.id.rl_jian_text);
        traditionalLayout = (RelativeLayout) findViewById(R.id.rl_fan_text);
    }
    private void registerListener() {
        backButton.setOnClickListener(clickListener);
        finishButton.setOnClickListener(clickListener);
        simplifiedCheck.setOnClickListener(clickListener);
        traditionalCheck.setOnClickListener(clickListener);
        simplifiedLayout.setOnClickListener(clickListener);
        traditionalLayout.setOnClickListener(clickListener);
    }
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.rl_jian_text:
                    // Tapping the row that is already checked changes nothing.
                    if (simplifiedCheck.getVisibility() != View.VISIBLE) {
                        simplifiedCheck.setVisibility(View.VISIBLE);
                        traditionalCheck.setVisibility(View.GONE);
                        selectedLanguage = "zh_CN";

                        // Going back to the current language disables finish again, so it is
                        // enabled only for a real change.
                        if ("zh_CN".equals(currentLanguage)) {
                            finishButton.setTextColor(getResources().getColor(R.color.pinggu_by_btn));
                            finishButton.setEnabled(false);
                        } else {
                            finishButton.setTextColor(getResources().getColor(R.color.black_606668));
                            finishButton.setEnabled(true);
                        }
                    }
                    break;
                case R.id.rl_fan_text:
                    if (traditionalCheck.getVisibility() != View.VISIBLE) {
                        traditionalCheck.setVisibility(View.VISIBLE);
                        simplifiedCheck.setVisibility(View.GONE);
                        selectedLanguage = "zh_TW";

                        if ("zh_TW".equals(currentLanguage)) {
                            finishButton.setTextColor(getResources().getColor(R.color.pinggu_by_btn));
                            finishButton.setEnabled(false);
                        } else {
                            finishButton.setTextColor(getResources().getColor(R.color.black_606668));
                            finishButton.setEnabled(true);
                        }
                    }
                    break;
                case R.id.tv_finish_change:
                    saveAndSwitchLanguage(selectedLanguage);
                    break;
            }
        }
    };

    @Override
    protected void handleHeaderEvent() {
        super.handleHeaderEvent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);

        initViews();
        initLanguageState();
        registerListener();
        IntentFilter filter = new IntentFilter();
        filter.addAction("GetComereaSucceed");
        filter.addAction("GetComereaERROR");
        // The receiver is registered here for the whole life of the screen and removed in
        // onDestroy, so a reply is caught whenever it arrives.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(languageReceiver, filter);
    }

    private BroadcastReceiver languageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            if ("GetComereaSucceed".equals(action)) {

                LogUtils.debug("mzs", "\u914d\u7f6e\u63a5\u53e3\u8bf7\u6c42\u5b8c\u6210\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");

                onConfigSuccess();

            }
            if ("GetComereaERROR".equals(action)) {

                LogUtils.debug("mzs", "\u914d\u7f6e\u63a5\u53e3\u8bf7\u6c42\u5931\u8d25\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");

                onConfigError();
            }
        }
    };
    public void onConfigError() {
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
        // Reads the language that saveAndSwitchLanguage saved, with "zh_CN" as the default. It
        // stores the other value: "zh_TW" becomes "zh_CN", and anything else becomes "zh_TW".
        prefs = getSharedPreferences("savelang", Context.MODE_PRIVATE);
        String currentLanguage = prefs.getString("language", "zh_CN");
        if ("zh_TW".equals(currentLanguage)) {

            AppConfig.language = "zh_CN";
        }else {
            AppConfig.language = "zh_TW";
        }
        // commit writes synchronously, so the value is on disk before the toast appears.
        prefs.edit().putString("language", AppConfig.language).commit();
        Toast toast=Toast.makeText(getApplicationContext(), "切换失败，请稍后尝试", Toast.LENGTH_SHORT);
        toast.show();
    }
    public void onConfigSuccess() {
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
        // RESULT_OK tells the calling screen that the switch went through.
        setResult(RESULT_OK);
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(languageReceiver);
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    public void saveAndSwitchLanguage(String selectedLanguage){
        prefs = getSharedPreferences("savelang", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("language", selectedLanguage);
        // The new choice is committed before requestConfig is called and before AppConfig.language
        // is set.
        editor.commit();
        mApp.getConfigManager().requestConfig();
        loadingDialog=LoadingDialog.create(ChangeLanguageActivity.this);
        loadingDialog.show();
        // The flag is set at once, before either broadcast comes back.
        CKghApp.languageChanged=true;
        AppConfig.language = selectedLanguage;
        LogUtils.debug("mzs", "\u8bf7\u6c42\u63a5\u53e3\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");

    }
}
