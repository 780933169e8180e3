/*
 * Runs API requests off the main thread and hands the parsed result back on it. send fetches the
 * body through ApiClient by GET or POST and trims it. A body starting with '{' is parsed with
 * Gson, anything else through ApiClient.parse and bind, and success or failed is then posted to
 * the main looper. The target type is read from the callback's own class, so each callback must be
 * a class that implements ResponseCallback with a concrete type argument.
 */
package com.alnevan.app.http;

import android.os.Handler;
import android.os.Looper;

import com.alnevan.app.net.ApiClient;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步请求：后台线程请求并解析，结果回到主线程交给回调。
 */
public class HttpClient {

    /**
     * Cached pool: threads are created when needed and reused when idle, so concurrent requests do
     * not queue behind each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static <T> void request(Map<String, String> params, String path, ResponseCallback<T> callback) {
        send(params, path, false, callback);
    }

    /** 以 POST 表单请求；响应为 JSON（以 { 开头）时按字段名解析，否则按 XML 绑定 */
    public static <T> void post(Map<String, String> params, String path, ResponseCallback<T> callback) {
        send(params, path, true, callback);
    }

    private static <T> void send(final Map<String, String> params, final String path, final boolean post,
                                 final ResponseCallback<T> callback) {
        // Bound to the main looper whatever the calling thread is, so callbacks run on the UI
        // thread even when request is called from a worker.
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = (post ? ApiClient.postString(params, path) : ApiClient.getString(params, null, path)).trim();
                    // trim lets a body with leading whitespace still be seen as JSON; for example
                    // '{"a":1}' goes to Gson and '<root>…</root>' goes to ApiClient.parse and
                    // bind.
                    final T result = body.startsWith("{")
                            ? new com.google.gson.Gson().fromJson(body, resultType(callback))
                            : ApiClient.bind(ApiClient.parse(body), resultType(callback));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.success(result);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.failed(e);
                        }
                    });
                }
            }
        });
    }

    /** 回调实现类上声明的 ResponseCallback<T> 的 T */
    @SuppressWarnings("unchecked")
    private static <T> Class<T> resultType(ResponseCallback<T> callback) {
        // Only interfaces the callback's class declares directly are checked: an anonymous new
        // ResponseCallback<Foo>() {…} qualifies, while a class that gets ResponseCallback only
        // through a superclass ends in the exception below.
        for (Type t : callback.getClass().getGenericInterfaces()) {
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == ResponseCallback.class) {
                // The type argument must be a plain class such as Foo; an argument like List<Foo>
                // is a ParameterizedType, and this cast then throws ClassCastException, which
                // reaches the caller through failed.
                return (Class<T>) ((ParameterizedType) t).getActualTypeArguments()[0];
            }
        }
        throw new IllegalArgumentException("ResponseCallback needs a concrete type argument");
    }
}
