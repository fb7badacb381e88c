/*
 * Binds the contact screen's view tree to typed fields. inflate creates the tree from the
 * activity_agcontact layout and passes its root to bind, which finds nineteen descendant views by
 * resource id, in a fixed order, and hands them to the private constructor. Before each search the
 * id is written to a shared local, so a missing view breaks out of the labeled block with its id
 * still known for the error report. After construction the object only exposes the found views
 * through public final fields and the root through getRoot.
 */
package com.norbelia.total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelia.total.R;
import com.norbelia.total.view.round.RoundLinearLayout;
import com.norbelia.total.view.round.RoundTextView;

import unnamed.ErrorReporter;

public final class ActivityAgcontactBinding implements ViewBinding {
  /**
   * bind casts the given root to LinearLayout, so this layout's outermost element must be a
   * LinearLayout or the cast throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar agToolbar;

  @NonNull
  public final CardView cardViewOnlineChat;

  /**
   * Several of these fields use RoundTextView and RoundLinearLayout from the app's own view
   * package; the lookup still requires the exact type declared here.
   */
  @NonNull
  public final RoundTextView copyDesc;

  @NonNull
  public final RoundTextView copyEmail;

  @NonNull
  public final RoundTextView copyQQBtn;

  @NonNull
  public final RoundTextView copyWechatBtn;

  @NonNull
  public final CardView cvAG1;

  @NonNull
  public final CardView cvAG2;

  @NonNull
  public final LinearLayout llMain;

  @NonNull
  public final RoundLinearLayout onlineChat;

  @NonNull
  public final RoundTextView sendEmailBtn;

  @NonNull
  public final ScrollView slMain;

  @NonNull
  public final TextView tvEmailTitle;

  @NonNull
  public final TextView tvEmilaContext;

  @NonNull
  public final TextView tvQQContext;

  @NonNull
  public final TextView tvQQTitle;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvWechatContext;

  @NonNull
  public final TextView tvWechatTitle;

  /**
   * Called only from bind once every lookup has produced a view, so no field is ever null and none
   * can be swapped later.
   */
  private ActivityAgcontactBinding(@NonNull LinearLayout rootView, @NonNull Toolbar agToolbar,
      @NonNull CardView cardViewOnlineChat, @NonNull RoundTextView copyDesc,
      @NonNull RoundTextView copyEmail, @NonNull RoundTextView copyQQBtn,
      @NonNull RoundTextView copyWechatBtn, @NonNull CardView cvAG1, @NonNull CardView cvAG2,
      @NonNull LinearLayout llMain, @NonNull RoundLinearLayout onlineChat,
      @NonNull RoundTextView sendEmailBtn, @NonNull ScrollView slMain,
      @NonNull TextView tvEmailTitle, @NonNull TextView tvEmilaContext,
      @NonNull TextView tvQQContext, @NonNull TextView tvQQTitle, @NonNull TextView tvTips,
      @NonNull TextView tvWechatContext, @NonNull TextView tvWechatTitle) {
    this.rootView = rootView;
    this.agToolbar = agToolbar;
    this.cardViewOnlineChat = cardViewOnlineChat;
    this.copyDesc = copyDesc;
    this.copyEmail = copyEmail;
    this.copyQQBtn = copyQQBtn;
    this.copyWechatBtn = copyWechatBtn;
    this.cvAG1 = cvAG1;
    this.cvAG2 = cvAG2;
    this.llMain = llMain;
    this.onlineChat = onlineChat;
    this.sendEmailBtn = sendEmailBtn;
    this.slMain = slMain;
    this.tvEmailTitle = tvEmailTitle;
    this.tvEmilaContext = tvEmilaContext;
    this.tvQQContext = tvQQContext;
    this.tvQQTitle = tvQQTitle;
    this.tvTips = tvTips;
    this.tvWechatContext = tvWechatContext;
    this.tvWechatTitle = tvWechatTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Gives back the view bind was called with, which is the whole inflated layout, not a child of
    // it.
    return rootView;
  }

  @NonNull
  public static ActivityAgcontactBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAgcontactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach always false, since LayoutInflater would otherwise return parent
    // instead of the new root and the id lookups in bind would run against the container. parent
    // is still passed so the root's layout params match it.
    View root = inflater.inflate(R.layout.activity_agcontact, parent, false);
    if (attachToParent) {
      // The manual addView replaces the inflater's own attaching; it needs a non-null parent
      // whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAgcontactBinding bind(@NonNull View rootView) {
    // Tracks the id under lookup; when a break leaves the block it names the view that was
    // missing.
    int id;
    // Every null check below breaks out of this block, skipping the return inside it and reaching
    // the reporting code after it.
    missingId: {
      id = R.id.ag_toolbar;
      // findChildViewById looks through rootView's descendants and returns null if none has this
      // id; the result is typed by the variable it is assigned to.
      Toolbar agToolbar = ViewBindings.findChildViewById(rootView, id);
      if (agToolbar == null) {
        break missingId;
      }

      id = R.id.cardViewOnlineChat;
      CardView cardViewOnlineChat = ViewBindings.findChildViewById(rootView, id);
      if (cardViewOnlineChat == null) {
        break missingId;
      }

      id = R.id.copyDesc;
      RoundTextView copyDesc = ViewBindings.findChildViewById(rootView, id);
      if (copyDesc == null) {
        break missingId;
      }

      id = R.id.copyEmail;
      RoundTextView copyEmail = ViewBindings.findChildViewById(rootView, id);
      if (copyEmail == null) {
        break missingId;
      }

      id = R.id.copyQQBtn;
      RoundTextView copyQQBtn = ViewBindings.findChildViewById(rootView, id);
      if (copyQQBtn == null) {
        break missingId;
      }

      id = R.id.copyWechatBtn;
      RoundTextView copyWechatBtn = ViewBindings.findChildViewById(rootView, id);
      if (copyWechatBtn == null) {
        break missingId;
      }

      id = R.id.cvAG1;
      CardView cvAG1 = ViewBindings.findChildViewById(rootView, id);
      if (cvAG1 == null) {
        break missingId;
      }

      id = R.id.cvAG2;
      CardView cvAG2 = ViewBindings.findChildViewById(rootView, id);
      if (cvAG2 == null) {
        break missingId;
      }

      id = R.id.llMain;
      LinearLayout llMain = ViewBindings.findChildViewById(rootView, id);
      if (llMain == null) {
        break missingId;
      }

      id = R.id.onlineChat;
      RoundLinearLayout onlineChat = ViewBindings.findChildViewById(rootView, id);
      if (onlineChat == null) {
        break missingId;
      }

      id = R.id.sendEmailBtn;
      RoundTextView sendEmailBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendEmailBtn == null) {
        break missingId;
      }

      id = R.id.slMain;
      ScrollView slMain = ViewBindings.findChildViewById(rootView, id);
      if (slMain == null) {
        break missingId;
      }

      id = R.id.tvEmailTitle;
      TextView tvEmailTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailTitle == null) {
        break missingId;
      }

      id = R.id.tvEmilaContext;
      TextView tvEmilaContext = ViewBindings.findChildViewById(rootView, id);
      if (tvEmilaContext == null) {
        break missingId;
      }

      id = R.id.tvQQContext;
      TextView tvQQContext = ViewBindings.findChildViewById(rootView, id);
      if (tvQQContext == null) {
        break missingId;
      }

      id = R.id.tvQQTitle;
      TextView tvQQTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvQQTitle == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tvWechatContext;
      TextView tvWechatContext = ViewBindings.findChildViewById(rootView, id);
      if (tvWechatContext == null) {
        break missingId;
      }

      id = R.id.tvWechatTitle;
      TextView tvWechatTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWechatTitle == null) {
        break missingId;
      }

      // Only reached when all nineteen views were found. Arguments are positional, so their order
      // must match the constructor's parameters exactly.
      return new ActivityAgcontactBinding((LinearLayout) rootView, agToolbar, cardViewOnlineChat,
          copyDesc, copyEmail, copyQQBtn, copyWechatBtn, cvAG1, cvAG2, llMain, onlineChat,
          sendEmailBtn, slMain, tvEmailTitle, tvEmilaContext, tvQQContext, tvQQTitle, tvTips,
          tvWechatContext, tvWechatTitle);
    }
    // getResourceName converts the failing int id into its full resource name, for example
    // "com.norbelia.total:id/tvTips", so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // The report covers just the first missing view in lookup order; views listed after it are
    // never searched.
    ErrorReporter.report("Missing required view with ID: ".concat(missingId));
    // On this path bind yields null, which also becomes the result of inflate.
    return null;
  }
}
