/*
 * Sends every phone request to sf2014.jsp with a messagename and phone fields, then handles the
 * parsed XML reply on the main thread. checkPhone maps result codes to the NavigationListener.
 * sendCode starts a 60-second countdown on the given button and toasts the server message.
 * verifyCode and bindPhone share one handler that, on result 100, stores the phone on the
 * logged-in user and then calls the PhoneVerifiedCallback. Listeners and the code button are held
 * in fields, so each new call replaces the old ones.
 */
package com.alnevan.app.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.widget.Button;

import com.alnevan.app.CKghApp;
import com.alnevan.app.entity.UserInfo;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.utils.ToastUtils;

import org.w3c.dom.Element;

import java.util.HashMap;

/**
 * 手机号验证和绑定：查手机号的绑定情况（checkPhoneBind）、发验证码（sendVerifyCode，按钮倒数 60 秒）、
 * 校验验证码（checkVerifyCode）、把手机号绑到账号（bindPhone）。结果通过两个回调告诉页面。
 */
public class PhoneBindManager {

    /** 手机号的绑定情况 */
    public interface NavigationListener {
        /** 还没有绑定 */
        void onUnbound();

        /** 已绑定在当前账号 */
        void onBound();

        /** 已绑定在别的账号 */
        void onBoundOtherAccount();
    }

    /** 验证码校验通过或绑定成功 */
    public interface PhoneVerifiedCallback {
        void onPhoneVerified();
    }

    private final Context context;
    private NavigationListener navigationListener;
    private PhoneVerifiedCallback verifiedCallback;
    /**
     * Non-null only while a countdown runs; startVerify cancels it and sets it to null.
     */
    private CountDownTimer timer;
    /**
     * Button from the latest send; the countdown and resetButton write to it, so a new send moves
     * that work to the new button.
     */
    private Button codeButton;

    public PhoneBindManager(Context context) {
        this.context = context;
    }

    public void setNavigationListener(NavigationListener listener) {
        navigationListener = listener;
    }

    public void setPhoneVerifiedCallback(PhoneVerifiedCallback callback) {
        verifiedCallback = callback;
    }

    /** 查手机号的绑定情况（只对已登录用户）：result 0 未绑定，1 已绑定在本账号，2 已绑定在别的账号 */
    public void checkPhone(String phone) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("messagename", "checkPhoneBind");
        params.put("phone", phone);
        // Reads getUserInfo().userid directly, so with no logged-in user this throws
        // NullPointerException before any request is made.
        params.put("userid", CKghApp.getInstance().getUserInfo().userid);
        new Request(params) {
            @Override
            void onResult(Element result) {
                // navigationListener is read when the reply arrives, so whatever listener is set
                // then gets it; a missing result or any code other than 0, 1 or 2 calls nothing.
                String code = text(result, "result");
                if (navigationListener == null) {
                    return;
                }
                if ("0".equals(code)) {
                    navigationListener.onUnbound();
                } else if ("1".equals(code)) {
                    navigationListener.onBound();
                } else if ("2".equals(code)) {
                    navigationListener.onBoundOtherAccount();
                }
            }
        }.execute();
    }

    /** 给已登录用户发绑定用的验证码 */
    public void sendCode(String phone, Button button, String userid, boolean voice) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("messagename", "sendVerifyCode");
        params.put("phone", phone);
        params.put("userid", userid);
        params.put("sendvoice", voice ? "1" : "0");
        send(params, button);
    }

    /** 发验证码 */
    public void sendCode(String phone, Button button, String userid) {
        sendCode(phone, button, userid, false);
    }

    private void send(HashMap<String, String> params, Button button) {
        // Cancels any earlier countdown and re-enables the previous button before a new button is
        // taken over.
        startVerify();
        codeButton = button;
        if (button != null) {
            button.setEnabled(false);
            // Ticks every 1000 ms for 60000 ms; with left = 42500 the label reads 42秒后重发, because
            // integer division drops the remainder.
            timer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long left) {
                    codeButton.setText(left / 1000 + "秒后重发");
                }

                @Override
                public void onFinish() {
                    // When time runs out the button is enabled again and its label reset.
                    resetButton();
                }
            }.start();
        }
        // The request is sent whether or not a button was given; a failed send does not cancel the
        // countdown, so the button stays disabled until it ends.
        new Request(params) {
            @Override
            void onResult(Element result) {
                String message = text(result, "message");
                // Shows the server's message when there is one; a reply without a message shows
                // nothing.
                if (message != null) {
                    ToastUtils.showToast(context, message);
                }
            }
        }.execute();
    }

    /** 停止倒数，验证码按钮恢复可点 */
    public void startVerify() {
        // Cancelling before the reset keeps a pending tick from rewriting the label afterwards.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        resetButton();
    }

    private void resetButton() {
        if (codeButton != null) {
            codeButton.setEnabled(true);
            codeButton.setText("获取验证码");
        }
    }

    /** 校验验证码，通过时回调 onPhoneVerified */
    public void verifyCode(String phone, String code, String userid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("messagename", "checkVerifyCode");
        params.put("phone", phone);
        params.put("vcode", code);
        params.put("userid", userid);
        // verifyCode and bindPhone differ only in messagename; both use the same reply handling in
        // request.
        request(params);
    }

    /** 把手机号绑到账号，成功时回调 onPhoneVerified */
    public void bindPhone(String phone, String code, String userid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("messagename", "bindPhone");
        params.put("phone", phone);
        params.put("vcode", code);
        params.put("userid", userid);
        request(params);
    }

    /** 通过时先把验证过的手机号记到登录用户上（页面的 onPhoneVerified 按用户的手机号提交） */
    private void request(HashMap<String, String> params) {
        new Request(params) {
            @Override
            void onResult(Element result) {
                // Only result "100" counts as success; any other value, or no result at all,
                // toasts the server message, or 验证码错误 when there is none.
                if ("100".equals(text(result, "result"))) {
                    UserInfo user = CKghApp.getInstance().getUserInfo();
                    if (user != null) {
                        // The number is read back from the request's own parameters, so the stored
                        // phone is exactly the one the server checked.
                        user.mobilephone = params.get("phone");
                    }
                    if (verifiedCallback != null) {
                        verifiedCallback.onPhoneVerified();
                    }
                } else {
                    String message = text(result, "message");
                    ToastUtils.showToast(context, message != null ? message : "验证码错误");
                }
            }
        }.execute();
    }

    private static String text(Element root, String tag) {
        Element e = ApiClient.find(root, tag);
        // null when ApiClient.find returns no element; the text is trimmed so padding around a
        // code such as 100 still matches.
        return e == null ? null : e.getTextContent().trim();
    }

    /** 后台请求，结果在主线程处理；失败时提示网络问题 */
    private abstract class Request extends AsyncTask<Void, Void, Element> {
        private final HashMap<String, String> params;

        Request(HashMap<String, String> params) {
            this.params = params;
        }

        @Override
        protected Element doInBackground(Void... voids) {
            try {
                // Every call goes to sf2014.jsp with an empty string as the middle argument; any
                // failure in fetching or parsing becomes null.
                return ApiClient.parse(ApiClient.getString(params, "", "sf2014.jsp"));
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Element result) {
            // null is the only failure signal, so network errors and malformed replies both show
            // this toast and onResult is not called.
            if (result == null) {
                ToastUtils.showToast(context, "网络连接异常，请稍后再试");
            } else {
                onResult(result);
            }
        }

        /**
         * Runs on the main thread, so implementations may touch views and show toasts.
         */
        abstract void onResult(Element result);
    }
}
