/*
 * Binds the scan screen's layout: a CoordinatorLayout root with an app bar, a toolbar, a nested
 * scroll view and fifteen IconButtonWithDelimiter buttons. inflate inflates the layout without
 * attaching it, adds it to the parent itself when asked, and then passes the root to bind. bind
 * looks up each child by ID in a fixed order: app bar, buttons 1 to 15, scroll view, toolbar. At
 * the first missing view it builds an error message from that view's resource name and hands it to
 * ThrowHelper.fail. Otherwise it returns a binding that holds direct references to every view, so
 * callers need no further lookups.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelia.scanner.barcode.feature.common.view.IconButtonWithDelimiter;
import com.google.android.material.appbar.AppBarLayout;

public final class ScanMainBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which fulfils the ViewBinding contract.
   */
  private final CoordinatorLayout rootView;

  public final AppBarLayout appBar;

  public final IconButtonWithDelimiter button1;

  public final IconButtonWithDelimiter button10;

  public final IconButtonWithDelimiter button11;

  public final IconButtonWithDelimiter button12;

  public final IconButtonWithDelimiter button13;

  public final IconButtonWithDelimiter button14;

  public final IconButtonWithDelimiter button15;

  public final IconButtonWithDelimiter button2;

  public final IconButtonWithDelimiter button3;

  public final IconButtonWithDelimiter button4;

  public final IconButtonWithDelimiter button5;

  public final IconButtonWithDelimiter button6;

  public final IconButtonWithDelimiter button7;

  public final IconButtonWithDelimiter button8;

  public final IconButtonWithDelimiter button9;

  /**
   * Holds the same object as rootView, because bind uses the root itself here instead of looking
   * up a child.
   */
  public final CoordinatorLayout coordinator;

  public final NestedScrollView scrollView;

  public final Toolbar toolbar;

  private ScanMainBinding(CoordinatorLayout rootView, AppBarLayout appBar,
      IconButtonWithDelimiter button1, IconButtonWithDelimiter button2,
      IconButtonWithDelimiter button3, IconButtonWithDelimiter button4,
      IconButtonWithDelimiter button5, IconButtonWithDelimiter button6,
      IconButtonWithDelimiter button7, IconButtonWithDelimiter button8,
      IconButtonWithDelimiter button9, IconButtonWithDelimiter button10,
      IconButtonWithDelimiter button11, IconButtonWithDelimiter button12,
      IconButtonWithDelimiter button13, IconButtonWithDelimiter button14,
      IconButtonWithDelimiter button15, CoordinatorLayout coordinator,
      NestedScrollView scrollView, Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.button1 = button1;
    this.button10 = button10;
    this.button11 = button11;
    this.button12 = button12;
    this.button13 = button13;
    this.button14 = button14;
    this.button15 = button15;
    this.button2 = button2;
    this.button3 = button3;
    this.button4 = button4;
    this.button5 = button5;
    this.button6 = button6;
    this.button7 = button7;
    this.button8 = button8;
    this.button9 = button9;
    this.coordinator = coordinator;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attach, so the root view's layout params from the XML are not resolved
   * against any container.
   */
  public static ScanMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ScanMainBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that the add below is the only attach, and it happens only
    // when attachToParent is true; a null parent with attachToParent true would throw.
    View root = inflater.inflate(Layout2.scanMain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ScanMainBinding bind(View rootView) {
    // Updated before each lookup, so when the labelled block is left early it holds the ID of the
    // view that was not found; the message then names that exact view, for example the toolbar if
    // only it is absent.
    int id;
    missingId: {
      id = Ids.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = Ids.button1;
      IconButtonWithDelimiter button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = Ids.button2;
      IconButtonWithDelimiter button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = Ids.button3;
      IconButtonWithDelimiter button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = Ids.button4;
      IconButtonWithDelimiter button4 = ViewBindings.findChildViewById(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      id = Ids.button5;
      IconButtonWithDelimiter button5 = ViewBindings.findChildViewById(rootView, id);
      if (button5 == null) {
        break missingId;
      }

      id = Ids.button6;
      IconButtonWithDelimiter button6 = ViewBindings.findChildViewById(rootView, id);
      if (button6 == null) {
        break missingId;
      }

      id = Ids.button7;
      IconButtonWithDelimiter button7 = ViewBindings.findChildViewById(rootView, id);
      if (button7 == null) {
        break missingId;
      }

      id = Ids.button8;
      IconButtonWithDelimiter button8 = ViewBindings.findChildViewById(rootView, id);
      if (button8 == null) {
        break missingId;
      }

      id = Ids.button9;
      IconButtonWithDelimiter button9 = ViewBindings.findChildViewById(rootView, id);
      if (button9 == null) {
        break missingId;
      }

      id = Ids.button10;
      IconButtonWithDelimiter button10 = ViewBindings.findChildViewById(rootView, id);
      if (button10 == null) {
        break missingId;
      }

      id = Ids.button11;
      IconButtonWithDelimiter button11 = ViewBindings.findChildViewById(rootView, id);
      if (button11 == null) {
        break missingId;
      }

      id = Ids.button12;
      IconButtonWithDelimiter button12 = ViewBindings.findChildViewById(rootView, id);
      if (button12 == null) {
        break missingId;
      }

      id = Ids.button13;
      IconButtonWithDelimiter button13 = ViewBindings.findChildViewById(rootView, id);
      if (button13 == null) {
        break missingId;
      }

      id = Ids.button14;
      IconButtonWithDelimiter button14 = ViewBindings.findChildViewById(rootView, id);
      if (button14 == null) {
        break missingId;
      }

      id = Ids.button15;
      IconButtonWithDelimiter button15 = ViewBindings.findChildViewById(rootView, id);
      if (button15 == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so it can never cause a missing-view failure; the
      // cast throws ClassCastException if the root is not a CoordinatorLayout.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = Ids.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = Ids.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as coordinator, so getRoot() and
      // coordinator refer to one view.
      return new ScanMainBinding((CoordinatorLayout) rootView, appBar, button1, button2, button3,
          button4, button5, button6, button7, button8, button9, button10, button11, button12,
          button13, button14, button15, coordinator, scrollView, toolbar);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    ThrowHelper.fail("Missing required view with ID: ".concat(missingId));
    // null is returned only if ThrowHelper.fail returns normally.
    return null;
  }
}
