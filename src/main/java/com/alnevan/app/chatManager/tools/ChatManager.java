/*
 * Runs group-chat requests to the chat interface off the main thread and reports each outcome on
 * the main thread. Each public call builds a parameter map with params and queues the work on one
 * single-thread executor, so requests run one at a time in the order they were submitted. The
 * result is then posted to the callback through a main-looper handler. A group name returned by
 * the server is written to the local group table before the callback is posted, so the callback
 * can already read it back. Detail lookups answer through ResultCallback, and joins go through
 * join and answer through ChatCallback.
 */
package com.alnevan.app.chatManager.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alnevan.app.CKghApp;
import com.alnevan.app.entity.AgentInfo;
import com.alnevan.app.entity.PreJoinGroupResult;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.service.ChatService;
import com.alnevan.app.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 群聊：查询群详情、加群。请求在后台线程发给聊天接口（sf2014.jsp 的 ChatInterface），结果在主线程回调；
 * 得到的群名存入本地 chat_groups 表。
 */
public class ChatManager {
    private static final String PATH = "sf2014.jsp";
    private static ChatManager instance;

    /**
     * Shared by every call on the singleton, so a slow request delays the requests queued after
     * it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so callbacks can safely touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    /**
     * Every request carries the interface name, the command, the group id and a chat username. The
     * username is "kc:" plus the login name when a user is signed in, otherwise the service's
     * default anonymous name. The returned map is mutable, so callers can add extra keys.
     */
    private static Map<String, String> params(String command, String groupId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("messagename", "ChatInterface");
        map.put("command", command);
        map.put("groupid", groupId);
        map.put("im_username", CKghApp.getInstance().getUserInfo() != null ? "kc:" + ChatUtils.getLoginName() : ChatService.defaultUsername);
        return map;
    }

    /** 群名和群成员数 */
    public void getGroupInfo(final String groupId, final ResultCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AgentInfo info = null;
                try {
                    // Any network or parsing exception leaves info null, and the code below treats
                    // that as failure.
                    info = ApiClient.getBean(params("getGroupInfo", groupId), AgentInfo.class, null, PATH);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final AgentInfo result = info;
                // The name is saved on the background thread before the callback is posted. A null
                // result or an empty group name counts as failure.
                if (result != null && !StringUtils.isEmpty(result.groupname)) {
                    CKghApp.getInstance().getDbManager().saveGroup(groupId, result.groupname);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && !StringUtils.isEmpty(result.groupname)) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure("获取群信息失败");
                        }
                    }
                });
            }
        });
    }

    public void joinGroup(String groupId, ChatCallback callback, Context context) {
        join(params("joinGroup", groupId), groupId, callback);
    }

    /**
     * 扫码加群
     *
     * @param notice       是否在群里发加群提示
     * @param qrImUsername 二维码所属用户
     */
    public void joinGroupByQrCode(String groupId, boolean notice, String qrImUsername, ChatCallback callback, Context context) {
        Map<String, String> map = params("joinGroupByQrCode", groupId);
        map.put("qr_imusername", qrImUsername);
        // The server receives the notice flag as "1" or "0".
        map.put("notice", notice ? "1" : "0");
        join(map, groupId, callback);
    }

    /** ret_code "0" 加入成功，"5" 已在群中，其他为失败（msg 为原因） */
    private void join(final Map<String, String> map, final String groupId, final ChatCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PreJoinGroupResult r = null;
                try {
                    r = ApiClient.getBean(map, PreJoinGroupResult.class, null, PATH);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final PreJoinGroupResult result = r;
                // Return code "5" (already a member) is treated like "0". Example: ret_code "5"
                // with data.groupname "Sales" saves that name and calls onSuccess(msg, groupId).
                final boolean ok = result != null && ("0".equals(result.ret_code) || "5".equals(result.ret_code));
                if (ok && result.data != null && !StringUtils.isEmpty(result.data.groupname)) {
                    CKghApp.getInstance().getDbManager().saveGroup(groupId, result.data.groupname);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(result.msg, groupId);
                        } else {
                            // A null result means the request threw or could not be parsed, so a
                            // fixed network-failure text is used. Otherwise the server's msg is
                            // passed through.
                            callback.onFailure(result == null ? "网络请求失败" : result.msg);
                        }
                    }
                });
            }
        });
    }
}
