/* Stand-in for OkGo (not served): the set-up calls that MainApp makes and one JSON post, whose
 * HTTP work OkHttp does with the client given; every request carries the common headers, and a
 * failed call is tried again up to the retry count. It keeps no cache, which is what NO_CACHE asks,
 * so the cache settings have nothing to change. */
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkGo {
    private static final MediaType JSON = MediaType.get("application/json;charset=utf-8");
    private static final OkGo instance = new OkGo();

    private OkHttpClient okHttpClient = new OkHttpClient();
    private int retryCount = 3;
    private final HttpHeaders commonHeaders = new HttpHeaders();

    public static OkGo getInstance() {
        return instance;
    }

    public OkGo init(Application app) {
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    public OkGo setCacheMode(CacheMode mode) {
        return this;
    }

    public OkGo setCacheTime(long time) {
        return this;
    }

    public OkGo setRetryCount(int count) {
        retryCount = count;
        return this;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        commonHeaders.getHeaders().putAll(headers.getHeaders());
        return this;
    }

    /**
     * Posts the JSON text to url; callback hears once, on OkHttp's thread.
     */
    public void post(String url, String json, Callback callback) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, json));
        for (Map.Entry<String, String> header : commonHeaders.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        enqueue(okHttpClient.newCall(builder.build()), retryCount, callback);
    }

    private void enqueue(Call call, int retriesLeft, Callback callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call failed, IOException e) {
                if (retriesLeft > 0) {
                    enqueue(failed.clone(), retriesLeft - 1, callback);
                } else {
                    callback.onFailure(failed, e);
                }
            }

            @Override
            public void onResponse(Call done, Response response) throws IOException {
                callback.onResponse(done, response);
            }
        });
    }
}
