/*
 * Home-screen widget provider whose tap sends ACTION_QMY back to this same provider. On that
 * broadcast, onReceive sets MainApp's tag and posts PLAY_SOUND, so MainApp plays the sound and
 * counts the tap. It then queues two tasks on MainApp's single-thread pool: show today's count,
 * then step through the 13 image frames. ACTION_STOP, sent by MainApp's idle check, puts back the
 * resting hint text.
 */
package com.zenbevan;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zenbevan.sp.SharedPreferencesHelper;
import com.zenbevan.utils.CheatUtils;
import com.zenbevan.utils.DateUtils;

import java.util.Date;

public class MuyuWidget extends AppWidgetProvider {

    private static final String ACTION_QMY = "com.zenbevan.qmy";
    public static final String ACTION_STOP = "com.zenbevan.stop";

    RemoteViews views;
    AppWidgetManager appWidgetManage;
    ComponentName componentName;

    /**
     * Shows the first frame and attaches the tap intent for one widget id.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.muyu_widget);
        views.setImageViewResource(R.id.widget_muyu_iv, myArr[0]);

        // 小部件点击
        Intent qmyIntent = new Intent(context, MuyuWidget.class);
        qmyIntent.setAction(ACTION_QMY);
        // The request code and intent are the same every time, so each call refers to the same
        // broadcast.
        PendingIntent pendingIntentQmy = PendingIntent.getBroadcast(context, 0, qmyIntent, PendingIntent.FLAG_MUTABLE);
        views.setOnClickPendingIntent(R.id.widget_muyu_iv, pendingIntentQmy);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.e("onUpdate--->", "" + appWidgetIds.length);

        Intent qmyIntent = new Intent(context, MuyuWidget.class);
        qmyIntent.setAction(ACTION_QMY);
        PendingIntent pendingIntentQmy = PendingIntent.getBroadcast(context, 0, qmyIntent, PendingIntent.FLAG_MUTABLE);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.muyu_widget);
        views.setOnClickPendingIntent(R.id.widget_muyu_iv, pendingIntentQmy);

        // Each id gets its own views built by updateAppWidget.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }

    }

    /**
     * Frames run from mu_7 down to mu_1 and back up to mu_7, 13 entries in all, so the animation
     * ends on the image it started from.
     */
    static int[] myArr = new int[]{R.mipmap.mu_7, R.mipmap.mu_6, R.mipmap.mu_5,
            R.mipmap.mu_4, R.mipmap.mu_3, R.mipmap.mu_2, R.mipmap.mu_1,
            R.mipmap.mu_2, R.mipmap.mu_3, R.mipmap.mu_4, R.mipmap.mu_5,
            R.mipmap.mu_6, R.mipmap.mu_7};

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // Every later updateAppWidget call in this method and its pool tasks goes through these
        // fresh views and targets every instance of this provider via componentName.
        views = new RemoteViews(context.getPackageName(), R.layout.muyu_widget);
        appWidgetManage = AppWidgetManager.getInstance(context);
        componentName = new ComponentName(context, MuyuWidget.class);
        // A full update replaces the stored views, so each one carries the click intent again.
        views.setOnClickPendingIntent(R.id.widget_muyu_iv, PendingIntent.getBroadcast(context, 0, new Intent(context, MuyuWidget.class).setAction(ACTION_QMY), PendingIntent.FLAG_MUTABLE));
        if (intent.getAction().equals(ACTION_QMY)) {

            // Set before the post, so MainApp's uploads carry the tag worked out for this tap.
            MainApp.getInstance().tag = CheatUtils.judgeTag();

            // 开始播放
            LiveEventBus.get(MainApp.PLAY_SOUND, Integer.class).post(0);

            // 文本加功德
            MainApp.getInstance().getThreadPool().execute(() -> {
                int tempGong = (int) SharedPreferencesHelper.getInstance(context).getSharedPreference("GD_"+DateUtils.formatStr(new Date(), "yyyyMMdd"), 0);
                views.setTextViewText(R.id.widget_hint_tv, String.format("今日 %s 功德", tempGong));
                // Replaces the views of every placed instance of this provider with views whose
                // hint text shows the count.
                appWidgetManage.updateAppWidget(componentName, views);
            });

            // 变更木鱼形状
            MainApp.getInstance().getThreadPool().execute(() -> {
                // One full update per frame with a 1 ms sleep between them, so one tap costs about
                // 13 ms plus the update calls. On the single pool thread, animations from quick
                // repeated taps queue up instead of mixing.
                for (int i = 0; i < myArr.length; i++) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        // An interrupt only prints the trace, and the loop goes on to the next
                        // frame.
                        e.printStackTrace();
                    }
                    views.setImageViewResource(R.id.widget_muyu_iv, myArr[i]);
                    appWidgetManage.updateAppWidget(componentName, views);
                }

            });
        }

        if (intent.getAction().equals(ACTION_STOP)) {
            // Only the text is reset; the image stays on the last frame, mu_7.
            views.setTextViewText(R.id.widget_hint_tv, "木鱼一敲  烦恼丢掉");
            appWidgetManage.updateAppWidget(componentName, views);
        }
    }

}
