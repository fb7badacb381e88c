/*
 * Holds typed references to the tips toast layout's inner LinearLayout, message and title views
 * under a RoundRelativeLayout root. The inflate overloads inflate the layout and pass its root to
 * bind. bind looks up ll, the message and the title in that order, and builds the instance only if
 * all three are present. getRoot returns the RoundRelativeLayout root.
 */
package com.norbelia.total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelia.total.R;
import com.norbelia.total.view.round.RoundRelativeLayout;

import unnamed.ErrorReporter;

public final class ToastTipsLayoutBinding implements ViewBinding {
  @NonNull
  private final RoundRelativeLayout rootView;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final TextView tipsMsg;

  @NonNull
  public final TextView tipsTitle;

  private ToastTipsLayoutBinding(@NonNull RoundRelativeLayout rootView,
      @NonNull LinearLayout ll, @NonNull TextView tipsMsg, @NonNull TextView tipsTitle) {
    this.rootView = rootView;
    this.ll = ll;
    this.tipsMsg = tipsMsg;
    this.tipsTitle = tipsTitle;
  }

  @Override
  @NonNull
  public RoundRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastTipsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastTipsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the addView below attaches the root and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.toast_tips_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastTipsLayoutBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so the report after a break names the view that was missing.
    int id;
    missingId: {
      id = R.id.ll;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.tips_msg;
      TextView tipsMsg = ViewBindings.findChildViewById(rootView, id);
      if (tipsMsg == null) {
        break missingId;
      }

      id = R.id.tips_title;
      TextView tipsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tipsTitle == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the cast is the one step that can still
      // fail, with ClassCastException.
      return new ToastTipsLayoutBinding((RoundRelativeLayout) rootView, ll, tipsMsg, tipsTitle);
    }
    // Reports the resource name of the missing id and returns null in place of a binding.
    ErrorReporter.report(
        "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
