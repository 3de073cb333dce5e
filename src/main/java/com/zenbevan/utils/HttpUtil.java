package com.zenbevan.utils;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.zenbevan.vo.ApiResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Posts JSON to the app's API server through OkGo, which adds the common headers and retries.
 */
public class HttpUtil {

    /**
     * The API base address; the system property muyu.api gives another, e.g. a local server.
     */
    private static String baseUrl() {
        return System.getProperty("muyu.api", "http://woodfish.example/");
    }

    /**
     * The reply arrives on the main thread: code 0 calls onSucc, any other code onError(code, msg),
     * and a failed call onError(-1, its message).
     */
    public static void doPost(Context context, String path, JSONObject body, ApiCallBack callBack) {
        Handler mainHandler = new Handler(context.getMainLooper());
        OkGo.getInstance().post(baseUrl() + path, body.toJSONString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callBack.onError(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody responseBody = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    ApiResult result = JSON.parseObject(responseBody.string(), ApiResult.class);
                    if (result == null) {
                        throw new IOException("empty reply");
                    }
                    mainHandler.post(() -> {
                        if (result.getCode() == 0) {
                            callBack.onSucc(result);
                        } else {
                            callBack.onError(result.getCode(), result.getMsg());
                        }
                    });
                } catch (Exception e) {
                    onFailure(call, new IOException(e.getMessage(), e));
                }
            }
        });
    }
}
