/*
 * Robolectric tests of HttpUtil and AppUpdateManager against the local server. They cover
 * MainActivity's start-up update check and taking the update, silence when the server's version
 * code equals this build's 6, and how doPost maps a success, an unknown path and a dead server
 * onto its two callbacks.
 */
package com.zenbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.zenbevan.task.AppUpdateManager;
import com.zenbevan.utils.ApiCallBack;
import com.zenbevan.utils.HttpUtil;
import com.zenbevan.vo.ApiResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class NetworkTest extends AppTestBase {
    private static final String VERSION = "/mogeapi/muyu-version/check";

    /**
     * The version name embeds the code, so 7 gives V1.0.7-market.
     */
    private static String version(int code) {
        return "{\"versionCode\":" + code + ",\"versionName\":\"V1.0." + code + "-market\",\"content\":\"修复已知问题\"}";
    }

    @Test
    public void mainOffersANewerVersionFiveSecondsAfterStartAndTakingItOpensTheMarket() throws Exception {
        startServer();
        answers.put(VERSION, version(7));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The check comes about five seconds after start, so the wait allows up to 12 s.
        idleUntil(12000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 V1.0.7-market", shadowOf(dialog).getTitle().toString());
        assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent market = shadowOf(main).getNextStartedActivity();
        // Taking the update on this market build starts the store's details link for this app.
        assertEquals("market://details?id=com.zenbevan", market.getDataString());
    }

    @Test
    public void noDialogForTheSameVersion() throws Exception {
        startServer();
        answers.put(VERSION, version(6));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Called directly so the test need not wait for MainActivity's own delayed check.
        AppUpdateManager.checkUpdate(main);
        assertNotNull(takeRequest(VERSION));
        Thread.sleep(500);
        // After the request arrives, half a second lets the reply be posted before idling; no
        // dialog means 6 is not above the build's 6.
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void doPostAnswersByCodeAndFailedCallsWithANegativeOne() throws Exception {
        List<String> heard = new ArrayList<>();
        ApiCallBack callBack = new ApiCallBack() {
            @Override
            public void onSucc(ApiResult result) {
                heard.add("succ " + result.getData().getIntValue("total"));
            }

            @Override
            public void onError(int errcode, String msg) {
                // A negative code carries the exception's message, which varies, so only the word
                // failed is recorded.
                heard.add(errcode + " " + (errcode < 0 ? "failed" : msg));
            }
        };
        startServer();
        answers.put("/mogeapi/muyu-statistics/upload", "{\"total\":3}");
        HttpUtil.doPost(app, "mogeapi/muyu-statistics/upload", new JSONObject(), callBack);
        // Each call is awaited before the next, so heard keeps the order of the requests.
        idleUntil(5000, () -> heard.size() == 1);
        HttpUtil.doPost(app, "mogeapi/nothing", new JSONObject(), callBack);
        idleUntil(5000, () -> heard.size() == 2);
        // With the server down the connection fails, so the third call ends in onError(-1, …).
        server.shutdown();
        HttpUtil.doPost(app, "mogeapi/muyu-statistics/upload", new JSONObject(), callBack);
        idleUntil(5000, () -> heard.size() == 3);
        assertEquals(List.of("succ 3", "404 unknown path", "-1 failed"), heard);
    }
}
