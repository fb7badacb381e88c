/*
 * Gives typed access to the address wheel picker layout: a cancel text, a confirm text and a
 * LinkageWheelLayout that holds the wheels. Either inflate overload inflates the layout and hands
 * its root to bind, and a root inflated elsewhere can go to bind directly. bind looks up cancel,
 * confirm and the wheel in that order, and builds the instance only when all three are found. The
 * LinearLayout root is returned through getRoot.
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
import com.github.gzuliyujiang.wheelpicker.widget.LinkageWheelLayout;

import unnamed.ErrorReporter;

public final class WheelPickerCustomUiAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView wheelPickerAddressCancel;

  @NonNull
  public final TextView wheelPickerAddressConfirm;

  @NonNull
  public final LinkageWheelLayout wheelPickerAddressWheel;

  private WheelPickerCustomUiAddressBinding(@NonNull LinearLayout rootView,
      @NonNull TextView wheelPickerAddressCancel, @NonNull TextView wheelPickerAddressConfirm,
      @NonNull LinkageWheelLayout wheelPickerAddressWheel) {
    this.rootView = rootView;
    this.wheelPickerAddressCancel = wheelPickerAddressCancel;
    this.wheelPickerAddressConfirm = wheelPickerAddressConfirm;
    this.wheelPickerAddressWheel = wheelPickerAddressWheel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WheelPickerCustomUiAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WheelPickerCustomUiAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root layout params from that
    // parent; attachToParent true then attaches it below and needs a non-null parent.
    View root = inflater.inflate(R.layout.wheel_picker_custom_ui_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WheelPickerCustomUiAddressBinding bind(@NonNull View rootView) {
    // Holds the id in progress; a lookup that comes back null breaks out with this id still set,
    // which the report then names.
    int id;
    missingId: {
      id = R.id.wheel_picker_address_cancel;
      TextView wheelPickerAddressCancel = ViewBindings.findChildViewById(rootView, id);
      if (wheelPickerAddressCancel == null) {
        break missingId;
      }

      id = R.id.wheel_picker_address_confirm;
      TextView wheelPickerAddressConfirm = ViewBindings.findChildViewById(rootView, id);
      if (wheelPickerAddressConfirm == null) {
        break missingId;
      }

      id = R.id.wheel_picker_address_wheel;
      LinkageWheelLayout wheelPickerAddressWheel = ViewBindings.findChildViewById(rootView, id);
      if (wheelPickerAddressWheel == null) {
        break missingId;
      }

      // Built only after every lookup returned a view.
      return new WheelPickerCustomUiAddressBinding((LinearLayout) rootView,
          wheelPickerAddressCancel, wheelPickerAddressConfirm, wheelPickerAddressWheel);
    }
    // Reached only by a break; reports the resource name of the first missing id and returns null.
    ErrorReporter.report(
        "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
