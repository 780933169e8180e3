/*
 * Receives one async result on the main thread: success with the bound root object, or failed with
 * the exception.
 */
package com.alnevan.app.http;

/**
 * 异步请求回调，在主线程执行。T 为响应根节点绑定的类型。
 */
public interface ResponseCallback<T> {
    void success(T result);

    void failed(Exception e);
}
