package com.zenbevan.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

// 跳转应用市场，用函数，直接调用
public class MarketUtils {

    private static final String schemaUrl = "market://details?id=";

    /**
     * Created on the first getTools call and reused after that. The class keeps no per-call state,
     * so every caller shares this one object.
     */
    private static MarketUtils tools;

    public static MarketUtils getTools() {
        if (tools == null) {
            tools = new MarketUtils();
        }
        return tools;
    }

    /**
     * 跳转应用市场-在自己的应用
     */
    public void startMarket(Context context) {
        // The boolean from the two-argument overload is dropped here, so callers of this form
        // cannot see whether a launch was attempted.
        startMarket(context, context.getPackageName());
    }

    /**
     * 跳转应用市场-在指定的应用
     */
    public boolean startMarket(Context context, String packageName) {
        // Returns false only when the brand string is empty or an exception escapes before launch.
        // Once openMarket is reached the result is true, because openMarket catches its own launch
        // failures.
        try {
            //先判断是那个手机厂商
            String brand = getDeviceBrand().toUpperCase();
            if (TextUtils.isEmpty(brand)) {
                Log.e("MarketUtils", "没有读取到手机厂商~~");
                return false;
            }
            // 已知厂商都有自己的应用市场，所以直接跳转过去
            String marketPkgName = getBrandName(brand);
            //有些较少用的应用市场，所以判断手机是否安装了百度、应用宝，如果有才进行跳转
            if (marketPkgName == null || "".equals(marketPkgName)) {
                //判断是否安装了百度
                if (isCheckBaiduOrYYB(context, PACKAGE_NAME.BAIDU_PACKAGE_NAME)) {
                    // The fallback order is fixed: BAIDU_PACKAGE_NAME is tried before
                    // TENCENT_PACKAGE_NAME, so a device with both installed always gets the first.
                    marketPkgName = PACKAGE_NAME.BAIDU_PACKAGE_NAME;
                    startMarket(context, packageName, marketPkgName);
                    return true;
                } else if (isCheckBaiduOrYYB(context, PACKAGE_NAME.TENCENT_PACKAGE_NAME)) {
                    //判断是否安装了应用宝
                    marketPkgName = PACKAGE_NAME.TENCENT_PACKAGE_NAME;
                    startMarket(context, packageName, marketPkgName);
                    return true;
                }
            }
            //跳转到市场app页面
            startMarket(context, packageName, marketPkgName);
            // For a known brand this launches that brand's market without checking it is
            // installed. With no known brand and neither fallback installed, the market package
            // here is the empty string from getBrandName, and any market may open the page.
            return true;
        } catch (Exception e) {
            // Reached by an exception before launch, such as one from the brand lookup or the
            // install checks. It is shown as a long toast and logged, and the caller gets false.
            ToastUtils.longToast(context, "其他错误：" + e.getMessage());
            Log.e("MarketUtils", "其他错误：" + e.getMessage());
            return false;
        }
    }


    /**
     * 跳转应用市场-在指定的应用
     */
    public void startMarket(Context context, String sourceAppPackage, String marketPackage) {
        // Public entry point that skips brand detection and install checks. The caller names the
        // store package directly.
        openMarket(context, sourceAppPackage, marketPackage);
    }

    /**
     * 打开市场，方法提取，方便重复调用
     */
    private void openMarket(Context context, String sourceAppPackage, String marketPackage) {
        try {
            // Uri.parse does not validate its input, so even an empty package name yields a URI. A
            // bad value only shows up when no activity resolves the intent.
            Uri url = Uri.parse(schemaUrl + sourceAppPackage);
            // setPackage restricts the intent to one market, so a missing market raises
            // ActivityNotFoundException instead of showing a chooser. An empty name leaves the
            // intent open to any market.
            Intent localIntent = new Intent(Intent.ACTION_VIEW, url);
            // 这句要加上，是指定哪个市场打开应用
            if (!TextUtils.isEmpty(marketPackage))
                localIntent.setPackage(marketPackage);
            //这句作用为不添加这句，当执行startActivity时报错。---android.util.AndroidRuntimeException: Calling startActivity from outside of an Activity  context requires the FLAG_ACTIVITY_NEW_TASK flag. Is this really what you want?
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(localIntent);
        } catch (ActivityNotFoundException e) {
            // Reached when a brand-mapped store is not installed, since startMarket does not check
            // those before launching. The error stops here and is not passed back to startMarket.
            ToastUtils.longToast(context, "要跳转的应用市场不存在!");
            Log.e("MarketUtils", "要跳转的应用市场不存在!");
        } catch (Exception e) {
            ToastUtils.longToast(context, "其他错误：" + e.getMessage());
            Log.e("MarketUtils", "其他错误：" + e.getMessage());
        }
    }

    /**
     * 检查是否安装了百度、应用宝应用市场
     */
    private boolean isCheckBaiduOrYYB(Context context, String packName) {
        return isInstalled(packName, context);
    }

    /**
     * 判断市场是否安装
     */
    boolean isInstalled(String pckgName, Context context) {
        // Starts true and is cleared on each failure path, so it stays true only when
        // getPackageInfo returns a non-null PackageInfo.
        boolean result = true;
        if (!"".equals(pckgName) && pckgName.length() > 0) {
            PackageInfo packageInfo = null;
            try {
                // Flags of 0 ask for basic package info only. A missing package throws
                // NameNotFoundException, which leaves packageInfo null.
                packageInfo = context.getPackageManager().getPackageInfo(pckgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                //抛出找不到包名的异常，说明未安装应用市场
            }

            if (packageInfo == null) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 手机厂商
     */
    private String getBrandName(String brand) {

        // Several brands share a store: REDMI_BRAND uses XIAOMI_PACKAGE_NAME, HONOR_BRAND uses
        // HUAWEI_PACKAGE_NAME, ONE_PLUS_BRAND uses OPPO_PACKAGE_NAME, and SONY_BRAND and
        // GOOGLE_BRAND both use GOOGLE_PACKAGE_NAME.
        if (BRAND.HUAWEI_BRAND.equals(brand)) {
            return PACKAGE_NAME.HUAWEI_PACKAGE_NAME;
        } else if (BRAND.OPPO_BRAND.equals(brand)) {
            return PACKAGE_NAME.OPPO_PACKAGE_NAME;
        } else if (BRAND.VIVO_BRAND.equals(brand)) {
            return PACKAGE_NAME.VIVO_PACKAGE_NAME;
        } else if (BRAND.XIAOMI_BRAND.equals(brand)) {
            return PACKAGE_NAME.XIAOMI_PACKAGE_NAME;
        } else if (BRAND.REDMI_BRAND.equals(brand)) {
            return PACKAGE_NAME.XIAOMI_PACKAGE_NAME;
        } else if (BRAND.LENOVO_BRAND.equals(brand)) {
            return PACKAGE_NAME.LIANXIANG_PACKAGE_NAME;
        } else if (BRAND.QH360_BRAND.equals(brand)) {
            return PACKAGE_NAME.QH360_PACKAGE_NAME;
        } else if (BRAND.MEIZU_BRAND.equals(brand)) {
            return PACKAGE_NAME.MEIZU_PACKAGE_NAME;
        } else if (BRAND.HONOR_BRAND.equals(brand)) {
            return PACKAGE_NAME.HUAWEI_PACKAGE_NAME;
        } else if (BRAND.XIAOLAJIAO_BRAND.equals(brand)) {
            return PACKAGE_NAME.ZHUOYI_PACKAGE_NAME;
        } else if (BRAND.ZTE_BRAND.equals(brand)) {
            return PACKAGE_NAME.ZTE_PACKAGE_NAME;
        } else if (BRAND.NIUBIA_BRAND.equals(brand)) {
            return PACKAGE_NAME.NIUBIA_PACKAGE_NAME;
        } else if (BRAND.ONE_PLUS_BRAND.equals(brand)) {
            return PACKAGE_NAME.OPPO_PACKAGE_NAME;
        } else if (BRAND.MEITU_BRAND.equals(brand)) {
            return PACKAGE_NAME.MEITU_PACKAGE_NAME;
        } else if (BRAND.SONY_BRAND.equals(brand)) {
            return PACKAGE_NAME.GOOGLE_PACKAGE_NAME;
        } else if (BRAND.GOOGLE_BRAND.equals(brand)) {
            return PACKAGE_NAME.GOOGLE_PACKAGE_NAME;
        }
        // An empty string, not null, signals no match. startMarket tests for both and then tries
        // the fallback stores.
        return "";
    }

    /**
     * 获取手机厂商
     */
    private String getDeviceBrand() {
        // Build.BRAND is the raw brand string of the device build. The caller upper-cases it
        // before matching.
        return Build.BRAND;
    }

    /**
     * Store package names passed to Intent.setPackage and to isInstalled. Each must equal the
     * installed store's package exactly for the bound intent to resolve.
     */
    public static class PACKAGE_NAME {
        /*百度应用市场包名*/
        public static final String BAIDU_PACKAGE_NAME = "com.baidu.appsearch";

        /*应用宝包名*/
        public static final String TENCENT_PACKAGE_NAME = "com.tencent.android.qqdownloader";

        /*华为应用市场包名*/
        public static final String HUAWEI_PACKAGE_NAME = "com.huawei.appmarket";

        /*联想应用市场包名*/
        public static final String LIANXIANG_PACKAGE_NAME = "com.lenovo.leos.appstore";

        /*oppo应用市场包名*/
        public static final String OPPO_PACKAGE_NAME = "com.oppo.market";

        /*vivo应用市场包名*/
        public static final String VIVO_PACKAGE_NAME = "com.bbk.appstore";

        /*小米应用市场包名*/
        public static final String XIAOMI_PACKAGE_NAME = "com.xiaomi.market";

        /*360应用市场包名*/
        public static final String QH360_PACKAGE_NAME = "com.qihoo.appstore";

        /*魅族应用市场包名*/
        public static final String MEIZU_PACKAGE_NAME = "com.meizu.mstore";

        /*卓易应用市场包名*/
        public static final String ZHUOYI_PACKAGE_NAME = "com.zhuoyi.market";

        /*PP助手应用市场包名*/
        public static final String PPZHUSHOU_PACKAGE_NAME = "com.pp.assistant";

        /*豌豆荚应用市场包名*/
        public static final String WANDOUJIA_PACKAGE_NAME = "com.wandoujia.phonenix2";

        /*安智应用市场包名*/
        public static final String ANZHI_PACKAGE_NAME = "com.goapk.market";

        /*中兴应用市场包名*/
        public static final String ZTE_PACKAGE_NAME = "zte.com.market";

        /*努比亚应用市场包名*/
        public static final String NIUBIA_PACKAGE_NAME = "com.nubia.neostore";

        /*谷歌应用市场包名*/
        public static final String GOOGLE_PACKAGE_NAME = "com.android.vending";

        /*Meitu应用市场包名*/
        public static final String MEITU_PACKAGE_NAME = "com.android.mobile.appstore";

    }

    /**
     * Upper-case brand strings compared with the upper-cased Build.BRAND. A new brand needs both
     * an entry here and a branch in getBrandName, or it falls through to the fallback stores.
     */
    public static class BRAND {

        /*华为手机厂商名*/
        public static final String HUAWEI_BRAND = "HUAWEI";

        /*联想手机厂商名*/
        public static final String LENOVO_BRAND = "LENOVO";

        /*360手机厂商名*/
        public static final String QH360_BRAND = "360";

        /*魅族手机厂商名*/
        public static final String MEIZU_BRAND = "MEIZU";

        /*小米手机厂商名*/
        public static final String XIAOMI_BRAND = "XIAOMI";

        /*红米手机厂商名*/
        public static final String REDMI_BRAND = "REDMI";

        /*oppo手机厂商名*/
        public static final String OPPO_BRAND = "OPPO";

        /*vivo手机厂商名*/
        public static final String VIVO_BRAND = "VIVO";

        /*一加手机品牌，搭载oppo应用市场*/
        public static final String ONE_PLUS_BRAND = "ONEPLUS";

        /*荣耀品牌，搭载华为应用市场*/
        public static final String HONOR_BRAND = "HONOR";

        public static final String XIAOLAJIAO_BRAND = "XIAOLAJIAO";

        public static final String ZTE_BRAND = "ZTE";

        public static final String NIUBIA_BRAND = "NUBIA";

        public static final String MEITU_BRAND = "MEITU";

        public static final String SONY_BRAND = "SONY";

        public static final String GOOGLE_BRAND = "GOOGLE";
    }

    /**
     * Unlike startMarket, this static method needs no instance, checks no installation and shows
     * no toast. Any failure, including a missing store, is only printed.
     */
    public static void launchAppDetail(Context mContext, String packageName, String marketPkg) {
        try {
            // An empty or null package name returns before any intent is built, so nothing opens.
            if (TextUtils.isEmpty(packageName)) return;
            Uri uri = Uri.parse(schemaUrl + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);
            //这句作用为不添加这句，当执行startActivity时报错。---android.util.AndroidRuntimeException: Calling startActivity from outside of an Activity  context requires the FLAG_ACTIVITY_NEW_TASK flag. Is this really what you want?
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
