package com.zenbevan.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zenbevan.MainApp;

import java.io.InputStream;
import java.net.URL;

/**
 * Shares a web page to WeChat: scene 0 the chat, scene 1 moments.
 */
public class WxShareHelper {

    /**
     * The thumbnail's side in pixels; as a JPEG it stays well under WeChat's thumbnail limit.
     */
    private static final int THUMB_SIZE = 100;
    private static WxShareHelper instance;

    public static synchronized WxShareHelper getInstance() {
        if (instance == null) {
            instance = new WxShareHelper();
        }
        return instance;
    }

    /**
     * Runs off the main thread, since the thumbnail is fetched from img.
     */
    public void shareWebToWX(Context context, int scene, String title, String des, String url, String img) {
        new Thread(() -> {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = des;
            Bitmap thumb = loadThumb(img);
            if (thumb != null) {
                msg.setThumbImage(thumb);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            req.scene = scene;
            MainApp.wxApi.sendReq(req);
        }).start();
    }

    private Bitmap loadThumb(String img) {
        try (InputStream in = new URL(img).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        } catch (Exception e) {
            // No thumbnail: the page is shared without one.
            return null;
        }
    }
}
