/*
 * Runs the app the way a device would so a person can watch it; it checks nothing. It opens the
 * launcher activity and adds both home-screen widgets. It then plays the steps named in the steps
 * system property and prints what each screen, dialog and widget shows. Every activity change goes
 * through open, which keeps current and shownDialog up to date, and show walks a view tree and
 * prints it through say. An agree or refuse step needs the consent dialog already printed by an
 * earlier open.
 */
package com.zenbevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevan.web.TencentWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test: starts the app as Android does, under Robolectric, and prints what each screen shows.
 *   mvn test -Dtest=StartApp [-Dsteps=agree,tap*11,wait:6] [-Dmuyu.api=http://127.0.0.1:PORT/]
 * Steps, in order: agree or refuse (the consent buttons), tap or tapLand (a tap on the home-screen
 * widget or the landscape one; tap*11 taps eleven times at a hand's pace), wait:S (S seconds pass).
 */
public class StartApp extends AppTestBase {
    /**
     * The activity opened last; link clicks and the agree or refuse step read the intents they
     * started from its shadow.
     */
    private Activity current;
    /**
     * The dialog printed last; showDialog compares against it so each dialog is printed once, and
     * agree or refuse click their button in it.
     */
    private Dialog shownDialog;
    /**
     * Shadow of the widget host that holds both widgets; its getViewFor returns the view each
     * widget currently shows.
     */
    private ShadowAppWidgetManager host;

    @Test
    public void start() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launcher);
        host = shadowOf(AppWidgetManager.getInstance(app));
        int widget = host.createWidget(MuyuWidget.class, R.layout.muyu_widget);
        int widgetLand = host.createWidget(MuyuWidgetLand.class, R.layout.muyu_widget_land);
        // An absent or empty property splits into one blank step, which the check below skips.
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.isBlank()) continue;
            // Splits the name from its count on * or :, so tap*11 gives times 11 and wait:6 gives
            // 6; a bare name counts once, and a step whose name matches none of the branches below
            // does nothing.
            String[] parts = step.trim().split("[*:]");
            int times = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
            say(">>> " + step.trim());
            if (parts[0].equals("agree") || parts[0].equals("refuse")) {
                // The button's click starts the next activity, which open then builds and prints.
                shownDialog.findViewById(parts[0].equals("agree") ? R.id.succsebtn : R.id.caclebtn).performClick();
                open(shadowOf(current).getNextStartedActivity());
            } else if (parts[0].startsWith("tap")) {
                boolean land = parts[0].equals("tapLand");
                for (int i = 0; i < times; i++) {
                    // Real time passes between taps, not only the scheduler's clock; idle then
                    // runs what each click posted.
                    Thread.sleep(150);
                    host.getViewFor(land ? widgetLand : widget).findViewById(land ? R.id.widgetLand_muyu_iv : R.id.widget_muyu_iv).performClick();
                    idle();
                }
                // Waits on an empty task submitted to the app's thread pool, so the widget is
                // printed only after the pool has reached this task in its queue.
                app.getThreadPool().submit(() -> { }).get();
                show(host.getViewFor(land ? widgetLand : widget), "widget: ");
            } else if (parts[0].equals("wait")) {
                // end is a wall-clock deadline; idleUntil gets one extra second of bound, so
                // wait:6 sets a 7000 ms limit on a condition that turns true after 6000 ms.
                long end = System.currentTimeMillis() + times * 1000L;
                idleUntil(times * 1000L + 1000, () -> System.currentTimeMillis() > end);
                show(host.getViewFor(widget), "widget: ");
                show(host.getViewFor(widgetLand), "landscape widget: ");
                showDialog();
            }
        }
    }

    /** Prints a line of the app's screens; the README's command keeps only these lines. */
    private static void say(String line) {
        // Putting "| " before every line, including each line inside a multi-line text, lets a
        // filter keep whole texts.
        System.out.println("| " + line.replace("\n", "\n| "));
    }

    /** Creates the activity that intent names, prints its screen once its pictures have loaded, then shows it. */
    private void open(Intent intent) throws Exception {
        // Only create() runs before printing, so the screen is printed as onCreate left it; start,
        // resume and visible follow afterwards.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
        current = controller.get();
        // The condition turns true 1.5 seconds after creation, inside a 3000 ms bound, giving
        // pictures time to load.
        long loaded = System.currentTimeMillis() + 1500;
        idleUntil(3000, () -> System.currentTimeMillis() > loaded);
        say("== " + current.getClass().getSimpleName());
        show(current.getWindow().getDecorView(), "");
        showDialog();
        controller.start().resume().visible();
        idle();
    }

    private void showDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns when there is no dialog, when this one was printed already, or when it has been
        // dismissed.
        if (dialog == null || dialog == shownDialog || !dialog.isShowing()) return;
        shownDialog = dialog;
        say("-- dialog");
        show(dialog.getWindow().getDecorView(), "");
    }

    /** Prints the visible texts, buttons, pictures and web pages under view. */
    private void show(View view, String prefix) {
        // Any visibility other than VISIBLE ends the walk here, so the whole subtree is left out.
        if (view.getVisibility() != View.VISIBLE) return;
        // A web view prints only its URL; the views inside it are not walked.
        if (view instanceof TencentWebView) {
            say(prefix + "[web page] " + ((TencentWebView) view).getUrl());
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            // A text view with a click listener is marked as a button.
            say(prefix + (view.hasOnClickListeners() ? "[button] " : "") + text.getText());
            if (text.getText() instanceof Spanned) {
                Spanned spanned = (Spanned) text.getText();
                for (ClickableSpan link : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                    // Each link is clicked to learn the activity and URL it opens; its intent is
                    // taken off current's queue here, so it never shows up in a later step.
                    link.onClick(text);
                    Intent opened = shadowOf(current).getNextStartedActivity();
                    say(prefix + "[link] " + spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link))
                            + " -> " + opened.getComponent().getShortClassName() + " " + opened.getStringExtra(CommonTransActivity.LOAD_URL));
                }
            }
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // Pictures are printed by the resource entry name of their view's id, not by their
            // drawable.
            say(prefix + "[picture] " + view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            // Children are walked depth-first in layout order, with the same prefix.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) show(((ViewGroup) view).getChildAt(i), prefix);
        }
    }
}
