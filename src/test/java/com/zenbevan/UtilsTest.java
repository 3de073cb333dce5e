/*
 * Tests small helpers under Robolectric: sound playback through the JavaScript bridge, the typed
 * preference store, the generated view bindings, the random string builders and URL query parsing.
 * Sound and vibration are checked through the Robolectric shadows of the SoundPool held by
 * PlayUtils and of the system Vibrator.
 */
package com.zenbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zenbevan.databinding.ActivityCommonBinding;
import com.zenbevan.databinding.ActivityMainBinding;
import com.zenbevan.databinding.ActivityWebviewBinding;
import com.zenbevan.databinding.ActivityWxentryBinding;
import com.zenbevan.databinding.DiaologlayoutBinding;
import com.zenbevan.databinding.MuyuWidgetBinding;
import com.zenbevan.databinding.MuyuWidgetLandBinding;
import com.zenbevan.utils.PlayUtils;
import com.zenbevan.utils.RUtil;
import com.zenbevan.utils.UrlUtils;
import com.zenbevan.web.CommonJSFunction;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class UtilsTest extends AppTestBase {

    @Test
    public void playMediaPlaysTheChosenSoundAndFallsBackToTheFirst() {
        CommonJSFunction js = new CommonJSFunction(app, null);
        // Reads PlayUtils' private mSoundPool field by reflection, so the test depends on that
        // field's name.
        SoundPool pool = ReflectionHelpers.getField(PlayUtils.getInstance(app), "mSoundPool");
        // Of the five calls, 3 plays s_04 and 2 plays s_03; the no-argument call, 10 and -1 are
        // left to account for the three plays of sound_1 counted below.
        js.playMedia(3);
        js.playMedia(2, true);
        js.playMedia();
        js.playMedia(10);
        js.playMedia(-1, false);
        assertEquals(1, shadowOf(pool).getResourcePlaybacks(R.raw.s_04).size());
        assertEquals(1, shadowOf(pool).getResourcePlaybacks(R.raw.s_03).size());
        assertEquals(3, shadowOf(pool).getResourcePlaybacks(R.raw.sound_1).size());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void preferencesKeepEachTypeAndAnswerTheDefaultWhenUnset() {
        // Each put stores a different type, and each read passes a default of the same type, so
        // the joined string checks value and type together: 4L prints as 4 and 1.5f as 1.5.
        sp().put("i", 3);
        sp().put("b", true);
        sp().put("l", 4L);
        sp().put("f", 1.5f);
        sp().put("s", "木鱼");
        assertEquals("3 true 4 1.5 木鱼", sp().getSharedPreference("i", 0) + " " + sp().getSharedPreference("b", false)
                + " " + sp().getSharedPreference("l", 0L) + " " + sp().getSharedPreference("f", 0f)
                + " " + sp().getSharedPreference("s", ""));
        // Keys never written answer the given default, shown for a boolean and for an int.
        assertEquals(true, sp().getSharedPreference("unset", true));
        assertEquals(7, sp().getSharedPreference("unset", 7));
    }

    @Test
    public void eachBindingInflatesItsLayout() {
        LayoutInflater inflater = LayoutInflater.from(app);
        // Each binding field must carry the id of the view with that name in its layout, so a
        // layout and its binding cannot drift apart unnoticed.
        assertEquals(R.id.common_webview, ActivityCommonBinding.inflate(inflater).commonWebview.getId());
        assertEquals(R.id.main_flashview_gif, ActivityMainBinding.inflate(inflater).mainFlashviewGif.getId());
        assertEquals(R.id.webview_wv, ActivityWebviewBinding.inflate(inflater).webviewWv.getId());
        assertEquals(R.id.succsebtn, DiaologlayoutBinding.inflate(inflater).succsebtn.getId());
        assertEquals(R.id.widget_hint_tv, MuyuWidgetBinding.inflate(inflater).widgetHintTv.getId());
        assertEquals(R.id.widgetLand_muyu_iv, MuyuWidgetLandBinding.inflate(inflater).widgetLandMuyuIv.getId());
        FrameLayout parent = new FrameLayout(app);
        // With attachToParent true, the inflated root is added to the given parent.
        assertEquals(parent, ActivityWxentryBinding.inflate(inflater, parent, true).getRoot().getParent());
        try {
            // bind looks up each required view by id, and an empty FrameLayout has none, so it
            // must throw NullPointerException naming widget_hint_tv; reaching the next line means
            // bind succeeded, and the test fails.
            MuyuWidgetBinding.bind(new FrameLayout(app));
            throw new AssertionError("bound a layout without its views");
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: com.zenbevan:id/widget_hint_tv", e.getMessage());
        }
    }

    @Test
    public void randomStringsAndUrlParams() {
        // The patterns pin the shapes: no prefix and length 4 give four digits with a non-zero
        // first digit; prefix 12 with 4 gives 12 plus three digits; "ab" with 3 gives ab plus two
        // letters; a blank prefix is dropped, leaving two letters.
        String digits = RUtil.rNumStr(null, 4);
        assertTrue(digits, digits.matches("[1-9][0-9]{3}"));
        assertTrue(RUtil.rNumStr(12, 4).matches("12[0-9]{3}"));
        assertTrue(RUtil.rCharStr("ab", 3).matches("ab[a-z]{2}"));
        assertTrue(RUtil.rCharStr(" ", 3).matches("[a-z]{2}"));
        // main is run with no arguments only to see that it completes; nothing is asserted on it.
        RUtil.main(new String[0]);

        // getUrlParam answers the named query value, null when the URL has no query at all, and a
        // percent-decoded value when the value is encoded.
        assertEquals("6001", UrlUtils.getUrlParam("https://detail.tmall.com/item.htm?id=6001&x=1", "id"));
        assertNull(UrlUtils.getUrlParam("https://detail.tmall.com/item.htm", "id"));
        assertFalse(UrlUtils.getUrlParam("https://a.example/?q=%E6%9C%A8", "q").contains("%"));
    }
}
