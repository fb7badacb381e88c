/*
 * Binds the entertainment screen's layout to typed fields. inflate builds the tree from
 * activity_entertainment and passes its root to bind, which finds a Toolbar and five CardViews by
 * id and gives them to the private constructor. A missing view breaks out of a labeled block with
 * its id still set, so the report can name it.
 */
package com.norbelia.total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelia.total.R;

import unnamed.ErrorReporter;

public final class ActivityEntertainmentBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so the layout's outermost element must be one or the cast
   * throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar mTLBAe;

  @NonNull
  public final CardView rvAEBook;

  @NonNull
  public final CardView rvAEComic;

  @NonNull
  public final CardView rvAEGetMoney;

  @NonNull
  public final CardView rvAEVideo;

  @NonNull
  public final CardView rvPlayAppgetMoney;

  /**
   * Reached only from bind after all six lookups succeed, so every field holds a non-null view.
   */
  private ActivityEntertainmentBinding(@NonNull LinearLayout rootView, @NonNull Toolbar mTLBAe,
      @NonNull CardView rvAEBook, @NonNull CardView rvAEComic, @NonNull CardView rvAEGetMoney,
      @NonNull CardView rvAEVideo, @NonNull CardView rvPlayAppgetMoney) {
    this.rootView = rootView;
    this.mTLBAe = mTLBAe;
    this.rvAEBook = rvAEBook;
    this.rvAEComic = rvAEComic;
    this.rvAEGetMoney = rvAEGetMoney;
    this.rvAEVideo = rvAEVideo;
    this.rvPlayAppgetMoney = rvPlayAppgetMoney;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEntertainmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEntertainmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so the inflater returns the new root rather than parent; the optional
    // attaching happens by hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_entertainment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEntertainmentBinding bind(@NonNull View rootView) {
    // Holds the id under lookup, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.mTLBAe;
      // findChildViewById returns null when no descendant of rootView has this id, which triggers
      // the break.
      Toolbar mTLBAe = ViewBindings.findChildViewById(rootView, id);
      if (mTLBAe == null) {
        break missingId;
      }

      id = R.id.rvAEBook;
      CardView rvAEBook = ViewBindings.findChildViewById(rootView, id);
      if (rvAEBook == null) {
        break missingId;
      }

      id = R.id.rvAEComic;
      CardView rvAEComic = ViewBindings.findChildViewById(rootView, id);
      if (rvAEComic == null) {
        break missingId;
      }

      id = R.id.rvAEGetMoney;
      CardView rvAEGetMoney = ViewBindings.findChildViewById(rootView, id);
      if (rvAEGetMoney == null) {
        break missingId;
      }

      id = R.id.rvAEVideo;
      CardView rvAEVideo = ViewBindings.findChildViewById(rootView, id);
      if (rvAEVideo == null) {
        break missingId;
      }

      id = R.id.rvPlayAppgetMoney;
      CardView rvPlayAppgetMoney = ViewBindings.findChildViewById(rootView, id);
      if (rvPlayAppgetMoney == null) {
        break missingId;
      }

      // Argument order must follow the constructor's parameters, since they are matched by
      // position.
      return new ActivityEntertainmentBinding((LinearLayout) rootView, mTLBAe, rvAEBook,
          rvAEComic, rvAEGetMoney, rvAEVideo, rvPlayAppgetMoney);
    }
    // getResourceName gives the readable name of the missing id, for example
    // "com.norbelia.total:id/rvAEBook".
    String missingId = rootView.getResources().getResourceName(id);
    ErrorReporter.report("Missing required view with ID: ".concat(missingId));
    // Only the first missing id is reported, and bind then returns null to its caller.
    return null;
  }
}
