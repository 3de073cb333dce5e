/*
 * Robolectric tests of the JavaScript bridge that CommonTransActivity's web view exposes. Each
 * test opens the page on the route muyu/index and calls bridge methods directly, as the page
 * script would. It then checks preferences, loaded URLs, started intents, toasts and widget ids.
 * Installs are simulated through the shadow package manager, so the same call can be checked
 * before and after an app is present.
 */
package com.zenbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.zenbevan.utils.DateUtils;
import com.zenbevan.utils.MarketUtils;
import com.zenbevan.utils.UserInfoUtil;
import com.zenbevan.web.CommonJSFunction;
import com.zenbevan.web.TencentWebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import msaoaidsec.OaidService;

public class JsBridgeTest extends AppTestBase {
    private CommonTransActivity page;
    private TencentWebView webView;
    private CommonJSFunction js;

    @Before
    public void openPage() {
        Intent intent = new Intent(app, CommonTransActivity.class).putExtra(CommonTransActivity.LOAD_URL, "muyu/index");
        page = Robolectric.buildActivity(CommonTransActivity.class, intent).setup().get();
        webView = page.findViewById(R.id.common_webview);
        js = bridge(webView);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // From here on, the install checks used by the shop and market methods see this package.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private Intent nextStarted() {
        // Each call pops the oldest started intent not yet read, so each check pairs with the
        // start just before it.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void storedValuesAreKeptAndReadBack() {
        // The count is stored per day under GD_ plus the date as yyyyMMdd, so the assert builds
        // today's key the same way.
        js.putGD(108);
        assertEquals(108, js.getGD());
        assertEquals(108, sp().getSharedPreference("GD_" + DateUtils.formatStr(new Date(), "yyyyMMdd"), 0));
        js.refreshToken("tok-1");
        assertEquals("tok-1", js.getToken());
        js.loadSoundPosi(4);
        assertEquals(4, sp().getSharedPreference("SOUND_POSI", 0));

        assertNull(UserInfoUtil.getUserName(app));
        js.setUserInfo("{\"userName\":\"木鱼\",\"phone\":\"13800000000\",\"custCode\":\"C01\"}");
        // Blank text must leave the stored user info as it was, as the reads below show.
        js.setUserInfo("  ");
        assertEquals("木鱼", UserInfoUtil.getUserName(app));
        assertEquals("13800000000", UserInfoUtil.getPhone(app));
        assertEquals("C01", UserInfoUtil.getCustCode(app));
        // Text that is not JSON clears the stored info, so the phone then reads null.
        js.setUserInfo("not json");
        assertNull(UserInfoUtil.getPhone(app));
    }

    @Test
    public void navigationLoadsOpensAndCloses() {
        js.reLoadUrl("https://woodfish.example/#/muyu/more");
        idle();
        assertEquals("https://woodfish.example/#/muyu/more", web(webView).getLastLoadedUrl());
        // A full address is loaded as given, while a bare route is appended after the hash of the
        // bundled asset page.
        js.reLoadUrl("muyu/rank");
        idle();
        assertEquals("file:///android_asset/dist/index.html#/muyu/rank", web(webView).getLastLoadedUrl());

        js.jumpToCommonTransActivity("muyu/about");
        assertEquals("muyu/about", nextStarted().getStringExtra("LOAD_URL"));
        js.jumpPermission();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is package: plus this app's id, which points the settings screen at this app.
        assertEquals("package:com.zenbevan", settings.getDataString());

        // Pinning must be reported as supported before addWidget can yield a widget; one id is
        // then bound to MuyuWidgetLand.
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true);
        js.addWidget();
        assertEquals(1, AppWidgetManager.getInstance(app).getAppWidgetIds(new ComponentName(app, MuyuWidgetLand.class)).length);

        js.finishThisPage();
        assertTrue(page.isFinishing());
    }

    @Test
    public void shopsOpenWhenInstalledAndFallBackOrAskOtherwise() {
        // With neither app installed, the call only shows a toast.
        js.jumpToTaobao("https://detail.tmall.com/item.htm?id=6001");
        assertEquals("请先安装天猫或淘宝APP", ShadowToast.getTextOfLatestToast());
        install("com.tmall.wireless");
        js.jumpToTaobao("https://detail.tmall.com/item.htm?id=6001");
        // With only the second app installed, the item id 6001 is taken from the address and put
        // into that app's own scheme link.
        assertEquals("tmall://tmallclient/?{\"action\":\"item:id=6001\"}", nextStarted().getDataString());
        install("com.taobao.taobao");
        js.jumpToTaobao("https://item.taobao.com/item.htm?id=7");
        // Once both apps are present, the first one is chosen and opened at a detail activity
        // instead of by link.
        assertEquals("com.taobao.tao.detail.activity.DetailActivity", nextStarted().getComponent().getClassName());

        js.jumpToJD("https://item.jd.com/100012.html");
        assertEquals("请先安装京东APP", ShadowToast.getTextOfLatestToast());
        install("com.jingdong.app.mall");
        js.jumpToJD("https://item.jd.com/100012.html");
        // The sku 100012 is taken from the path and appears URL-encoded inside the link's JSON.
        assertTrue(nextStarted().getDataString().contains("%22skuId%22:%22100012%22"));
        install("com.xunmeng.pinduoduo");
        js.jumpToPDD("https://mobile.yangkeduo.com/goods.html?goods_id=9");
        // The query goes across unchanged under the app's own scheme.
        assertEquals("pinduoduo://com.xunmeng.pinduoduo/goods.html?goods_id=9", nextStarted().getDataString());
        js.jumpToDy("https://v.douyin.com/abc/");
        assertEquals("请先安装抖音APP", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void marketIsTheBrandsOrElseBaiduOrYyb() {
        // A brand the market code recognises sends this app's details link to that brand's store
        // package.
        ShadowBuild.setBrand("Honor");
        js.jumpToMarket("");
        Intent market = nextStarted();
        assertEquals("com.huawei.appmarket", market.getPackage());
        assertEquals("market://details?id=com.zenbevan", market.getDataString());

        ShadowBuild.setBrand("robolectric");
        js.jumpToMarket("com.other.app");
        // An unrecognised brand with no store app installed gives an intent with no package, so
        // any market may answer it.
        assertNull(nextStarted().getPackage());
        install("com.tencent.android.qqdownloader");
        js.jumpToMarket("com.other.app");
        assertEquals("com.tencent.android.qqdownloader", nextStarted().getPackage());
        install("com.baidu.appsearch");
        js.jumpToMarket("com.other.app");
        // With both store apps installed, the one added second is the one chosen.
        assertEquals("com.baidu.appsearch", nextStarted().getPackage());

        // An empty store package also leaves the intent without a package, while the link names
        // the given app.
        MarketUtils.launchAppDetail(page, "com.other.app", "");
        market = nextStarted();
        assertNull(market.getPackage());
        assertEquals("market://details?id=com.other.app", market.getDataString());
    }

    @Test
    public void factsAboutTheAppAndDevice() {
        // These are the build's own version and channel values, so they must change whenever the
        // build's version or channel does.
        assertEquals("V1.0.6-market", js.getAppVersion());
        assertEquals("6", js.getAppVersionCode());
        assertEquals("MUYU-MAIN", js.getAppChannel());
        // The three fields are concatenated so one assert covers them all.
        assertEquals(Build.BRAND + Build.MODEL + Build.VERSION.RELEASE, js.getPhoneBrand() + js.getPhoneModel() + js.getPhoneVersion());
        assertEquals(OaidService.getId(app, "OAID"), js.getDeviceId());
    }
}
