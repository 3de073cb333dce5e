/*
 * Shows one page in a TencentWebView that fills the screen under a transparent status bar, with
 * light status-bar icons. The LOAD_URL extra is either opened as a full http(s) address or used as
 * a route inside the bundled asset page. Messages to the page go through callJS: onResume sends a
 * "refresh" CallJsVO, and the CALL_JS_WXCALLBACK bus observer forwards any CallJsVO posted
 * elsewhere. The back key steps back through web history before closing the screen.
 */
package com.zenbevan;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zenbevan.utils.EncodeUtil;
import com.zenbevan.vo.CallJsVO;
import com.zenbevan.web.TencentWebView;

public class CommonTransActivity extends AppCompatActivity {
    public static final String LOAD_URL = "LOAD_URL";
    private TencentWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //设置状态栏字体颜色
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_common);
        webView = findViewById(R.id.common_webview);

        // The extra must be present, because initContentView calls startsWith on it and a missing
        // extra would throw there.
        String loadUrl = getIntent().getStringExtra(LOAD_URL);
        initContentView(loadUrl);

        // Each CallJsVO posted on this channel is serialized with fastjson and handed to the page
        // through the same path as the refresh message.
        LiveEventBus.get("CALL_JS_WXCALLBACK", CallJsVO.class).observe(this, vo -> {
            callJS(JSON.toJSONString(vo));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        CallJsVO vo = new CallJsVO();
        vo.setFunc("refresh");
        callJS(JSON.toJSONString(vo));
    }

    public void callJS(String data) {
        if (webView != null) {
            // The JSON passes through EncodeUtil.base64Encode before it goes inside the
            // double-quoted javascript: literal, so the page-side callJs gets the encoded form,
            // not raw JSON.
            final String url = String.format("javascript:callJs(\"%s\")", EncodeUtil.base64Encode(data));
            Log.e("callJS", url);
            webView.loadUrl(url);
        }
    }

    public void initContentView(String url) {
        if (url.startsWith("http")) {
            webView.loadPage(url);
        } else {
            webView.loadPage("file:///android_asset/dist/index.html#/" + url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
        // False is returned for every key, the back key included, even after it has been handled
        // here.
        return false;
    }
}
