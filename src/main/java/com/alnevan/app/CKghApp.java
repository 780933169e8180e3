package com.alnevan.app;

import android.app.Activity;
import android.app.Application;

import com.alnevan.app.db.DbManager;
import com.alnevan.app.entity.UserInfo;
import com.alnevan.app.entity.db.CityConfigInfo;
import com.alnevan.app.manager.location.LocationManager;

import java.util.ArrayList;

/**
 * 应用：登录用户、城市、数据库和定位。
 */
public class CKghApp extends Application {

    private static CKghApp instance;

    /** 切换城市页选中新城市后为 true，首页据此重新加载 */
    public static boolean cityChanged = false;

    public ArrayList<CityConfigInfo> cityConfigList = new ArrayList<CityConfigInfo>();

    private UserInfo userInfo;
    private DbManager dbManager;
    private LocationManager locationManager;
    /** 当前在前台的页面 */
    private Activity currentActivity;
    private int startedCount = 0;

    public static CKghApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        dbManager = new DbManager(this);
        locationManager = new LocationManager(this);
        locationManager.startLocate();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
    }

    /** 未登录时为 null */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public DbManager getDbManager() {
        return dbManager;
    }

    public LocationManager getLocationManager() {
        return locationManager;
    }

    // ---------- 页面生命周期 ----------

    public void onStartActivity(Activity activity) {
        startedCount++;
    }

    public void onStopActivity() {
        startedCount--;
    }

    public void onResumeActivity(Activity activity) {
        currentActivity = activity;
    }

    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    // ---------- 聊天 ----------

    /** 接口签名用的密钥（设置） */
    public static String signSecret = "";
    /** 聊天记录接口的 publicKey（设置） */
    public static String publicKey = "";
    /** 服务器时间减本机时间，毫秒 */
    private long timeOffset = 0;

    public long getTimeOffset() {
        return timeOffset;
    }

    // ---------- 语言、配置和城市 ----------

    /** 切换语言页切换后为 true */
    public static boolean languageChanged = false;

    private com.alnevan.app.data.config.ConfigManager configManager;
    private com.alnevan.app.manager.city.CityManager cityManager;

    public com.alnevan.app.data.config.ConfigManager getConfigManager() {
        if (configManager == null) {
            configManager = new com.alnevan.app.data.config.ConfigManager();
        }
        return configManager;
    }

    public com.alnevan.app.manager.city.CityManager getCityManager() {
        if (cityManager == null) {
            cityManager = new com.alnevan.app.manager.city.CityManager();
        }
        return cityManager;
    }
}
