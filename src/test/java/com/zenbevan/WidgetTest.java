/*
 * Tests the two home-screen widgets. A tap on the fish in either one plays a sound and adds to one
 * per-day count that both hint texts show. The count is uploaded to the statistics endpoint. Each
 * test adds both widgets through the Robolectric AppWidgetManager shadow. The upload tests first
 * start the mock server and give it an empty JSON answer for the upload path.
 */
package com.zenbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.media.SoundPool;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenbevan.utils.DateUtils;
import com.zenbevan.utils.PlayUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

import okhttp3.mockwebserver.RecordedRequest;

public class WidgetTest extends AppTestBase {
    /**
     * Path of the statistics upload, used both to set the mock server's answer and to take the
     * recorded requests.
     */
    private static final String UPLOAD = "/mogeapi/muyu-statistics/upload";
    private ShadowAppWidgetManager host;
    private int widget;
    private int widgetLand;

    private void addWidgets() {
        host = shadowOf(AppWidgetManager.getInstance(app));
        widget = host.createWidget(MuyuWidget.class, R.layout.muyu_widget);
        widgetLand = host.createWidget(MuyuWidgetLand.class, R.layout.muyu_widget_land);
    }

    /** Taps the fish as a user does: its click intent, delivered, then the widget's own updates. */
    private void tap(int id, int fishId) throws Exception {
        host.getViewFor(id).findViewById(fishId).performClick();
        idle();
        // Waits on an empty task submitted to the app's thread pool, so updates queued there ahead
        // of it are reached before a hint is read.
        app.getThreadPool().submit(() -> { }).get();
    }

    private String hint(int id, int hintId) {
        // Reads the view the host shows now, which follows the latest views the widget sent.
        return ((TextView) host.getViewFor(id).findViewById(hintId)).getText().toString();
    }

    @Test
    public void tapOnEitherWidgetPlaysCountsAndShowsToday() throws Exception {
        addWidgets();
        tap(widget, R.id.widget_muyu_iv);
        assertEquals("今日 1 功德", hint(widget, R.id.widget_hint_tv));
        tap(widgetLand, R.id.widgetLand_muyu_iv);
        assertEquals("今日 2 功德", hint(widgetLand, R.id.widgetLand_hint_tv));
        // Both widgets add to one counter stored under GD_ plus today's date as yyyyMMdd, so one
        // tap on each gives 2.
        assertEquals(2, sp().getSharedPreference("GD_" + DateUtils.formatStr(new Date(), "yyyyMMdd"), 0));
        SoundPool pool = ReflectionHelpers.getField(PlayUtils.getInstance(app), "mSoundPool");
        assertEquals(2, shadowOf(pool).getResourcePlaybacks(R.raw.sound_1).size());

        // The launcher rebuilds each widget from the views last sent to it: taps still land.
        host.reconstructWidgetViewAsIfPhoneWasRotated(widget);
        host.reconstructWidgetViewAsIfPhoneWasRotated(widgetLand);
        tap(widget, R.id.widget_muyu_iv);
        tap(widgetLand, R.id.widgetLand_muyu_iv);
        assertEquals("今日 4 功德", hint(widgetLand, R.id.widgetLand_hint_tv));
    }

    @Test
    public void fromTheEleventhTapEachTapUploadsWithTheJudgedTag() throws Exception {
        startServer();
        answers.put(UPLOAD, "{}");
        addWidgets();
        for (int i = 0; i < 11; i++) {
            // Eleven taps paced 150 ms apart must produce an upload with total 11 and tag 0.
            Thread.sleep(150);
            tap(widget, R.id.widget_muyu_iv);
        }
        RecordedRequest upload = takeRequest(UPLOAD);
        JSONObject body = JSON.parseObject(upload.getBody().readUtf8());
        assertEquals(11, body.getIntValue("total"));
        assertEquals(0, body.getIntValue("tag"));
        assertEquals(DateUtils.formatStr(new Date(), "yyyy-MM-dd"), body.getString("day"));
        // Each upload carries the channel and version-code headers, here MUYU-MAIN and 6.
        assertEquals("MUYU-MAIN", upload.getHeader("x-channel"));
        assertEquals("6", upload.getHeader("x-vercode"));

        View fish = host.getViewFor(widgetLand).findViewById(R.id.widgetLand_muyu_iv);
        // Two clicks with no pause and a single idle produce two uploads, and the later one
        // carries total 13 and tag 1, where the paced taps got tag 0.
        fish.performClick();
        fish.performClick();
        idle();
        // The first of the two uploads is taken and dropped; only the second is checked.
        takeRequest(UPLOAD);
        body = JSON.parseObject(takeRequest(UPLOAD).getBody().readUtf8());
        assertEquals(13, body.getIntValue("total"));
        assertEquals(1, body.getIntValue("tag"));
    }

    @Test
    public void afterFiveSecondsIdleBothHintsComeBackAndOneUploadIsMade() throws Exception {
        startServer();
        answers.put(UPLOAD, "{}");
        addWidgets();
        tap(widget, R.id.widget_muyu_iv);
        tap(widgetLand, R.id.widgetLand_muyu_iv);
        assertEquals("今日 2 功德", hint(widgetLand, R.id.widgetLand_hint_tv));
        // Bounded at 16000 ms; both hints must go back to the idle text, and then exactly one
        // upload with total 2 is expected and app.isStop must be true.
        idleUntil(16000, () -> hint(widget, R.id.widget_hint_tv).equals("木鱼一敲  烦恼丢掉")
                && hint(widgetLand, R.id.widgetLand_hint_tv).equals("木鱼一敲  烦恼丢掉"));
        RecordedRequest upload = takeRequest(UPLOAD);
        assertEquals(2, JSON.parseObject(upload.getBody().readUtf8()).getIntValue("total"));
        assertTrue(app.isStop);
    }
}
