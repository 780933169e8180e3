/*
 * Holds process-wide state that activities reach through getInstance, which returns null until
 * onCreate has run. onCreate builds the database and location managers, starts locating and sets
 * up the image loader. The config and city managers are created on first request. List filters
 * come in two forms: four array slots picked by siftIndex and shared by every getter that goes
 * through getSift, and named filters kept in a map and created on first use. Page lifecycle
 * callbacks update a started-page count and the foreground activity.
 */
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

    /**
     * Assigned in onCreate; getInstance returns null before that point.
     */
    private static CKghApp instance;

    /** 切换城市页选中新城市后为 true，首页据此重新加载 */
    public static boolean cityChanged = false;

    public ArrayList<CityConfigInfo> cityConfigList = new ArrayList<CityConfigInfo>();

    private UserInfo userInfo;
    private DbManager dbManager;
    private LocationManager locationManager;
    /** 当前在前台的页面 */
    private Activity currentActivity;
    /**
     * Raised by onStartActivity and lowered by onStopActivity, so it counts pages between start
     * and stop; zero means none are started.
     */
    private int startedCount = 0;

    public static CKghApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the managers are built, so anything run later in onCreate can already
        // call getInstance.
        instance = this;
        dbManager = new DbManager(this);
        locationManager = new LocationManager(this);
        // Location starts when the process is created, before any page opens.
        locationManager.startLocate();
        // Universal Image Loader must be initialised before it displays images, so this is done
        // once with the default configuration.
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
        // Clears the reference only when the destroyed page is still the recorded one, so a late
        // destroy does not wipe a page that resumed after it.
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
        // Created on the first call and the same instance is returned after that; the city manager
        // below follows the same pattern.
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

    // ---------- 列表筛选条件 ----------

    /** 广告位请求序号：每取到一次广告加一 */
    public static int adOrder = 0;

    /** 列表页的筛选条件，按 siftIndex 取当前一份 */
    private final com.alnevan.app.entity.db.Sift[] sifts = new com.alnevan.app.entity.db.Sift[4];
    /**
     * Index into sifts, valid from 0 to 3; nothing checks the range, so after setSiftIndex(4)
     * getSift throws ArrayIndexOutOfBoundsException.
     */
    private int siftIndex = 0;
    /** 各入口单独的一份筛选条件 */
    private final java.util.HashMap<String, com.alnevan.app.entity.db.Sift> namedSifts = new java.util.HashMap<String, com.alnevan.app.entity.db.Sift>();
    /** 进入列表的入口：0 首页，1 搜索页，其他为别的页面（搜索页离开时为 -1） */
    private int entryType = 0;

    /** 当前城市的空筛选条件 */
    private static com.alnevan.app.entity.db.Sift newSift() {
        com.alnevan.app.entity.db.Sift sift = new com.alnevan.app.entity.db.Sift();
        // The city is read when the filter is made, so a filter created before a city switch keeps
        // the old city until it is reset.
        sift.city = com.alnevan.app.activity.kgh.CurrentCity.getCityName();
        return sift;
    }

    /** 选用第 index 份筛选条件 */
    public void setSiftIndex(int index) {
        siftIndex = index;
    }

    /** 当前的筛选条件，没有时新建一份 */
    public com.alnevan.app.entity.db.Sift getSift() {
        // After setSiftIndex(2), the first getSift creates sifts[2] and later calls return that
        // same object, so edits made by callers persist.
        if (sifts[siftIndex] == null) {
            sifts[siftIndex] = newSift();
        }
        return sifts[siftIndex];
    }

    public void setSift(com.alnevan.app.entity.db.Sift sift) {
        // Stores the reference itself, not a copy.
        sifts[siftIndex] = sift;
    }

    /** 换成当前城市的空筛选条件 */
    public void resetSift() {
        sifts[siftIndex] = newSift();
    }

    /** 清掉价格条件 */
    public void resetPrice() {
        // Edits the current slot in place, creating it first if the slot is empty.
        getSift().price = "";
    }

    private com.alnevan.app.entity.db.Sift named(String name) {
        com.alnevan.app.entity.db.Sift sift = namedSifts.get(name);
        // A missing name gets a new filter that is stored, so every later call with that name
        // shares one object.
        if (sift == null) {
            sift = newSift();
            namedSifts.put(name, sift);
        }
        return sift;
    }

    private void resetNamed(String name) {
        // Replaces the object rather than clearing it, so a caller still holding the old filter
        // keeps its old values.
        namedSifts.put(name, newSift());
    }

    /** 新房电商列表（从新房列表的热门入口进入）：就是电商列表读的当前筛选条件 */
    public com.alnevan.app.entity.db.Sift getSecondarySift() {
        // Returns the same object as getSift, so the electronic-commerce list and this list share
        // one slot.
        return getSift();
    }

    public void resetSecondarySift() {
        resetSift();
    }

    /** 新房专题列表 */
    public com.alnevan.app.entity.db.Sift getSpecialSift() {
        return named("special");
    }

    public void resetSpecialSift() {
        resetNamed("special");
    }

    /** 新房直销列表 */
    public com.alnevan.app.entity.db.Sift getNewHouseSift() {
        return named("newHouse");
    }

    /** 把新房直销的条件作为当前列表的筛选条件 */
    public void saveNewHouseSift() {
        // The current slot and the "newHouse" entry become one object after this, so a change
        // through either is seen through both.
        setSift(getNewHouseSift());
    }

    public com.alnevan.app.entity.db.Sift getEsfSift() {
        return named("esf");
    }

    /** 可售户型、可售房源 */
    public com.alnevan.app.entity.db.Sift getSaleSift() {
        return named("sale");
    }

    public void resetSaleSift() {
        resetNamed("sale");
    }

    /** 免佣金二手房 */
    public com.alnevan.app.entity.db.Sift getNoCommissionSift() {
        return named("noCommission");
    }

    public void resetNoCommissionSift() {
        resetNamed("noCommission");
    }

    /** 学校找二手房 */
    public com.alnevan.app.entity.db.Sift getSchoolEsfSift() {
        return named("schoolEsf");
    }

    public void resetSchoolEsfSift() {
        resetNamed("schoolEsf");
    }

    /** 学校找新房：就是电商列表读的当前筛选条件 */
    public com.alnevan.app.entity.db.Sift getSchoolXfSift() {
        return getSift();
    }

    public void resetSchoolXfSift() {
        resetSift();
    }

    public int getEntryType() {
        return entryType;
    }

    /** 搜索页打开列表时为 1，离开搜索页时为 -1 */
    public void setSearchState(int state) {
        // Any int is stored as given and getEntryType returns it unchanged.
        entryType = state;
    }
}
