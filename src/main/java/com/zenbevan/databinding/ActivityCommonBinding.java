/*
 * Holds typed references to the activity_common layout. inflate builds the view tree and then
 * calls bind, which checks that the common_webview child exists and wraps it together with the
 * LinearLayout root. Callers use getRoot as content and commonWebview to drive the page.
 */
package com.zenbevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbevan.R;
import com.zenbevan.web.TencentWebView;

public final class ActivityCommonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TencentWebView commonWebview;

  private ActivityCommonBinding(@NonNull LinearLayout rootView,
      @NonNull TencentWebView commonWebview) {
    this.rootView = rootView;
    this.commonWebview = commonWebview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params from it; the view is
    // attached by hand below, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommonBinding bind(@NonNull View rootView) {
    int id;
    // Leaving the labeled block with break keeps the ID that failed in id, and that ID becomes the
    // resource name in the exception message.
    missingId: {
      id = R.id.common_webview;
      TencentWebView commonWebview = ViewBindings.findChildViewById(rootView, id);
      if (commonWebview == null) {
        break missingId;
      }

      // The layout's root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityCommonBinding((LinearLayout) rootView, commonWebview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
