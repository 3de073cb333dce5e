/*
 * WebView subclass built on the Tencent X5 SDK. Its constructor installs a navigation client and a
 * console-logging chrome client, applies fixed settings, and exposes a CommonJSFunction bridge to
 * page script as "android". Navigation to other hosts or non-http schemes is handed to external
 * apps through ACTION_VIEW. Each finished load reports the page title to an optional IWebCallBack.
 * Pages are loaded with a fixed Referer header, and loadRefresh pushes a base64-encoded command
 * into the page's callJs function.
 */
package com.zenbevan.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenbevan.R;
import com.zenbevan.utils.EncodeUtil;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class TencentWebView extends WebView {

    /**
     * Single client instance installed in the constructor. Being an inner class, it reads this
     * view's mContext and iWebCallBack.
     */
    private WmWebViewClient client = new WmWebViewClient();

    private Context mContext;
    private ChromeClient chromeClient = new ChromeClient();
    private IWebCallBack iWebCallBack;

    public TencentWebView(Context context ,AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        setWebViewClient(client);
        setWebChromeClient(chromeClient);
        initWebViewSettings();
        // Registered last, after settings are applied. Page script reaches the bridge methods as
        // window.android, for example android.getToken().
        addJavascriptInterface(new CommonJSFunction(mContext, this),"android");
    }

    private void initWebViewSettings() {
        WebSettings wSet = getSettings();
        // The mixed-content setting is applied only on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 不允许混合内容
            wSet.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        wSet.setJavaScriptEnabled(true);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        wSet.setAllowFileAccess(false);
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(true);
        wSet.setSupportZoom(false);
        wSet.setBuiltInZoomControls(false);
        wSet.setUseWideViewPort(true);
        wSet.setSupportMultipleWindows(true);
        // 使用localStorage则必须打开
        wSet.setAppCacheEnabled(true);
        wSet.setDomStorageEnabled(true);
        // Technical settings
        wSet.setGeolocationEnabled(true);
        wSet.setCacheMode(WebSettings.LOAD_DEFAULT);

        //文件页不可访问其他来源
        wSet.setAllowUniversalAccessFromFileURLs(false);

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        // The background resource replaces the transparent color set on the previous line, so
        // main_bg is what shows.
        setBackgroundResource(R.color.main_bg);
    }

    /**
     * 注册回调函数
     */
    public void setiWebCallBack(IWebCallBack iWebCallBack) {
        // May be set or replaced at any time. Until it is set, page titles are dropped.
        this.iWebCallBack = iWebCallBack;
    }

    private class WmWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("shouldOverrideUrl",url);
            // 其他来源的页面交给浏览器，不在此加载（页面可调用 android 接口）
            if(!url.startsWith("http") || !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost())){
                try{
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    mContext.startActivity(intent);
                }catch(Exception e){
                    // When no app handles the URI, the error is only logged. Returning true still
                    // stops the WebView from loading it.
                    e.printStackTrace();
                }

                return true;
            }else{
                return super.shouldOverrideUrlLoading(view,url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The title is taken from the view after the load completes, so it reflects the page's
            // document title.
            String title = view.getTitle();
            if (iWebCallBack != null) {
                iWebCallBack.onReceiveTitle(view, title);
            }
        }
    }

    private class ChromeClient extends WebChromeClient{
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.d("web log", consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }
    }

    public void loadPage(String url) {
        Map<String,String> map = new HashMap<>();
        // Every load through loadPage carries this fixed Referer header. Plain loadUrl calls do
        // not.
        map.put("Referer","https://app.example");
        loadUrl(url, map);
    }

    /**
     * 回调h5页面执行刷新操作
     */
    public void loadRefresh(){
        JSONObject param = new JSONObject();
        param.put("func", "refresh");
        param.put("content", "");
        // Sends {"func":"refresh","content":""} as base64 text inside a quoted argument to the
        // page's global callJs. Base64 output contains no double quotes, so it cannot break the
        // quoted literal. The page must define callJs for this to do anything.
        String callJSRefresh = String.format("javascript:callJs(\"%s\")", EncodeUtil.base64Encode(JSON.toJSONString(param)));
        Log.e("callJS", callJSRefresh);
        loadUrl(callJSRefresh);
    }
}
