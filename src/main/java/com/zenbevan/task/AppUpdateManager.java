package com.zenbevan.task;

import android.app.AlertDialog;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.zenbevan.BuildConfig;
import com.zenbevan.utils.ApiCallBack;
import com.zenbevan.utils.HttpUtil;
import com.zenbevan.utils.MarketUtils;
import com.zenbevan.vo.ApiResult;

/**
 * Asks the server for the newest version and offers it when it is above this build's. The
 * "-market" build updates through the app's market page.
 */
public class AppUpdateManager {

    /**
     * May be called from any thread: HttpUtil answers on the main thread, where the dialog shows.
     */
    public static void checkUpdate(Context context) {
        HttpUtil.doPost(context, "mogeapi/muyu-version/check", new JSONObject(), new ApiCallBack() {
            @Override
            public void onSucc(ApiResult result) {
                JSONObject version = result.getData();
                if (version == null || version.getIntValue("versionCode") <= BuildConfig.VERSION_CODE) {
                    return;
                }
                new AlertDialog.Builder(context)
                        .setTitle("发现新版本 " + version.getString("versionName"))
                        .setMessage(version.getString("content"))
                        .setPositiveButton("立即更新", (dialog, which) -> MarketUtils.getTools().startMarket(context))
                        .setNegativeButton("以后再说", null)
                        .show();
            }

            @Override
            public void onError(int errcode, String msg) {
            }
        });
    }
}
