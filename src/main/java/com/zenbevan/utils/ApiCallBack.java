package com.zenbevan.utils;

import com.zenbevan.vo.ApiResult;

/**
 * HttpUtil's answer, on the main thread: onSucc for code 0, onError for any other code or a
 * failed call (negative code).
 */
public interface ApiCallBack {
    void onSucc(ApiResult result);

    void onError(int errcode, String msg);
}
