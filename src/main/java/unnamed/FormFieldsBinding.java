/*
 * Binds a layout of three EditText fields under a LinearLayout root by looking each one up by ID
 * in the inflated view. inflate always inflates without attaching, adds the root to the parent
 * itself when asked, and then hands the view to bind. bind checks the fields in order and, at the
 * first one that is missing, reports that view's resource name through ThrowHelper.fail.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FormFieldsBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final EditText firstField;

  public final EditText secondField;

  public final EditText thirdField;

  private FormFieldsBinding(LinearLayout rootView, EditText firstField,
      EditText secondField, EditText thirdField) {
    this.rootView = rootView;
    this.firstField = firstField;
    this.secondField = secondField;
    this.thirdField = thirdField;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FormFieldsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets it supply layout params while the add below stays
    // explicit; with attachToParent true, parent must be non-null.
    View root = inflater.inflate(Layout2.formFields, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FormFieldsBinding bind(View rootView) {
    // Holds the last ID tried, so after a break it identifies exactly the view that was not found.
    int id;
    missingId: {
      id = Ids.firstField;
      EditText firstField = ViewBindings.findChildViewById(rootView, id);
      if (firstField == null) {
        break missingId;
      }

      id = Ids.secondField;
      EditText secondField = ViewBindings.findChildViewById(rootView, id);
      if (secondField == null) {
        break missingId;
      }

      id = Ids.thirdField;
      EditText thirdField = ViewBindings.findChildViewById(rootView, id);
      if (thirdField == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new FormFieldsBinding((LinearLayout) rootView, firstField, secondField, thirdField);
    }
    String missingId = rootView.getResources().getResourceName(id);
    ThrowHelper.fail("Missing required view with ID: ".concat(missingId));
    // null is returned only if ThrowHelper.fail returns normally.
    return null;
  }
}
