/*
 * Fetches app configuration from the server on a background thread and keeps the name-value pairs
 * in memory. requestConfig sends the current city and the saved language, then parses the XML
 * reply. Only when the result element is "1" does it replace the whole map. It then sends a local
 * success or error broadcast, so screens can read the new values through get. Reads and the
 * replacement lock the same map, so a reader sees either the old set or the new set, never a mix.
 */
package com.alnevan.app.data.config;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnevan.app.CKghApp;
import com.alnevan.app.activity.kgh.CurrentCity;
import com.alnevan.app.net.ApiClient;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用配置：按当前城市和所选语言（savelang/language）向接口取配置，
 * 结果以本地广播 GetComereaSucceed / GetComereaERROR 告知。
 */
public class ConfigManager {
    public static final String ACTION_SUCCEED = "GetComereaSucceed";
    public static final String ACTION_ERROR = "GetComereaERROR";

    private final Map<String, String> values = new HashMap<String, String>();

    /** 配置项，未取到时为 null */
    public String get(String name) {
        synchronized (values) {
            return values.get(name);
        }
    }

    /** 在后台请求配置，完成后发广播 */
    public void requestConfig() {
        // The application context is used, so the thread holds no activity.
        final Context context = CKghApp.getInstance();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("messagename", "GetComerea");
                    params.put("city", CurrentCity.getCityName());
                    // Defaults to zh_CN when no language has been saved.
                    params.put("language", context.getSharedPreferences("savelang", Context.MODE_PRIVATE).getString("language", "zh_CN"));
                    Element root = ApiClient.parse(ApiClient.getString(params, "", "sf2014.jsp"));
                    if ("1".equals(text(root, "result"))) {
                        NodeList items = root.getElementsByTagName("item");
                        synchronized (values) {
                            values.clear();
                            for (int i = 0; i < items.getLength(); i++) {
                                Element item = (Element) items.item(i);
                                // An item without a name or value element stores a null key or a
                                // null value.
                                values.put(text(item, "name"), text(item, "value"));
                            }
                        }
                        ok = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent whether the request succeeded, returned another result code or threw an
                // exception.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ok ? ACTION_SUCCEED : ACTION_ERROR));
            }
        }).start();
    }

    private static String text(Element e, String tag) {
        Element child = ApiClient.find(e, tag);
        return child == null ? null : child.getTextContent().trim();
    }
}
