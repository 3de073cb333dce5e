/*
 * Reports whether particular third-party apps are installed. Each check names one fixed package id
 * and asks MarketUtils about it.
 */
package com.zenbevan.utils;

import android.content.Context;

// 检查第三方APP是否安装
public class AppCheckUtils {

    public static boolean checkTaobao(Context context) {
        return isInstalled(context, "com.taobao.taobao");
    }

    public static boolean checkTmall(Context context) {
        return isInstalled(context, "com.tmall.wireless");
    }

    public static boolean checkJd(Context context) {
        return isInstalled(context, "com.jingdong.app.mall");
    }

    public static boolean checkPDD(Context context) {
        return isInstalled(context, "com.xunmeng.pinduoduo");
    }

    public static boolean checkDY(Context context) {
        return isInstalled(context, "com.ss.android.ugc.aweme");
    }

    /**
     * Every check goes through here, so how installation is detected is decided in MarketUtils
     * alone.
     */
    private static boolean isInstalled(Context context, String packageName) {
        return MarketUtils.getTools().isInstalled(packageName, context);
    }
}
