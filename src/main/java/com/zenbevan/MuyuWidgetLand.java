/*
 * Works like MuyuWidget, using the muyu_widget_land layout, widgetLand_* view ids and its own
 * action strings, so taps and stops for this provider stay apart from the other one. A tap sends
 * ACTION_QMY back here. onReceive then sets MainApp's tag, posts PLAY_SOUND for the sound and
 * count, and queues the count text and the 13-frame animation on MainApp's single-thread pool.
 * ACTION_STOP from MainApp's idle check restores the resting text.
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

/**
 * Implementation of App Widget functionality.
 */
public class MuyuWidgetLand extends AppWidgetProvider {

    /**
     * These differ from MuyuWidget's strings, so MainApp's stop broadcast to this class is a
     * separate action.
     */
    private static final String ACTION_QMY = "com.muyuLand.qmy";
    public static final String ACTION_STOP = "com.muyuLand.stop";

    RemoteViews views;
    AppWidgetManager appWidgetManage;
    ComponentName componentName;

    /**
     * Shows the first frame and attaches the tap intent for one widget id.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.muyu_widget_land);
        views.setImageViewResource(R.id.widgetLand_muyu_iv, myArr[0]);

        // 小部件点击
        Intent qmyIntent = new Intent(context, MuyuWidgetLand.class);
        qmyIntent.setAction(ACTION_QMY);
        // The request code and intent are the same every time, so each call refers to the same
        // broadcast.
        PendingIntent pendingIntentQmy = PendingIntent.getBroadcast(context, 0, qmyIntent, PendingIntent.FLAG_MUTABLE);
        views.setOnClickPendingIntent(R.id.widgetLand_muyu_iv, pendingIntentQmy);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.e("onUpdate--->", "" + appWidgetIds.length);

        Intent qmyIntent = new Intent(context, MuyuWidgetLand.class);
        qmyIntent.setAction(ACTION_QMY);
        PendingIntent pendingIntentQmy = PendingIntent.getBroadcast(context, 0, qmyIntent, PendingIntent.FLAG_MUTABLE);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.muyu_widget_land);
        views.setOnClickPendingIntent(R.id.widgetLand_muyu_iv, pendingIntentQmy);

        // Each id gets its own views built by updateAppWidget.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }

    }

    /**
     * Frames run from mu_7 down to mu_1 and back to mu_7, 13 entries, so the animation ends where
     * it began.
     */
    static int[] myArr = new int[]{R.mipmap.mu_7, R.mipmap.mu_6, R.mipmap.mu_5,
            R.mipmap.mu_4, R.mipmap.mu_3, R.mipmap.mu_2, R.mipmap.mu_1,
            R.mipmap.mu_2, R.mipmap.mu_3, R.mipmap.mu_4, R.mipmap.mu_5,
            R.mipmap.mu_6, R.mipmap.mu_7};

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // Every later updateAppWidget call in this method and its pool tasks uses these fresh
        // views and targets every instance of this provider through componentName.
        views = new RemoteViews(context.getPackageName(), R.layout.muyu_widget_land);
        appWidgetManage = AppWidgetManager.getInstance(context);
        componentName = new ComponentName(context, MuyuWidgetLand.class);
        // A full update replaces the stored views, so each one carries the click intent again.
        views.setOnClickPendingIntent(R.id.widgetLand_muyu_iv, PendingIntent.getBroadcast(context, 0, new Intent(context, MuyuWidgetLand.class).setAction(ACTION_QMY), PendingIntent.FLAG_MUTABLE));
        if (intent.getAction().equals(ACTION_QMY)) {

            // Set before the post, so uploads carry this tap's tag.
            MainApp.getInstance().tag = CheatUtils.judgeTag();

            // 开始播放
            LiveEventBus.get(MainApp.PLAY_SOUND, Integer.class).post(0);

            // 文本加功德
            MainApp.getInstance().getThreadPool().execute(() -> {
                int tempGong = (int) SharedPreferencesHelper.getInstance(context).getSharedPreference("GD_"+DateUtils.formatStr(new Date(), "yyyyMMdd"), 0);
                views.setTextViewText(R.id.widgetLand_hint_tv, String.format("今日 %s 功德", tempGong));
                // Replaces the views of every placed instance of this provider with views whose
                // hint text shows the count.
                appWidgetManage.updateAppWidget(componentName, views);
            });

            // 变更木鱼形状
            MainApp.getInstance().getThreadPool().execute(() -> {
                // Thirteen full updates with a 1 ms sleep before each, about 13 ms plus update
                // time per tap. Since the pool has one thread, frames from quick repeated taps run
                // in sequence instead of mixing.
                for (int i = 0; i < myArr.length; i++) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        // An interrupt only prints the trace, and the loop goes on to the next
                        // frame.
                        e.printStackTrace();
                    }
                    views.setImageViewResource(R.id.widgetLand_muyu_iv, myArr[i]);
                    appWidgetManage.updateAppWidget(componentName, views);
                }

            });
        }

        if (intent.getAction().equals(ACTION_STOP)) {
            // Only the text goes back to the resting message; the image stays on its last frame,
            // mu_7.
            views.setTextViewText(R.id.widgetLand_hint_tv, "木鱼一敲  烦恼丢掉");
            appWidgetManage.updateAppWidget(componentName, views);
        }
    }

}
