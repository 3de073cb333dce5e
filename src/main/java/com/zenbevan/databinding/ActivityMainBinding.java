/*
 * Wraps the activity_main layout. inflate creates the views, and bind resolves three required
 * children by ID: a ConstraintLayout, an ImageView and a TencentWebView. It builds the binding
 * only when all three are present and otherwise throws a NullPointerException naming the first one
 * it cannot find. The one-argument inflate passes no parent, so the result stays detached until
 * the caller sets it as content.
 */
package com.zenbevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbevan.R;
import com.zenbevan.web.TencentWebView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout mainFlashview;

  @NonNull
  public final ImageView mainFlashviewGif;

  @NonNull
  public final TencentWebView mainWebview;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout mainFlashview, @NonNull ImageView mainFlashviewGif,
      @NonNull TencentWebView mainWebview) {
    this.rootView = rootView;
    this.mainFlashview = mainFlashview;
    this.mainFlashviewGif = mainFlashviewGif;
    this.mainWebview = mainWebview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view itself; the root is added to parent only when the flag
    // asks for it, so passing true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and the first null breaks out with id still set. For example, if
    // main_flashview is found but main_flashview_gif is not, id holds R.id.main_flashview_gif, the
    // web view lookup is skipped, and the exception names that resource.
    missingId: {
      id = R.id.main_flashview;
      ConstraintLayout mainFlashview = ViewBindings.findChildViewById(rootView, id);
      if (mainFlashview == null) {
        break missingId;
      }

      id = R.id.main_flashview_gif;
      ImageView mainFlashviewGif = ViewBindings.findChildViewById(rootView, id);
      if (mainFlashviewGif == null) {
        break missingId;
      }

      id = R.id.main_webview;
      TencentWebView mainWebview = ViewBindings.findChildViewById(rootView, id);
      if (mainWebview == null) {
        break missingId;
      }

      // All three children were found; the cast requires the layout's top element to be a
      // ConstraintLayout.
      return new ActivityMainBinding((ConstraintLayout) rootView, mainFlashview, mainFlashviewGif,
          mainWebview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
