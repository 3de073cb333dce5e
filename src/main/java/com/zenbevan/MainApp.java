/*
 * Sets up the app when the process starts and keeps the tap counter that the widgets drive.
 * onCreate stores the instance and sets up the event bus, the WeChat API, the downloader,
 * preferences, an OkGo client with device and version headers, the QbSdk web core, ParamManager
 * parameters and a sound player. Each PLAY_SOUND post plays the stored sound, records the tap time
 * and adds one to today's "GD_yyyyMMdd" count in preferences. A 5-second fixed-rate task treats a
 * pause in taps as a stop: it broadcasts ACTION_STOP to both widget providers and uploads today's
 * total. OAID results come back through onIdsValid and are saved.
 */
package com.zenbevan;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.liulishuo.filedownloader.FileDownloader;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.zenbevan.device.OaidHelper;
import com.zenbevan.sp.SharedPreferencesHelper;
import com.zenbevan.task.ParamManager;
import com.zenbevan.utils.ApiCallBack;
import com.zenbevan.utils.DateUtils;
import com.zenbevan.utils.HttpUtil;
import com.zenbevan.utils.PlayUtils;
import com.zenbevan.vo.ApiResult;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.TbsCoreSettings;
import com.tencent.smtt.sdk.QbSdk;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MainApp extends Application implements OaidHelper.AppIdsUpdater {
    public static final boolean isDebug = BuildConfig.DEBUG;
    public static final String CHANNEL = "MUYU-MAIN";
    public static final String PLAY_SOUND = "PLAY_SOUND";
    public static final String WX_APPID = "YOUR_WX_APPID";
    public static IWXAPI wxApi;
    private static MainApp instance;

    /**
     * Normally returns the object that onCreate stores; the widgets and MainActivity reach the
     * thread pools and the tag field through it.
     */
    public static synchronized MainApp getInstance() {
        if (instance == null) {
            instance = new MainApp();
        }
        return instance;
    }

    private OkGo okGo;
    /**
     * Runs the 5-second idle check and MainActivity's delayed update check.
     */
    private ScheduledExecutorService schedulePool = Executors.newScheduledThreadPool(5);
    /**
     * A single thread, so each widget's count-text task and frame-animation task run one after
     * another, in the order they were submitted.
     */
    private ExecutorService threadPool = Executors.newSingleThreadExecutor();

    public ScheduledExecutorService getSchedulePool() {
        return schedulePool;
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }

    /**
     * Loaded from SOUND_POSI in onCreate and passed to every play call; the integer posted on
     * PLAY_SOUND is not used.
     */
    int soundPosi = 0;
    /**
     * Volatile because the bus observer writes these fields and the scheduled pool thread reads
     * them.
     */
    volatile long lastTime = 0;
    volatile boolean isStop = true;
    /**
     * Counts taps through addTotal; while it stays above 10, i.e. from the 11th tap on, each tap
     * also triggers an upload.
     */
    int uploadTag = 0;
    /**
     * Set by the widgets from CheatUtils.judgeTag just before each tap is posted, and sent as
     * "tag" in every upload.
     */
    int tag = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        System.loadLibrary("msaoaidsec");

        // 事件总线配置
        LiveEventBus.config().autoClear(true).lifecycleObserverAlwaysActive(true);

        // 注册微信SDK
        wxApi = WXAPIFactory.createWXAPI(this, WX_APPID, true);
        wxApi.registerApp(WX_APPID);

        FileDownloader.setupOnApplicationOnCreate(this);

        SharedPreferencesHelper.getInstance(this);
        initOkGo();
        initX5();
        ParamManager.getInstance(this).loadParam();

        PlayUtils.getInstance(this);
        soundPosi = (int) SharedPreferencesHelper.getInstance(this).getSharedPreference("SOUND_POSI", 0);
        // 播放音乐回调
        LiveEventBus.get(PLAY_SOUND, Integer.class).observeForever(integer -> {
            // 改变播放状态
            isStop = false;
            // 再次记录点击时间
            lastTime = System.currentTimeMillis();
            // Plays soundPosi on every tap, whatever integer was posted.
            PlayUtils.getInstance(MainApp.this).play(soundPosi, false);

            // Runs after play, on the same observer call, so the count rises once per PLAY_SOUND
            // post.
            addTotal();
        });
        // 闲置判断
        schedulePool.scheduleAtFixedRate(() -> {
            // Checked every 5 s. After more than 5000 ms without a tap both widgets are told to stop.
            // Only the first idle check after taps uploads, because isStop then stays true until
            // the next tap. lastTime starts at 0, so the first check is always idle, but isStop
            // starts true, so nothing is uploaded then.
            if ((System.currentTimeMillis() - lastTime) > 5000) {
                // 停止
                sendAction(MuyuWidget.class, MuyuWidget.ACTION_STOP);
                // The check repeats every 5 s, so while taps stay paused both stop broadcasts go
                // out on each run, not just once.
                sendAction(MuyuWidgetLand.class, MuyuWidgetLand.ACTION_STOP);

                if (!isStop) {
                    // 上传数据
                    int tempGong = (int) SharedPreferencesHelper.getInstance(MainApp.this).getSharedPreference("GD_" + DateUtils.formatStr(new Date(), "yyyyMMdd"), 0);
                    uploadStatistics(tempGong);
                }
                isStop = true;
            }
        }, 5, 5, TimeUnit.SECONDS);

        new OaidHelper(this).getDeviceIds(this, true, false, false);
    }

    /**
     * Cookies live only in memory, so they are lost when the process ends.
     */
    private void initOkGo() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //cookie enabled
        builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));

        HttpHeaders headers = new HttpHeaders();
        try {
            headers.put("x-phone-brand", Build.BRAND);
            headers.put("x-phone-model", Build.MODEL);
            headers.put("x-phone-version", Build.VERSION.RELEASE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        headers.put("x-channel", CHANNEL);
        headers.put("x-vercode", String.valueOf(BuildConfig.VERSION_CODE));
        headers.put("x-vername", BuildConfig.VERSION_NAME);

        // Responses are never cached, and the client retries a failed request up to 3 times; the
        // headers go on every OkGo request.
        okGo = OkGo.getInstance().init(this)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1L)
                .setRetryCount(3)
                .addCommonHeaders(headers);
    }


    private void initX5() {
        // 设置 TBS 下载网络类型
        QbSdk.setDownloadWithoutWifi(true);

        HashMap<String, Object> map = new HashMap<>();
        map.put(TbsCoreSettings.TBS_SETTINGS_USE_SPEEDY_CLASSLOADER, true);
        map.put(TbsCoreSettings.TBS_SETTINGS_USE_DEXLOADER_SERVICE, true);
        QbSdk.initTbsSettings(map);

        // Both callbacks are empty, so the app does not react when the web core finishes
        // initializing.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            /**
             * 预初始化结束
             *
             * @param isX5 是否使用X5内核
             */
            @Override
            public void onViewInitFinished(boolean isX5) {

            }
        });
    }

    /**
     * Reads today's count, adds one and writes it back under the same "GD_yyyyMMdd" key, e.g. 41
     * stored becomes 42. A new date gives a new key, so the count starts again from 0 each day.
     */
    private void addTotal() {
        int tempGong = (int) SharedPreferencesHelper.getInstance(this).getSharedPreference("GD_" + DateUtils.formatStr(new Date(), "yyyyMMdd"), 0);
        tempGong = tempGong + 1;
        SharedPreferencesHelper.getInstance(this).put("GD_" + DateUtils.formatStr(new Date(), "yyyyMMdd"), tempGong);

        uploadTag++;
        if (uploadTag > 10) {
            uploadStatistics(tempGong);
        }
    }

    /**
     * An explicit intent naming the provider class, so only that widget provider receives the
     * action.
     */
    private void sendAction(Class<?> widget, String action) {
        Intent intent = new Intent(this, widget);
        intent.setAction(action);
        sendBroadcast(intent);
    }

    /**
     * Sends today's date as yyyy-MM-dd, the current tag and the given total; both callbacks are
     * empty, so success and failure alike are ignored.
     */
    private void uploadStatistics(int total) {
        JSONObject bodyJson = new JSONObject();
        bodyJson.put("day", DateUtils.formatStr(new Date(), "yyyy-MM-dd"));
        bodyJson.put("tag", tag);
        bodyJson.put("total", total);
        HttpUtil.doPost(this, "mogeapi/muyu-statistics/upload", bodyJson, new ApiCallBack() {
            @Override
            public void onSucc(ApiResult result) {
            }

            @Override
            public void onError(int errcode, String msg) {
            }
        });
    }


    @Override
    public void onIdsValid(String supplier) {
        Log.e("onIdsValid", "oaid-->" + supplier);
        try {
            JSONObject object = JSON.parseObject(supplier);
            String s = object.getString("OAID");
            // "".equals(null) is false, so a missing OAID falls through to the null test; an empty
            // or missing value leaves the stored OAID as it is.
            if ("".equals(s) || null == s) return;
            SharedPreferencesHelper.getInstance(this).put("OAID", s);

        } catch (Exception e) {
            // Input that is not JSON, or has no usable OAID, ends here and only prints a stack
            // trace.
            e.printStackTrace();
        }
    }
}
