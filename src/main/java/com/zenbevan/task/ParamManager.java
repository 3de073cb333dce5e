/*
 * Fetches the server's parameter object with a POST and stores it whole, as JSON text, under one
 * preferences key; getReqPermission parses that text again on every call. loadParam returns at
 * once and the store happens later on the main thread. Reads made before the reply see the params
 * stored earlier, or none at all. A failed call, or a reply without data, keeps whatever was
 * stored before.
 */
package com.zenbevan.task;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenbevan.sp.SharedPreferencesHelper;
import com.zenbevan.utils.ApiCallBack;
import com.zenbevan.utils.HttpUtil;
import com.zenbevan.utils.StringUtils;
import com.zenbevan.vo.ApiResult;

/**
 * The server's params, loaded at start and kept in the preferences until the next load.
 */
public class ParamManager {

    private static final String PARAMS_KEY = "PARAMS";
    private static ParamManager instance;
    private final Context context;

    private ParamManager(Context context) {
        this.context = context;
    }

    public static synchronized ParamManager getInstance(Context context) {
        if (instance == null) {
            instance = new ParamManager(context.getApplicationContext());
        }
        return instance;
    }

    public void loadParam() {
        HttpUtil.doPost(context, "mogeapi/muyu-param/get", new JSONObject(), new ApiCallBack() {
            @Override
            public void onSucc(ApiResult result) {
                if (result.getData() != null) {
                    SharedPreferencesHelper.getInstance(context).put(PARAMS_KEY, result.getData().toJSONString());
                }
            }

            @Override
            public void onError(int errcode, String msg) {
            }
        });
    }

    /**
     * The boolean param reqPermission; false when no params were loaded.
     */
    public boolean getReqPermission() {
        String params = (String) SharedPreferencesHelper.getInstance(context).getSharedPreference(PARAMS_KEY, "");
        // Blank stored text short-circuits to false before parsing; a missing key, or one that is
        // not true, also reads false.
        return StringUtils.isNotBlank(params) && JSON.parseObject(params).getBooleanValue("reqPermission");
    }
}
