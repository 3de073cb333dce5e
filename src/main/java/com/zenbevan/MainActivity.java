/*
 * Launch screen that loads the remote page into a TencentWebView while a splash view with an
 * animated image, shown via Glide, covers it. The web view callback hides the splash. onCreate
 * also asks ParamManager for permissions, writes is_first as false and schedules an update check 5
 * s later on MainApp's shared scheduled pool. onResume sends a "refresh" message to the page. The
 * back key needs two presses within 2 s to exit.
 */
package com.zenbevan;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.zenbevan.sp.SharedPreferencesHelper;
import com.zenbevan.task.AppUpdateManager;
import com.zenbevan.task.ParamManager;
import com.zenbevan.utils.EncodeUtil;
import com.zenbevan.vo.CallJsVO;
import com.zenbevan.web.TencentWebView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {

    /**
     * Static, so the pending-exit flag is shared by all MainActivity instances; the Timer thread
     * in exitBy2Click resets it.
     */
    private static Boolean isExit = false;

    ImageView flashGifIV;
    View flashView;
    TencentWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window win = this.getWindow();
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //设置状态栏字体颜色
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        win.setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.activity_main);

        webView = findViewById(R.id.main_webview);
        flashView = findViewById(R.id.main_flashview);
        flashGifIV = findViewById(R.id.main_flashview_gif);
        Glide.with(this).load(R.drawable.main_gf).into(flashGifIV);
        // The t parameter takes the current time in milliseconds, so the address differs on each
        // launch.
        String loadUrl = String.format("http://woodfish.example/#/muyu/index?t=%d", System.currentTimeMillis());
        webView.loadPage(loadUrl);
        // Whenever TencentWebView invokes this callback, the first call hides the splash; later
        // calls find it GONE and do nothing.
        webView.setiWebCallBack((view, s) -> {
            if (flashView.getVisibility() == View.VISIBLE) {
                flashView.setVisibility(View.GONE);
            }
        });

        SharedPreferencesHelper.getInstance(this).getSharedPreference("is_refuse", false);
        ParamManager.getInstance(this).getReqPermission();

        SharedPreferencesHelper.getInstance(this).put("is_first", false);
        // The check runs on one of MainApp's pool threads, not the UI thread, 5 s after this
        // onCreate.
        MainApp.getInstance().getSchedulePool().schedule(() -> {
            AppUpdateManager.checkUpdate(MainActivity.this);
        },5, TimeUnit.SECONDS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The message is built the same way as CommonTransActivity.callJS: a CallJsVO with func
        // "refresh", serialized to JSON and encoded with EncodeUtil.base64Encode inside a
        // javascript:callJs(...) literal.
        if (webView != null) {
            CallJsVO vo = new CallJsVO();
            vo.setFunc("refresh");
            final String url = String.format("javascript:callJs(\"%s\")", EncodeUtil.base64Encode(JSON.toJSONString(vo)));
            Log.e("callJS", url);
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click(); //调用双击退出函数
        }
        // False is returned for every key, back included.
        return false;
    }

    /**
     * The first press sets the flag and shows a toast, and a Timer clears the flag 2000 ms later.
     * A press while the flag is set closes the app. E.g. presses at 0 ms and 1500 ms exit; presses
     * at 0 ms and 2500 ms just show the toast twice.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒后取消退出状态

        } else {
            finish();
            // Ends the whole process with status 0 after finish, which also stops MainApp's thread
            // pools and its periodic idle check.
            Runtime.getRuntime().exit(0);
        }
    }
}
