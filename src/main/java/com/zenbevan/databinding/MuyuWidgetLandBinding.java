/*
 * Binding for the muyu_widget_land layout: a RelativeLayout root with a widgetLand_hint_tv
 * TextView and a widgetLand_muyu_iv ImageView. Because its IDs differ from those in muyu_widget,
 * bind only accepts a tree that carries these widgetLand IDs. For any other tree it throws at the
 * first lookup instead of returning a partly filled binding.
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

public final class MuyuWidgetLandBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView widgetLandHintTv;

  @NonNull
  public final ImageView widgetLandMuyuIv;

  private MuyuWidgetLandBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView widgetLandHintTv, @NonNull ImageView widgetLandMuyuIv) {
    this.rootView = rootView;
    this.widgetLandHintTv = widgetLandHintTv;
    this.widgetLandMuyuIv = widgetLandMuyuIv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MuyuWidgetLandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MuyuWidgetLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation leaves the view unattached, and it is added to parent only when requested; that
    // case requires parent to be non-null.
    View root = inflater.inflate(R.layout.muyu_widget_land, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MuyuWidgetLandBinding bind(@NonNull View rootView) {
    int id;
    // The hint lookup runs before the image lookup. If widgetLand_hint_tv is present but
    // widgetLand_muyu_iv is not, id ends as R.id.widgetLand_muyu_iv, and getResourceName turns it
    // into the text shown in the exception.
    missingId: {
      id = R.id.widgetLand_hint_tv;
      TextView widgetLandHintTv = ViewBindings.findChildViewById(rootView, id);
      if (widgetLandHintTv == null) {
        break missingId;
      }

      id = R.id.widgetLand_muyu_iv;
      ImageView widgetLandMuyuIv = ViewBindings.findChildViewById(rootView, id);
      if (widgetLandMuyuIv == null) {
        break missingId;
      }

      // Both children were found; the cast requires the layout's top element to be a
      // RelativeLayout.
      return new MuyuWidgetLandBinding((RelativeLayout) rootView, widgetLandHintTv,
          widgetLandMuyuIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
