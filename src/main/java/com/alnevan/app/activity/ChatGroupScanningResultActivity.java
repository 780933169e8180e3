/*
 * Shows the group found from a scanned QR code and lets the user join it, then opens that group's
 * chat. The "from" extra chooses the mode. When it is empty, JoinGroupInfoTask sends a signed
 * preJoinGroup request and fills the screen from the response, and the join button calls
 * joinGroupByQrCode. When it is set, the group details come from intent extras and the join button
 * calls joinGroup. Both join paths end in openChat, which starts ChatActivity and finishes this
 * screen.
 */
package com.alnevan.app.activity;

import com.alnevan.app.utils.ToastUtils;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.config.QueryStringBuilder;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.chat.ChatActivity;
import com.alnevan.app.chatManager.tools.ChatCallback;
import com.alnevan.app.chatManager.tools.ChatManager;
import com.alnevan.app.entity.PreJoinGroupResult;
import com.alnevan.app.utils.ImageLoader;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ChatGroupScanningResultActivity extends BaseActivity {

    private ImageView groupIcon;

    private TextView groupNameView;

    private TextView groupNumberView;

    private TextView joinButton;

    private String groupId;

    /**
     * Empty or null means the scan mode, which loads group data from the server; any value means
     * the extras mode.
     */
    private String from;

    /**
     * Replaced by the intent extra (possibly null) and later by the server's group name; openChat
     * forwards it only when it is non-empty.
     */
    private String groupName = "";

    private String groupLogo;

    private String groupNumber;

    private TextView errorMessageView;

    private JoinGroupInfoTask joinInfoTask;

    /**
     * Appended after CKghApp.signSecret when hashing the request signature.
     */
    private static String signKey = "YOUR_SIGN_KEY";

    /**
     * The three qr_ values come from the scanned code and are sent in the request; qrImUsername is
     * also passed to joinGroupByQrCode.
     */
    private String qrId;

    private String qrImUsername;

    private String qrSign;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.chat_group_code_scanning_result, 3);
        setHeaderBar("扫描结果");
        // Extras must be read before showGroupInfo, because the mode test depends on from.
        readIntentExtras();
        bindViews();
        bindListeners();
        showGroupInfo();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupid");
        from = intent.getStringExtra("from");
        groupName = intent.getStringExtra("groupname");
        groupLogo = intent.getStringExtra("grouplogo");
        groupNumber = intent.getStringExtra("groupnumber");
        qrId = intent.getStringExtra("qr_id");
        qrImUsername = intent.getStringExtra("qr_imusername");
        qrSign =  intent.getStringExtra("qr_sign");
    }

    private void bindViews() {
        groupIcon = (ImageView) findViewById(R.id.iv_group_icon);
        groupNameView = (TextView) findViewById(R.id.tv_group_name);
        groupNumberView = (TextView) findViewById(R.id.tv_group_number);
        joinButton = (TextView) findViewById(R.id.tv_join_group);
        errorMessageView= (TextView) findViewById(R.id.tv_error_message);
    }

    private void bindListeners() {
        joinButton.setOnClickListener(this.clickListener);
    }

    private void showGroupInfo() {
        if (StringUtils.isEmpty(from)) {
            fetchJoinInfo();
        }else {
            // The extras mode makes no request, so the progress state is ended right away and the
            // join button is shown.
            onPostExecuteProgress();
            ImageLoader.display(groupLogo, groupIcon,R.drawable.group_logo_blue);
            groupNameView.setText(groupName);
            groupNumberView.setText("共" + groupNumber + "人");
            // The member count text is filled in but kept hidden in this mode.
            groupNumberView.setVisibility(View.GONE);
            errorMessageView.setVisibility(View.GONE);
            joinButton.setVisibility(View.VISIBLE);
            setHeaderBar("加群");
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_join_group: // 加群
                    // Uses the same mode test as showGroupInfo, so the join call matches how the
                    // screen was filled.
                    if (StringUtils.isEmpty(from)) {
                        joinChat(groupId);
                    }else {
                        joinGroup();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void joinGroup() {
        if (!StringUtils.isEmpty(groupId)) {
            // A failed join leaves the user on this screen with no message.
            ChatManager.getInstance().joinGroup(groupId, new ChatCallback() {

                @Override
                public void onSuccess(String message, String... datas) {
                    openChat(groupId);
                }

                @Override
                public void onFailure(String message) {
                }
            }, mContext);
        }
    }

    @Override
    protected void handleOnClickProgress() {
        super.handleOnClickProgress();
        // A retry from the progress or error view repeats showGroupInfo, which in scan mode starts
        // a new request.
        showGroupInfo();
    }

    private class JoinGroupInfoTask extends AsyncTask<Void, Integer, PreJoinGroupResult> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            onPreExecuteProgress();
        }

        @Override
        protected PreJoinGroupResult doInBackground(Void... params) {
            PreJoinGroupResult result = null;
            try {
                Map<String, String> queryMap = new HashMap<String, String>();
                queryMap.put("command", "preJoinGroup");
                queryMap.put("groupid", groupId);
                if (mApp.getUserInfo() != null) {
                    // The "kc:" prefixed user name is sent only when a user is logged in, and
                    // buildSignedQuery leaves it out of the signature.
                    queryMap.put("im_username", "kc:" + mApp.getUserInfo().username);
                }
                // 扫码加群的二维码参数
                queryMap.put("qr_id",qrId);
                queryMap.put("qr_imusername",qrImUsername);
                queryMap.put("qr_sign",qrSign);
                // 签名
                String signedQuery = buildSignedQuery(queryMap);
                // The sign value is the hash of the sorted key=value string followed by the app
                // secret and signKey.
                queryMap.put("sign", QueryStringBuilder.hash(signedQuery + CKghApp.signSecret + signKey));
                queryMap.put("messagename", "ChatInterface");
                result = ApiClient.getBean(queryMap, PreJoinGroupResult.class, null, "sf2014.jsp");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception leaves result null, which handleJoinResult treats as a network
            // failure.
            return result;
        }

        @Override
        protected void onPostExecute(PreJoinGroupResult result) {
            // Runs on the UI thread, so handleJoinResult can update views directly.
            handleJoinResult(result);
        }

        protected void handleJoinResult(PreJoinGroupResult result) {
            super.onPostExecute(result);
            // A null result means the request failed; any non-null result ends the progress state
            // before the views are filled.
            if (null != result) {
                onPostExecuteProgress();
                if (null != result.data) {
                    ImageLoader.display(result.data.pic,groupIcon,R.drawable.group_logo_blue);
                    groupNameView.setText(result.data.groupname);
                    groupName = result.data.groupname;
                    groupNumberView.setText("共" + result.data.num + "人");
                } else {
                    groupNameView.setVisibility(View.GONE);
                    groupNumberView.setVisibility(View.GONE);
                }
                // ret_code "0" means joinable; "5" means already a member, so the button reads
                // "进入群聊"; "7" shows an invalid-QR message; "2", "4", "6" and "8" show the server's
                // msg; anything else shows a generic retry message.
                if ("0".equals(result.ret_code)) {
                    joinButton.setVisibility(View.VISIBLE);
                    errorMessageView.setVisibility(View.GONE);
                } else if ("5".equals(result.ret_code)) { // 已加群
                    joinButton.setVisibility(View.VISIBLE);
                    errorMessageView.setVisibility(View.GONE);
                    joinButton.setText("进入" + "群聊");
                } else if ("7".equals(result.ret_code)) {
                    joinButton.setVisibility(View.GONE);
                    errorMessageView.setVisibility(View.VISIBLE);
                    errorMessageView.setText("无效二维码");
                }else if ("2".equals(result.ret_code) || "4".equals(result.ret_code) || "6".equals(result.ret_code)
                        || "8".equals(result.ret_code)) {
                    joinButton.setVisibility(View.GONE);
                    errorMessageView.setVisibility(View.VISIBLE);
                    errorMessageView.setText(result.msg);
                }else {
                    joinButton.setVisibility(View.GONE);
                    errorMessageView.setVisibility(View.VISIBLE);
                    errorMessageView.setText("扫码失败，请重试");
                }
            } else {
                // The toast text depends on whether the device is online, and
                // onExecuteProgressError switches the screen to its error state.
                if (!ToastUtils.isNetworkAvailable(mContext)) {
                    toast("网络连接断开，请检查网络设置");
                } else {
                    toast("网络请求超时，请重试");
                }
                onExecuteProgressError();
            }
        }
    }

    private void fetchJoinInfo() {
        // Only a task that has not started yet is cancelled; a running or finished task is left
        // alone and the field is replaced.
        if (null != joinInfoTask) {
            if (joinInfoTask.getStatus() == AsyncTask.Status.PENDING) {
                joinInfoTask.cancel(true);
            }
        }
        joinInfoTask = new JoinGroupInfoTask();
        joinInfoTask.execute();
    }
    // sf2014.jsp 签名串：除 im_username 外的参数按键名排序后拼接 key=value
    private String buildSignedQuery(Map<String, String> params) {

        // Works on a copy, so removing im_username does not remove it from the request itself.
        Map<String, String> query = new HashMap<String, String>(params);
        query.remove("im_username");

        List<Entry<String, String>> queryList = new ArrayList<Entry<String, String>>(query.entrySet());
        // Sorts entries by key string, giving command, groupid, qr_id, qr_imusername, qr_sign,
        // because "qr_id" sorts before "qr_imusername" at 'd' versus 'm'.
        Collections.sort(queryList, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareEntries((Entry<String, String>) o1, (Entry<String, String>) o2);
            }

            int compareEntries(Entry<String, String> a, Entry<String, String> b) {
                return a.getKey().toString().compareTo(b.getKey());
            }
        });
        String toSign = "";
        for (Entry<String, String> e : queryList) {
            // Pairs are joined with no separator, e.g. "command=preJoinGroupgroupid=G1…". Every
            // value must be non-null: a null one throws here, and doInBackground's catch turns
            // that into a null result.
            toSign += e.getKey() + "=" + e.getValue().toString();
        }
        Log.i("hwq", toSign);
        return toSign;
    }

    private void joinChat(final String imGroupIdTemp) {

        // The scan mode joins through the QR path and passes the code's qrImUsername; success
        // opens the chat for the same id.
        ChatManager.getInstance().joinGroupByQrCode(imGroupIdTemp, false, qrImUsername, new ChatCallback() {

            @Override
            public void onSuccess(String message, String... datas) {
                LogUtils.debug("lxy", "onSuccess: " + message);
                openChat(imGroupIdTemp);
            }

            @Override
            public void onFailure(String message) {
            }
        }, mContext);

    }

    /**
     * Opens the group chat with the group name when it is known, then finishes so the back key
     * does not return to this result screen.
     */
    private void openChat(String imgid) {
        ChatActivity.IntentBuilder builder = new ChatActivity.IntentBuilder();
        builder.setGroupId(imgid);
        Intent intent = builder.build(mContext);
        if (!StringUtils.isEmpty(groupName)) {
            intent.putExtra("groupname", groupName);
        }
        mContext.startActivity(intent);
        finish();
    }
}
