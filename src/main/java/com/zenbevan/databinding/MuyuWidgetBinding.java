/*
 * Binding for the muyu_widget layout, whose RelativeLayout root holds a hint TextView and an
 * ImageView. bind looks up both by ID and builds the binding only when each one exists. Otherwise
 * it throws a NullPointerException naming the missing resource, so a returned binding never has a
 * null field.
 */
package com.zenbevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbevan.R;

public final class MuyuWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView widgetHintTv;

  @NonNull
  public final ImageView widgetMuyuIv;

  private MuyuWidgetBinding(@NonNull RelativeLayout rootView, @NonNull TextView widgetHintTv,
      @NonNull ImageView widgetMuyuIv) {
    this.rootView = rootView;
    this.widgetHintTv = widgetHintTv;
    this.widgetMuyuIv = widgetMuyuIv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MuyuWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MuyuWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only when attachToParent is true, and that case needs a non-null
    // parent; otherwise the parent only supplies layout params.
    View root = inflater.inflate(R.layout.muyu_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MuyuWidgetBinding bind(@NonNull View rootView) {
    int id;
    // widget_hint_tv is looked up first, so when both views are absent the exception names
    // widget_hint_tv and the image lookup never runs.
    missingId: {
      id = R.id.widget_hint_tv;
      TextView widgetHintTv = ViewBindings.findChildViewById(rootView, id);
      if (widgetHintTv == null) {
        break missingId;
      }

      id = R.id.widget_muyu_iv;
      ImageView widgetMuyuIv = ViewBindings.findChildViewById(rootView, id);
      if (widgetMuyuIv == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new MuyuWidgetBinding((RelativeLayout) rootView, widgetHintTv, widgetMuyuIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
