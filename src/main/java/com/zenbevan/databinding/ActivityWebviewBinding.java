/*
 * Gives typed access to the activity_webview layout: a title TextView, a RelativeLayout toolbar
 * and a TencentWebView under a ConstraintLayout root. bind finds each child below the root and
 * stops at the first one it cannot find. Callers of inflate or bind therefore get either a binding
 * with every field filled or a NullPointerException that names the missing view.
 */
package com.zenbevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbevan.R;
import com.zenbevan.web.TencentWebView;

public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView webviewTitle;

  @NonNull
  public final RelativeLayout webviewToolbar;

  @NonNull
  public final TencentWebView webviewWv;

  private ActivityWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView webviewTitle, @NonNull RelativeLayout webviewToolbar,
      @NonNull TencentWebView webviewWv) {
    this.rootView = rootView;
    this.webviewTitle = webviewTitle;
    this.webviewToolbar = webviewToolbar;
    this.webviewWv = webviewWv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards lets it take params
    // derived from the parent while attachment stays optional.
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    int id;
    // The order checked is title, toolbar, web view. If the first two resolve but webview_wv does
    // not, the break leaves id set to R.id.webview_wv, and the message becomes "Missing required
    // view with ID: " followed by that resource's full name.
    missingId: {
      id = R.id.webview_title;
      TextView webviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (webviewTitle == null) {
        break missingId;
      }

      id = R.id.webview_toolbar;
      RelativeLayout webviewToolbar = ViewBindings.findChildViewById(rootView, id);
      if (webviewToolbar == null) {
        break missingId;
      }

      id = R.id.webview_wv;
      TencentWebView webviewWv = ViewBindings.findChildViewById(rootView, id);
      if (webviewWv == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout.
      return new ActivityWebviewBinding((ConstraintLayout) rootView, webviewTitle, webviewToolbar,
          webviewWv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
