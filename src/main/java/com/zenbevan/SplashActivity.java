/*
 * Startup screen that makes the status bar transparent, shows the activity_splash layout, and
 * reads the "is_first" preference to choose between going straight to MainActivity and first
 * showing a modal privacy consent dialog. The dialog text links to the user agreement and privacy
 * policy pages, which open in CommonTransActivity. Its two buttons store the user's choice under
 * "is_refuse" before moving on. Each path to MainActivity also calls finish on this activity.
 */
package com.zenbevan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenbevan.sp.SharedPreferencesHelper;

public class SplashActivity extends Activity {
    /**
     * Kept as a field so the button listeners created in dialog() can dismiss this same dialog
     * instance.
     */
    Dialog dialog;
    /**
     * Root view of the dialog layout: it is filled in dialog() and becomes the dialog's content
     * view.
     */
    View inflate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Window window = getWindow();

        // Translucent status must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added, or the
        // setStatusBarColor call below has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View decorView = window.getDecorView();
        // Content is laid out behind the status bar, and the light-status-bar flag gives the bar's
        // icons a dark tint so they stay visible through the transparent bar.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_splash);

        // A missing entry falls back to true, so a fresh install shows the consent dialog; the
        // cast expects the helper to return a Boolean for this key.
        boolean is_first = (boolean) SharedPreferencesHelper.getInstance(this).getSharedPreference("is_first", true);
        if (is_first) {
            dialog();
        } else {
            // finish takes the splash off the back stack, so Back from MainActivity does not land
            // here again.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public void dialog() {
        dialog = new Dialog(this, R.style.dialog);
        inflate = LayoutInflater.from(this).inflate(R.layout.diaologlayout, null);
        TextView textlike = inflate.findViewById(R.id.textlike);
        TextView succsebtn = inflate.findViewById(R.id.succsebtn);
        TextView cacleBtn = inflate.findViewById(R.id.caclebtn);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("本个人信息保护指引将通过");

        SpannableString spannableString = new SpannableString("《用户协议》");
        // Tapping the agreement title opens CommonTransActivity with the page address in the
        // LOAD_URL extra and a fade transition; the dialog stays open underneath, so the user
        // comes back to it.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(SplashActivity.this, CommonTransActivity.class);
                intent.putExtra(CommonTransActivity.LOAD_URL, "http://privacy.example/#/muyu/xieyi");
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        };
        // The spans cover indexes 0 to 6, the whole six-character title including its brackets;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the "与" appended next from joining the link.
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#D1894A"));
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);
        spannableStringBuilder.append("与");
        SpannableString spannableString1 = new SpannableString("《隐私政策》");
        // Same handling as the agreement link, but it opens the privacy policy page.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(SplashActivity.this, CommonTransActivity.class);
                intent.putExtra(CommonTransActivity.LOAD_URL, "http://privacy.example/#/muyu/yinsi");
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        };
        spannableString1.setSpan(clickableSpan1, 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#D1894A"));
        spannableString1.setSpan(foregroundColorSpan1, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        spannableStringBuilder.append(spannableString1);

        // The remaining paragraphs are plain text: four numbered items on device identifiers,
        // location, clipboard use and the right to refuse, each ending in a newline so it starts
        // on its own line.
        spannableStringBuilder.append("帮助你了解我们如何收集、处理个人信息。为了给你提供更好的服务，我们向你申请以下权限和信息:\n");
        spannableStringBuilder.append("1.我们可能会申请系统设备权限收集国际移动设备识别码，以及收集其他设备信息如网络设备硬件地址、日志信息，用于识别设备，进行信息推送和安全风控，并申请存储权限，用于下载及缓存相关文件。\n");
        spannableStringBuilder.append("2.我们可能会申请位置权限，用于丰富信息推荐维度和提供基于位置的服务。城市/区县位置无需使用位置权限，仅通过ip地址确定“发现”中的城市及相关信息，不会收集精确位置信息。\n");
        spannableStringBuilder.append("3.为实现信息分享、第三方登录、参加相关活动、综合统计分析等目的所必需，我们可能会调用剪切板并使用与功能相关的最小必要信息(口令、链接、统计参数等)。\n");
        spannableStringBuilder.append("4.你有权拒绝开启，拒绝授权不会影响App提供基本功能服务。\n");
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, and
        // the two titles would be coloured but do nothing.
        textlike.setMovementMethod(LinkMovementMethod.getInstance());
        textlike.setText(spannableStringBuilder);

        // Accept stores is_refuse as false, then opens MainActivity and closes the splash.
        succsebtn.setOnClickListener(v -> {
            dialog.dismiss();
            SharedPreferencesHelper.getInstance(SplashActivity.this).put("is_refuse", false);
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        });
        // Decline also continues to MainActivity and only records is_refuse as true, so refusing
        // does not block entry to the app.
        cacleBtn.setOnClickListener(v -> {
            dialog.dismiss();
            SharedPreferencesHelper.getInstance(SplashActivity.this).put("is_refuse", true);
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        });

        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Because the dialog is not cancelable, Back and taps outside it do not close it, so the
        // user has to press one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();

    }
}
