/*
 * Bridge that lets the loaded H5 page call into the app: the page can store small values in shared
 * preferences, read app and device details, navigate the hosting WebView or activity, open other
 * apps through deep links, and start WeChat SDK login, payment, mini-program launch and sharing.
 * It keeps the Context and TencentWebView it was built with. The context serves preferences,
 * toasts and startActivity calls, and the view is used only to post page loads back onto it.
 * Action methods that return a String return "true" unconditionally, as an acknowledgment rather
 * than a success flag.
 */
package com.zenbevan.web;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenbevan.BuildConfig;
import com.zenbevan.CommonTransActivity;
import com.zenbevan.MainApp;
import com.zenbevan.MuyuWidgetLand;
import com.zenbevan.device.DeviceIdUtil;
import com.zenbevan.sp.SharedPreferencesHelper;
import com.zenbevan.task.AppUpdateManager;
import com.zenbevan.utils.AppCheckUtils;
import com.zenbevan.utils.DateUtils;
import com.zenbevan.utils.MarketUtils;
import com.zenbevan.utils.PlayUtils;
import com.zenbevan.utils.StringUtils;
import com.zenbevan.utils.ToastUtils;
import com.zenbevan.utils.UrlUtils;
import com.zenbevan.wxapi.WxShareHelper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Date;

public class CommonJSFunction {

    /**
     * Used for preferences, toasts and starting activities. Some methods need it to be an
     * AppCompatActivity, so build this bridge with an activity context.
     */
    private Context mContext;
    /**
     * The view that registered this bridge, kept so page loads can be posted back onto its own
     * thread.
     */
    private TencentWebView mWebView;

    public CommonJSFunction(Context context, TencentWebView webView) {
        this.mContext = context;
        this.mWebView = webView;
    }

    /**
     * H5调用,按日期记录当天的GD值
     */
    @JavascriptInterface
    public void putGD(int value) {
        // The key is "GD_" plus today's date as yyyyMMdd, so each calendar day gets its own entry.
        // A value written yesterday is not overwritten, and it is not read today.
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance(mContext);
        String key = "GD_" + DateUtils.formatStr(new Date(), "yyyyMMdd");
        sp.put(key, value);
    }

    /**
     * H5调用,获取当天的GD值
     */
    @JavascriptInterface
    public int getGD(){
        // Uses the same daily key as putGD. On a day with no stored value, the default 0 is
        // returned.
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance(mContext);
        String key = "GD_" + DateUtils.formatStr(new Date(), "yyyyMMdd");
        return (int) sp.getSharedPreference(key, 0);
    }

    /**
     * H5 调用,加载url
     */
    @JavascriptInterface
    public String reLoadUrl(String url){
        if (url.startsWith("http")) {
            mWebView.post(()-> mWebView.loadPage(url));
        }else {
            mWebView.post(()-> mWebView.loadPage("file:///android_asset/dist/index.html#/"+url));
        }
        return "true";
    }

    /**
     * H5调用设置token
     */
    @JavascriptInterface
    public String refreshToken(String token){
        // Stored under "token" and returned as is by getToken. A null or empty token is stored
        // too, with no check.
        SharedPreferencesHelper spHelper = SharedPreferencesHelper.getInstance(mContext);
        spHelper.put("token", token);
        return "true";
    }

    /**
     * H5调用获取token
     */
    @JavascriptInterface
    public String getToken(){
        SharedPreferencesHelper spHelper = SharedPreferencesHelper.getInstance(mContext);
        // If no token was ever stored, this returns the empty-string default.
        return (String) spHelper.getSharedPreference("token","");
    }

    /**
     * H5调用返回
     */
    @JavascriptInterface
    public String finishThisPage(){
        // Only an AppCompatActivity context is finished. With any other context nothing happens,
        // but "true" is still returned.
        if(mContext instanceof AppCompatActivity){
            AppCompatActivity app = (AppCompatActivity) mContext;
            app.finish();
        }
        return "true";
    }


    /**
     * Opens a product URL in the app checked by AppCheckUtils.checkTaobao. If that app is missing,
     * it falls back to jumpToTmall when the other app is present, and otherwise shows a toast. The
     * two methods call each other only after detecting the other app, so the fallback does not
     * loop back.
     */
    @JavascriptInterface
    public void jumpToTaobao(String url) {
        if (!AppCheckUtils.checkTaobao(mContext)) {
            if (AppCheckUtils.checkTmall(mContext)) {
                jumpToTmall(url);
            }else {
                ToastUtils.longToast(mContext, "请先安装天猫或淘宝APP");
            }
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        // Targets an explicit package and activity, so the intent is not resolved against other
        // handlers.
        intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void jumpToJD(String url) {
        if (!AppCheckUtils.checkJd(mContext)) {
            ToastUtils.longToast(mContext, "请先安装京东APP");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String uuid = url.substring(0, url.indexOf(".html"));
        uuid = uuid.substring(uuid.lastIndexOf("/")+1);
        // The extracted id is spliced into a fixed deep-link template that is already
        // percent-encoded, so the id itself is not encoded.
        Uri uri = Uri.parse("openapp.jdmobile://virtual?params=%7B%22sourceValue%22:%220_productDetail_97%22,%22des%22:%22productDetail%22,%22skuId%22:%22"
                + uuid
                + "%22,%22category%22:%22jump%22,%22sourceType%22:%22PCUBE_CHANNEL%22%7D");
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Mirror of jumpToTaobao: if this app is missing, it falls back to jumpToTaobao when that app
     * is present, and otherwise shows a toast.
     */
    @JavascriptInterface
    public void jumpToTmall(String url) {
        if (!AppCheckUtils.checkTmall(mContext)) {
            if (AppCheckUtils.checkTaobao(mContext)) {
                jumpToTaobao(url);
            }else {
                ToastUtils.longToast(mContext, "请先安装天猫或淘宝APP");
            }
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String aa = "tmall://tmallclient/?{\"action\":\"item:id=%s\"}";
        String uuid = UrlUtils.getUrlParam(url, "id");
        Uri uri = Uri.parse(String.format(aa, uuid));
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void jumpToPDD(String url) {
        if (!AppCheckUtils.checkPDD(mContext)) {
            ToastUtils.longToast(mContext, "请先安装拼多多APP");
            return;
        }
        String uuid = url.replace("https://mobile.yangkeduo.com/", "");
        String aa = "pinduoduo://com.xunmeng.pinduoduo/%s";
        Uri uri = Uri.parse(String.format(aa, uuid));
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        mContext.startActivity(intent);
    }

    /**
     * After the install check, the URL is passed unchanged to whatever handles ACTION_VIEW for it.
     */
    @JavascriptInterface
    public void jumpToDy(String url) {
        if (!AppCheckUtils.checkDY(mContext)) {
            ToastUtils.longToast(mContext, "请先安装抖音APP");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        mContext.startActivity(intent);
    }


    /**
     * Opens CommonTransActivity with the URL in the LOAD_URL extra. The context is cast without a
     * check, so a non-activity context throws ClassCastException here.
     */
    @JavascriptInterface
    public String jumpToCommonTransActivity(String url) {
        AppCompatActivity appCompatActivity = (AppCompatActivity) mContext;
        Intent intent = new Intent(mContext, CommonTransActivity.class);
        intent.putExtra(CommonTransActivity.LOAD_URL, url);
        appCompatActivity.startActivity(intent);
        return "true";
    }

    @JavascriptInterface
    public String getAppVersion(){
        // A blank build version name is reported as "v1.0.0".
        return StringUtils.isBlank(BuildConfig.VERSION_NAME) ? "v1.0.0" : BuildConfig.VERSION_NAME;
    }

    @JavascriptInterface
    public String getAppVersionCode(){
        try {
            return String.valueOf(BuildConfig.VERSION_CODE);
        }catch (Exception e){}
        return "unknow";
    }

    /**
     * A blank MainApp.CHANNEL is reported as "CHANNEL_UNKNOW".
     */
    @JavascriptInterface
    public String getAppChannel(){
        return StringUtils.isBlank(MainApp.CHANNEL) ? "CHANNEL_UNKNOW" : MainApp.CHANNEL;
    }

    @JavascriptInterface
    public String getPhoneBrand() {
        return Build.BRAND;
    }

    @JavascriptInterface
    public String getPhoneModel() {
        return Build.MODEL;
    }

    @JavascriptInterface
    public String getPhoneVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Any exception from DeviceIdUtil is swallowed and "unknow" is returned instead.
     */
    @JavascriptInterface
    public String getDeviceId() {
        try {
            return DeviceIdUtil.getDeviceId(mContext);
        }catch (Exception e){}
        return "unknow";
    }

    /**
     * Opens the system app-details settings screen for this app's own package, where the user can
     * grant permissions.
     */
    @JavascriptInterface
    public void jumpPermission() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
        intent.setData(uri);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void checkUpdate() {
        AppUpdateManager.checkUpdate(mContext);
    }

    /**
     * A blank user string is ignored, so the previously stored "user_info" is kept.
     */
    @JavascriptInterface
    public void setUserInfo(String user) {
        if (StringUtils.isBlank(user)) {
            return;
        }
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance(mContext);
        sp.put("user_info", user);
    }

    /**
     * The state is the current time in milliseconds as text, so each request carries a different
     * value. The request goes out through the shared MainApp.wxApi.
     */
    @JavascriptInterface
    public void loginByWx() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = System.currentTimeMillis() + "";
        MainApp.wxApi.sendReq(req);
    }

    @JavascriptInterface
    public void jumpToMini(String wxMiniId, String wxMiniPath){
        // A blank mini-program id stops here with a toast. The path is passed as is, even when
        // empty or null.
        if(StringUtils.isBlank(wxMiniId)){
            ToastUtils.longToast(mContext, "无对应小程序id");
            return;
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = wxMiniId;  // 填小程序原始id
        req.path =  wxMiniPath;  //填小程序页面路径
        req.miniprogramType = 0;// 0 为正式版

        Runnable runnable = ()->{
            MainApp.wxApi.sendReq(req);
        };
        new Thread(runnable).start();

    }

    /**
     * Reads the six payment fields from the page's JSON; keys that are missing become null.
     * Parsing happens on the calling thread and is not caught here. Building and sending the
     * PayReq runs on a new thread, and packageValue is always the fixed "Sign=WXPay".
     */
    @JavascriptInterface
    public void payByWx(String data) {
        JSONObject object = JSON.parseObject(data);
        String appId = object.getString("appId");
        String partnerId = object.getString("partnerId");
        String prepayId = object.getString("prepayId");
        String nonceStr = object.getString("nonceStr");
        String timeStamp = object.getString("timeStamp");
        String sign = object.getString("sign");

        Runnable runnable = ()->{
            PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = partnerId;
            req.prepayId = prepayId;
            req.packageValue = "Sign=WXPay";
            req.nonceStr = nonceStr;
            req.timeStamp = timeStamp;
            req.sign = sign;
            //发送请求到微信
            MainApp.wxApi.sendReq(req);
        };
        new Thread(runnable).start();
    }

    /**
     * Same as sharePYQ except that the scene argument passed to shareWebToWX is 0 here. Any
     * exception, from parsing or from sharing, shows the same "parse failed" toast.
     */
    @JavascriptInterface
    public void shareWx(String data) {
        try {
            JSONObject object = JSON.parseObject(data);
            String title = object.getString("title");
            String des = object.getString("des");
            String url = object.getString("url");
            String img = object.getString("img");
            WxShareHelper.getInstance().shareWebToWX(mContext,0,title,des,url,img);
        }catch (Exception e){
            ToastUtils.longToast(mContext, "数据解析失败");
            return;
        }
    }

    /**
     * Same as shareWx but with scene argument 1.
     */
    @JavascriptInterface
    public void sharePYQ(String data) {
        try {
            JSONObject object = JSON.parseObject(data);
            String title = object.getString("title");
            String des = object.getString("des");
            String url = object.getString("url");
            String img = object.getString("img");
            WxShareHelper.getInstance().shareWebToWX(mContext,1,title,des,url,img);
        }catch (Exception e){
            ToastUtils.longToast(mContext, "数据解析失败");
            return;
        }
    }

    @JavascriptInterface
    public void playMedia(int soundNum, boolean isContinue) {
        PlayUtils.getInstance(mContext).play(soundNum, isContinue);
    }

    /**
     * Defaults isContinue to false.
     */
    @JavascriptInterface
    public void playMedia(int soundNum) {
        PlayUtils.getInstance(mContext).play(soundNum, false);
    }

    /**
     * Defaults to sound 0 with isContinue false.
     */
    @JavascriptInterface
    public void playMedia() {
        PlayUtils.getInstance(mContext).play(0, false);
    }

    @JavascriptInterface
    public void loadSoundPosi(int pos) {
        // Stores the index under "SOUND_POSI" only; nothing is played here.
        SharedPreferencesHelper.getInstance(mContext).put("SOUND_POSI", pos);
    }

    @JavascriptInterface
    public void jumpToMarket(String pkgName) {
        // A null or empty package name falls back to this app's own package.
        if(pkgName==null || "".equals(pkgName)){
            pkgName = mContext.getPackageName();
        }
        MarketUtils.getTools().startMarket(mContext, pkgName);
    }

    /**
     * On API 26 and later, this asks the launcher to pin a MuyuWidgetLand widget. If the launcher
     * reports that pinning is unsupported, nothing happens and no toast is shown. Older systems
     * get a toast asking the user to add the widget manually, and any exception gets a failure
     * toast.
     */
    @JavascriptInterface
    public void addWidget(){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppWidgetManager manager = mContext.getSystemService(AppWidgetManager.class);
                ComponentName componentName = new ComponentName(mContext, MuyuWidgetLand.class);
                if (manager.isRequestPinAppWidgetSupported()) {
                    manager.requestPinAppWidget(componentName, null, null);
                }
            } else {
                ToastUtils.longToast(mContext, "当前系统版本较低，请手动在桌面添加组件！");
            }
        }catch (Exception e){
            ToastUtils.longToast(mContext, "组件添加失败，请手动在桌面添加组件！");
        }
    }
}
