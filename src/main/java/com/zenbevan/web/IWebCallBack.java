/*
 * Callback that receives a finished page's title together with its view.
 */
package com.zenbevan.web;

import android.view.View;

public interface IWebCallBack {
    void onReceiveTitle(View webView, String title);
}
