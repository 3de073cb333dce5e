/*
 * Tests the first-run consent dialog of the launcher activity under Robolectric. Each test starts
 * the activity from the package's launch intent. It then checks the dialog, the two links in its
 * text, the two buttons and the stored choice, and that a run after the first skips the dialog.
 * Started activities are read from the Robolectric shadow of the splash activity.
 */
package com.zenbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends AppTestBase {

    /**
     * Builds the activity from the intent the launcher would send, so the cast only holds while
     * the manifest's launcher entry resolves to SplashActivity; setup() runs create, start and
     * resume.
     */
    private SplashActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (SplashActivity) Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void firstRunShowsConsentWhoseLinksOpenTheirPages() {
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.textlike);
        Spanned spanned = (Spanned) text.getText();
        // The expected array below assumes the spans come back in the order their links appear in
        // the text: user agreement first, privacy policy second.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] expected = {"《用户协议》 http://privacy.example/#/muyu/xieyi", "《隐私政策》 http://privacy.example/#/muyu/yinsi"};
        for (int i = 0; i < 2; i++) {
            // getNextStartedActivity takes the intent off the queue, so each pass of the loop
            // reads only the page its own link opened.
            links[i].onClick(text);
            Intent opened = shadowOf(splash).getNextStartedActivity();
            assertEquals(CommonTransActivity.class.getName(), opened.getComponent().getClassName());
            // Joins the span's visible text with the URL it passed on, so one string comparison
            // checks both.
            String label = spanned.subSequence(spanned.getSpanStart(links[i]), spanned.getSpanEnd(links[i])).toString();
            assertEquals(expected[i], label + " " + opened.getStringExtra(CommonTransActivity.LOAD_URL));
        }
    }

    @Test
    public void agreeAndRefuseStoreTheChoiceAndOpenMain() {
        // Index 0 is the agree button and index 1 the refuse button; a fresh activity is launched
        // on each pass, so each pass clicks in its own dialog.
        int[] buttons = {R.id.succsebtn, R.id.caclebtn};
        for (int i = 0; i < 2; i++) {
            SplashActivity splash = launch();
            ShadowDialog.getLatestDialog().findViewById(buttons[i]).performClick();
            // The default given is always the opposite of the expected value, so the check passes
            // only if the key was really written: agree must store is_refuse false and refuse must
            // store true.
            assertEquals(i == 1, sp().getSharedPreference("is_refuse", i == 0));
            assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void onceNotFirstRunGoesStraightToMain() {
        // With is_first already false, launching must create no dialog at all and hand straight
        // over to MainActivity.
        sp().put("is_first", false);
        SplashActivity splash = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
