/*
 * Callback for group actions: success reports a message plus related values such as the group id,
 * and failure reports a reason.
 */
package com.alnevan.app.chatManager.tools;

/**
 * 聊天操作（加群等）的结果，在主线程回调
 */
public interface ChatCallback {
    /** datas 为操作相关的数据，如群号 */
    void onSuccess(String message, String... datas);

    void onFailure(String message);
}
