/*
 * Receives WeChat SDK callbacks through MainApp.wxApi and finishes itself after handling them.
 * onCreate and onNewIntent hand the launching intent to the SDK, which calls back onReq or onResp.
 * A login response becomes a CallJsVO posted on the CALL_JS_WXCALLBACK event bus channel.
 */
package com.zenbevan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zenbevan.MainApp;
import com.zenbevan.databinding.ActivityWxentryBinding;
import com.zenbevan.vo.CallJsVO;

/**
 * WeChat's callback activity. A login answer goes to the open page as callJs wxLogin with the
 * auth code, empty when the user refused or cancelled.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ActivityWxentryBinding.inflate(getLayoutInflater()).getRoot());
        // When the SDK cannot handle the intent no callback will follow, so the activity closes
        // here instead.
        if (!MainApp.wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return this newer intent.
        setIntent(intent);
        MainApp.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            CallJsVO vo = new CallJsVO();
            vo.setFunc("wxLogin");
            // The cast to SendAuth.Resp is reached only for a SENDAUTH response that succeeded;
            // any other error code sends an empty string.
            vo.setContent(resp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) resp).code : "");
            LiveEventBus.get("CALL_JS_WXCALLBACK").post(vo);
        }
        finish();
    }
}
