/*
 * Callback for group detail lookups: success carries the parsed info, and failure carries a
 * message.
 */
package com.alnevan.app.chatManager.tools;

import com.alnevan.app.entity.AgentInfo;

/**
 * 查询群详情的结果，在主线程回调
 */
public interface ResultCallback {
    void onSuccess(AgentInfo entity);

    void onFailure(String message);
}
