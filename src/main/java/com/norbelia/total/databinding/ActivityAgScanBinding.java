/*
 * Binds the scan screen's view tree to typed fields. inflate builds the tree from the
 * activity_ag_scan layout and hands its root to bind, which looks up sixteen descendant views by
 * resource id and passes them to the private constructor. Each lookup stores its id before
 * searching, so if any view is absent the labeled block is left early and that id still names it
 * for the error report. Callers then read the public final fields or getRoot; nothing is
 * reassigned after construction.
 */
package com.norbelia.total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelia.total.R;
import com.norbelia.total.view.AGScanBoxView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import unnamed.ErrorReporter;

public final class ActivityAgScanBinding implements ViewBinding {
  /**
   * Top of the tree. bind casts the root it is given to FrameLayout, so the layout's outermost
   * element must be a FrameLayout or the cast throws ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Scanner view type from the journeyapps barcodescanner library, found under the id
   * barcode_scanner like the other fields.
   */
  @NonNull
  public final DecoratedBarcodeView barcodeScanner;

  @NonNull
  public final ConstraintLayout clScanOverlay;

  @NonNull
  public final FrameLayout flScanTopBar;

  @NonNull
  public final ImageView ivScanBack;

  @NonNull
  public final ImageView ivTorchIcon;

  @NonNull
  public final LinearLayout llMyQrCode;

  @NonNull
  public final LinearLayout llScanAlbum;

  @NonNull
  public final LinearLayout llScanBottomBar;

  @NonNull
  public final LinearLayout llTopBarContainer;

  @NonNull
  public final LinearLayout llTorchToggle;

  @NonNull
  public final AGScanBoxView scanBoxView;

  @NonNull
  public final TextView tvScanTip;

  @NonNull
  public final TextView tvScanTitle;

  @NonNull
  public final TextView tvTorchText;

  @NonNull
  public final View vScanFrameAnchor;

  @NonNull
  public final View vStatusBarPlaceholder;

  /**
   * Only bind calls this, and only after every lookup returned a view, so each field is set once
   * to a non-null view.
   */
  private ActivityAgScanBinding(@NonNull FrameLayout rootView,
      @NonNull DecoratedBarcodeView barcodeScanner, @NonNull ConstraintLayout clScanOverlay,
      @NonNull FrameLayout flScanTopBar, @NonNull ImageView ivScanBack,
      @NonNull ImageView ivTorchIcon, @NonNull LinearLayout llMyQrCode,
      @NonNull LinearLayout llScanAlbum, @NonNull LinearLayout llScanBottomBar,
      @NonNull LinearLayout llTopBarContainer, @NonNull LinearLayout llTorchToggle,
      @NonNull AGScanBoxView scanBoxView, @NonNull TextView tvScanTip, @NonNull TextView tvScanTitle,
      @NonNull TextView tvTorchText, @NonNull View vScanFrameAnchor,
      @NonNull View vStatusBarPlaceholder) {
    this.rootView = rootView;
    this.barcodeScanner = barcodeScanner;
    this.clScanOverlay = clScanOverlay;
    this.flScanTopBar = flScanTopBar;
    this.ivScanBack = ivScanBack;
    this.ivTorchIcon = ivTorchIcon;
    this.llMyQrCode = llMyQrCode;
    this.llScanAlbum = llScanAlbum;
    this.llScanBottomBar = llScanBottomBar;
    this.llTopBarContainer = llTopBarContainer;
    this.llTorchToggle = llTorchToggle;
    this.scanBoxView = scanBoxView;
    this.tvScanTip = tvScanTip;
    this.tvScanTitle = tvScanTitle;
    this.tvTorchText = tvTorchText;
    this.vScanFrameAnchor = vScanFrameAnchor;
    this.vStatusBarPlaceholder = vStatusBarPlaceholder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same view object bind received, which holds the whole inflated layout.
    return rootView;
  }

  @NonNull
  public static ActivityAgScanBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout params are not resolved against any container, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAgScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, because with true LayoutInflater returns the
    // parent rather than the new root and bind would search the wrong tree. Passing parent still
    // lets the root get layout params that fit that container.
    View root = inflater.inflate(R.layout.activity_ag_scan, parent, false);
    if (attachToParent) {
      // Attaching is done here by hand instead, and only when asked; parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAgScanBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the id of the first view that was not
    // found.
    int id;
    // Any failed lookup breaks out of this block, which skips the constructor call and falls
    // through to the reporting code below.
    missingId: {
      id = R.id.barcode_scanner;
      // findChildViewById searches rootView's descendants for the id and returns null on no match;
      // the view type is taken from the local variable's declared type.
      DecoratedBarcodeView barcodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanner == null) {
        break missingId;
      }

      id = R.id.cl_scan_overlay;
      ConstraintLayout clScanOverlay = ViewBindings.findChildViewById(rootView, id);
      if (clScanOverlay == null) {
        break missingId;
      }

      id = R.id.fl_scan_top_bar;
      FrameLayout flScanTopBar = ViewBindings.findChildViewById(rootView, id);
      if (flScanTopBar == null) {
        break missingId;
      }

      id = R.id.iv_scan_back;
      ImageView ivScanBack = ViewBindings.findChildViewById(rootView, id);
      if (ivScanBack == null) {
        break missingId;
      }

      id = R.id.iv_torch_icon;
      ImageView ivTorchIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTorchIcon == null) {
        break missingId;
      }

      id = R.id.ll_my_qr_code;
      LinearLayout llMyQrCode = ViewBindings.findChildViewById(rootView, id);
      if (llMyQrCode == null) {
        break missingId;
      }

      id = R.id.ll_scan_album;
      LinearLayout llScanAlbum = ViewBindings.findChildViewById(rootView, id);
      if (llScanAlbum == null) {
        break missingId;
      }

      id = R.id.ll_scan_bottom_bar;
      LinearLayout llScanBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (llScanBottomBar == null) {
        break missingId;
      }

      id = R.id.ll_top_bar_container;
      LinearLayout llTopBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTopBarContainer == null) {
        break missingId;
      }

      id = R.id.ll_torch_toggle;
      LinearLayout llTorchToggle = ViewBindings.findChildViewById(rootView, id);
      if (llTorchToggle == null) {
        break missingId;
      }

      id = R.id.scan_box_view;
      AGScanBoxView scanBoxView = ViewBindings.findChildViewById(rootView, id);
      if (scanBoxView == null) {
        break missingId;
      }

      id = R.id.tv_scan_tip;
      TextView tvScanTip = ViewBindings.findChildViewById(rootView, id);
      if (tvScanTip == null) {
        break missingId;
      }

      id = R.id.tv_scan_title;
      TextView tvScanTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvScanTitle == null) {
        break missingId;
      }

      id = R.id.tv_torch_text;
      TextView tvTorchText = ViewBindings.findChildViewById(rootView, id);
      if (tvTorchText == null) {
        break missingId;
      }

      id = R.id.v_scan_frame_anchor;
      View vScanFrameAnchor = ViewBindings.findChildViewById(rootView, id);
      if (vScanFrameAnchor == null) {
        break missingId;
      }

      id = R.id.v_status_bar_placeholder;
      View vStatusBarPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (vStatusBarPlaceholder == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the arguments must stay in the
      // constructor's parameter order or views land in the wrong fields.
      return new ActivityAgScanBinding((FrameLayout) rootView, barcodeScanner, clScanOverlay,
          flScanTopBar, ivScanBack, ivTorchIcon, llMyQrCode, llScanAlbum, llScanBottomBar,
          llTopBarContainer, llTorchToggle, scanBoxView, tvScanTip, tvScanTitle, tvTorchText,
          vScanFrameAnchor, vStatusBarPlaceholder);
    }
    // This is reached only through a break. getResourceName turns the int id into a readable
    // "package:type/entry" name, for example "com.norbelia.total:id/tv_scan_tip" if that view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported, since the lookups after it never run.
    ErrorReporter.report("Missing required view with ID: ".concat(missingId));
    // In this case bind returns null, and so does any inflate call that led here.
    return null;
  }
}
