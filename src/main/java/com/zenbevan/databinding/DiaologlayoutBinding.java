/*
 * Typed view holder for the diaologlayout layout. bind finds three TextViews, caclebtn, succsebtn
 * and textlike, and wraps them with the LinearLayout root. A dialog can take getRoot as its
 * content view. inflate returns the tree unattached unless the caller asks for it to be added to a
 * parent.
 */
package com.zenbevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbevan.R;

public final class DiaologlayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView caclebtn;

  @NonNull
  public final TextView succsebtn;

  @NonNull
  public final TextView textlike;

  private DiaologlayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView caclebtn,
      @NonNull TextView succsebtn, @NonNull TextView textlike) {
    this.rootView = rootView;
    this.caclebtn = caclebtn;
    this.succsebtn = succsebtn;
    this.textlike = textlike;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiaologlayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiaologlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params here; attaching is a separate, optional step that
    // needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.diaologlayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiaologlayoutBinding bind(@NonNull View rootView) {
    int id;
    // The IDs are checked as caclebtn, then succsebtn, then textlike. On the first null the
    // labeled break skips the constructor with id naming that view. For example, a layout without
    // textlike gives id set to R.id.textlike and an exception naming it.
    missingId: {
      id = R.id.caclebtn;
      TextView caclebtn = ViewBindings.findChildViewById(rootView, id);
      if (caclebtn == null) {
        break missingId;
      }

      id = R.id.succsebtn;
      TextView succsebtn = ViewBindings.findChildViewById(rootView, id);
      if (succsebtn == null) {
        break missingId;
      }

      id = R.id.textlike;
      TextView textlike = ViewBindings.findChildViewById(rootView, id);
      if (textlike == null) {
        break missingId;
      }

      // All three were found; the cast requires the layout's root to be a LinearLayout.
      return new DiaologlayoutBinding((LinearLayout) rootView, caclebtn, succsebtn, textlike);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
