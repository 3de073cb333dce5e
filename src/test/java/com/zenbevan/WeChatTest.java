/*
 * Tests the app's WeChat login, share, pay and mini-program flows without WeChat itself. Before
 * each test MainApp.wxApi becomes a dynamic proxy that records every sendReq in sent. The proxy
 * answers handleIntent by building a SendAuth.Resp from the intent's extras and passing it to the
 * given handler. Each test drives the JavaScript bridge of a CommonTransActivity page opened on
 * the muyu/login route. It then checks the recorded requests, a toast, or the last call the page
 * received.
 */
package com.zenbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zenbevan.web.CommonJSFunction;
import com.zenbevan.web.TencentWebView;
import com.zenbevan.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * WeChat itself is not here: its API object is replaced by one that keeps what the app sends and
 * hands an intent's answer to the handler, as WeChat does through WXEntryActivity.
 */
public class WeChatTest extends AppTestBase {
    /**
     * A thread-safe list, because shares and payments are awaited with idleUntil rather than read
     * at once, while the test also removes entries from it.
     */
    private final List<BaseReq> sent = new CopyOnWriteArrayList<>();
    private TencentWebView webView;
    private CommonJSFunction js;

    @Before
    public void openPageWithWeChat() {
        MainApp.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    // sendReq records the request and returns add's result, true; any method other
                    // than sendReq and handleIntent answers null.
                    if (method.getName().equals("sendReq")) return sent.add((BaseReq) args[0]);
                    if (!method.getName().equals("handleIntent")) return null;
                    ((IWXAPIEventHandler) args[1]).onResp(new SendAuth.Resp(((Intent) args[0]).getExtras()));
                    return true;
                });
        Intent intent = new Intent(app, CommonTransActivity.class).putExtra(CommonTransActivity.LOAD_URL, "muyu/login");
        // setup() runs the page through create, start and resume, so its web view and bridge exist
        // before any test calls them.
        webView = Robolectric.buildActivity(CommonTransActivity.class, intent).setup().get().findViewById(R.id.common_webview);
        js = bridge(webView);
    }

    /**
     * Plays WeChat's side of a login and returns what the page was sent. It starts WXEntryActivity
     * with the response, which reaches the proxy above, and the activity must finish itself. After
     * idle, the page's last call must be wxLogin.
     */
    private String answerLogin(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        // toBundle writes the response's fields into the bundle, and the SendAuth.Resp(Bundle)
        // constructor in the proxy reads them back.
        resp.toBundle(bundle);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(bundle)).setup().get();
        assertTrue(entry.isFinishing());
        idle();
        assertEquals("wxLogin", lastCallJs(webView).getString("func"));
        return lastCallJs(webView).getString("content");
    }

    @Test
    public void loginAsksForUserInfoAndTheAnswerReachesThePage() {
        js.loginByWx();
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);
        assertEquals("c0de-081", answerLogin(BaseResp.ErrCode.ERR_OK, "c0de-081"));
        // A cancelled login with a null code must reach the page as an empty string.
        assertEquals("", answerLogin(BaseResp.ErrCode.ERR_USER_CANCEL, null));
    }

    private SendMessageToWX.Req nextShare() throws InterruptedException {
        // Waits up to 5000 ms for the share to be sent, then takes it off the list so the next
        // share starts from an empty list.
        idleUntil(5000, () -> !sent.isEmpty());
        return (SendMessageToWX.Req) sent.remove(0);
    }

    @Test
    public void sharesGoToTheSceneAskedForWithAThumbnail() throws Exception {
        // A file: URI to a picture in the source tree gives the thumbnail a local image to load.
        String img = new File("src/main/res/mipmap/mu_1.png").toURI().toString();
        js.sharePYQ("{\"title\":\"敲木鱼\",\"des\":\"今日功德\",\"url\":\"https://woodfish.example/s\",\"img\":\"" + img + "\"}");
        SendMessageToWX.Req moments = nextShare();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertEquals("https://woodfish.example/s", ((WXWebpageObject) moments.message.mediaObject).webpageUrl);
        assertEquals("敲木鱼今日功德", moments.message.title + moments.message.description);
        assertNotNull(moments.message.thumbData);
        // The thumbnail must fit in 32 * 1024 = 32768 bytes.
        assertTrue(moments.message.thumbData.length <= 32 * 1024);

        js.shareWx("{\"title\":\"t\",\"url\":\"https://woodfish.example/s\"}");
        assertEquals(SendMessageToWX.Req.WXSceneSession, nextShare().scene);

        // Text that is not JSON must end in the parse-failure toast.
        js.shareWx("not json");
        assertEquals("数据解析失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payAndMiniProgramRequests() throws Exception {
        js.payByWx("{\"appId\":\"wx1\",\"partnerId\":\"p1\",\"prepayId\":\"pp1\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"sign\":\"s\"}");
        idleUntil(5000, () -> !sent.isEmpty());
        PayReq pay = (PayReq) sent.remove(0);
        // packageValue is not in the JSON sent; the app must fill in Sign=WXPay itself.
        assertEquals("wx1 p1 pp1 Sign=WXPay", pay.appId + " " + pay.partnerId + " " + pay.prepayId + " " + pay.packageValue);

        // An empty mini-program id only shows a toast; a non-empty one is sent as userName with
        // the given path.
        js.jumpToMini("", "pages/index");
        assertEquals("无对应小程序id", ShadowToast.getTextOfLatestToast());
        js.jumpToMini("gh_01", "pages/index");
        idleUntil(5000, () -> !sent.isEmpty());
        WXLaunchMiniProgram.Req mini = (WXLaunchMiniProgram.Req) sent.remove(0);
        assertEquals("gh_01 pages/index", mini.userName + " " + mini.path);
    }
}
