/*
 * Tests the two web screens, MainActivity and CommonTransActivity, and the TencentWebView they
 * share, under Robolectric. It checks the URL and Referer header each loads, and the refresh call
 * the page has received once the screen resumes. It also checks LiveEventBus events passed on to
 * the page, back-key handling, and links with other schemes or hosts being handed to other apps.
 * Most checks read the web view's shadow through web() and the page's last received call through
 * lastCallJs().
 */
package com.zenbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zenbevan.vo.CallJsVO;
import com.zenbevan.web.TencentWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class WebScreensTest extends AppTestBase {

    /**
     * Runs no lifecycle step yet, so each test chooses how far to drive the activity.
     */
    private ActivityController<CommonTransActivity> common(String loadUrl) {
        Intent intent = new Intent(app, CommonTransActivity.class).putExtra(CommonTransActivity.LOAD_URL, loadUrl);
        return Robolectric.buildActivity(CommonTransActivity.class, intent);
    }

    private static TencentWebView webViewOf(CommonTransActivity activity) {
        return activity.findViewById(R.id.common_webview);
    }

    @Test
    public void mainLoadsTheIndexUnderTheGifCoverUntilThePageReportsBack() throws Exception {
        // Only create() runs first, so the checks before start() see what onCreate alone did.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity main = controller.get();
        // The index URL ends in a t query value, so only the part before it is compared.
        assertTrue(web(main.webView).getLastLoadedUrl().startsWith("http://woodfish.example/#/muyu/index?t="));
        assertEquals("https://app.example", web(main.webView).getLastAdditionalHttpHeaders().get("Referer"));
        assertEquals(View.VISIBLE, main.flashView.getVisibility());
        // Once the cover's picture has loaded, is_first must have been stored as false; that is
        // the value that makes later launches skip the consent dialog.
        idleUntil(5000, () -> main.flashGifIV.getDrawable() != null);
        assertEquals(false, sp().getSharedPreference("is_first", true));

        controller.start().resume();
        assertEquals("refresh", lastCallJs(main.webView).getString("func"));

        WebView page = (WebView) main.webView.getView();
        // Calling the client's onPageFinished directly stands for the page reporting back, which
        // must hide the cover.
        web(main.webView).getWebViewClient().onPageFinished(page, page.getUrl());
        assertEquals(View.GONE, main.flashView.getVisibility());

        // A first back press only shows the press-again toast and leaves the activity open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void commonOpensHttpAsGivenAndOtherValuesAsBundledRoutes() {
        CommonTransActivity page = common("http://privacy.example/#/muyu/xieyi").create().get();
        assertEquals("http://privacy.example/#/muyu/xieyi", web(webViewOf(page)).getLastLoadedUrl());
        page = common("muyu/setting").create().get();
        assertEquals("file:///android_asset/dist/index.html#/muyu/setting", web(webViewOf(page)).getLastLoadedUrl());
        // Bundled routes are loaded with the same Referer header as the main index page.
        assertEquals("https://app.example", web(webViewOf(page)).getLastAdditionalHttpHeaders().get("Referer"));
    }

    @Test
    public void commonPassesEventsAndRefreshToThePageAndGoesBackThroughHistory() {
        ActivityController<CommonTransActivity> controller = common("muyu/index").setup();
        CommonTransActivity page = controller.get();
        TencentWebView webView = webViewOf(page);
        assertEquals("refresh", lastCallJs(webView).getString("func"));

        CallJsVO vo = new CallJsVO();
        vo.setFunc("wxLogin");
        vo.setContent("代码");
        // An object posted on the CALL_JS_WXCALLBACK channel must reach the page as a call
        // carrying its content.
        LiveEventBus.get("CALL_JS_WXCALLBACK").post(vo);
        idle();
        assertEquals("代码", lastCallJs(webView).getString("content"));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With history to go back to, back calls goBack once and keeps the activity; without it,
        // back finishes the activity.
        web(webView).setCanGoBack(true);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, web(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        web(webView).setCanGoBack(false);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(page.isFinishing());

        // Once destroyed, the screen must stop passing events on: a new post leaves the last
        // content the page got unchanged.
        controller.pause().stop().destroy();
        vo.setContent("关闭后");
        LiveEventBus.get("CALL_JS_WXCALLBACK").post(vo);
        idle();
        assertEquals("代码", lastCallJs(webView).getString("content"));
    }

    @Test
    public void webViewHandsOtherSchemesToAppsAndRefreshesThePage() {
        CommonTransActivity page = common("http://woodfish.example/#/muyu/index").create().get();
        TencentWebView webView = webViewOf(page);
        WebView inner = (WebView) webView.getView();
        WebViewClient client = web(webView).getWebViewClient();

        // A non-http scheme is handed to another app as an ACTION_VIEW intent with the URL as its
        // data, and true tells the web view not to load it itself.
        assertTrue(client.shouldOverrideUrlLoading(inner, "weixin://dl/business"));
        Intent handed = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handed.getAction());
        assertEquals("weixin://dl/business", handed.getDataString());
        // A link to the page's own host stays in the web view, while an https link to another host
        // is handed off like a foreign scheme.
        assertFalse(client.shouldOverrideUrlLoading(inner, "http://woodfish.example/#/muyu/more"));
        assertTrue(client.shouldOverrideUrlLoading(inner, "https://other.example/"));
        assertEquals("https://other.example/", shadowOf(page).getNextStartedActivity().getDataString());
        WebSettings settings = inner.getSettings();
        // Both file-access settings must be off and mixed content refused.
        assertFalse(settings.getAllowFileAccess() || settings.getAllowUniversalAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());

        // loadRefresh sends the page a refresh call with empty content, the same call a resume
        // produces.
        webView.loadRefresh();
        assertEquals("refresh", lastCallJs(webView).getString("func"));
        assertEquals("", lastCallJs(webView).getString("content"));
        assertNotNull(bridge(webView));
    }
}
