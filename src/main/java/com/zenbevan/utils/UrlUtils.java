package com.zenbevan.utils;

import android.net.Uri;

/**
 * 获取链接中包含的参数
 *
 */

public class UrlUtils {

    /**
     * 获取链接中包含的参数
     * @param urlStr 链接地址
     * @param key 参数名称
     * @return 返回参数名称对应的参数值
     */
    public static String getUrlParam(String urlStr, String key) {
        Uri uri = Uri.parse(urlStr);
        // Returns null when the key is absent, otherwise the decoded value.
        return uri.getQueryParameter(key);
    }
}
