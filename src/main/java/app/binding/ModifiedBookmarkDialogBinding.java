/*
 * Inflates or binds the fragment_dialog_modified_bookmark layout, whose root is a ScrollView, and
 * holds typed references to seven of its children. Callers either use one of the two inflate
 * methods, both of which end in bind, or pass an already inflated root straight to bind. bind
 * checks the ids in declaration order and throws on the first absent one, so a returned binding
 * never holds a null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import jp.co.weltalin.android.ybrowser.R;

public final class ModifiedBookmarkDialogBinding {
  private final ScrollView rootView;

  public final CheckBox checkNeverConfirm;

  public final TextView labelInputFolderName;

  public final TextView textBookmarkFolder;

  public final TextInputLayout textInputBookmarkTitle;

  public final TextInputLayout textInputBookmarkUrl;

  public final TextInputLayout textInputFolderName;

  public final TextView textTitle;

  private ModifiedBookmarkDialogBinding(ScrollView rootView,
      CheckBox checkNeverConfirm, TextView labelInputFolderName,
      TextView textBookmarkFolder, TextInputLayout textInputBookmarkTitle,
      TextInputLayout textInputBookmarkUrl, TextInputLayout textInputFolderName,
      TextView textTitle) {
    this.rootView = rootView;
    this.checkNeverConfirm = checkNeverConfirm;
    this.labelInputFolderName = labelInputFolderName;
    this.textBookmarkFolder = textBookmarkFolder;
    this.textInputBookmarkTitle = textInputBookmarkTitle;
    this.textInputBookmarkUrl = textInputBookmarkUrl;
    this.textInputFolderName = textInputFolderName;
    this.textTitle = textTitle;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and attachToParent false, so the caller must place getRoot() in a
   * container itself.
   */
  public static ModifiedBookmarkDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ModifiedBookmarkDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passes parent but always with attachToRoot false. That lets LayoutInflater build layout
    // params for the root from the parent, while inflate still returns the layout root rather than
    // the parent it would return when attaching. As a result bind always gets the real root.
    View root = inflater.inflate(R.layout.fragment_dialog_modified_bookmark, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id always holds the lookup in progress, so when a null result breaks out of the block, the
   * message names exactly that id.
   */
  public static ModifiedBookmarkDialogBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.check_never_confirm;
      CheckBox checkNeverConfirm = ViewBindings.findChildViewById(rootView, id);
      if (checkNeverConfirm == null) {
        break missingId;
      }

      id = R.id.label_input_folder_name;
      TextView labelInputFolderName = ViewBindings.findChildViewById(rootView, id);
      if (labelInputFolderName == null) {
        break missingId;
      }

      id = R.id.text_bookmark_folder;
      TextView textBookmarkFolder = ViewBindings.findChildViewById(rootView, id);
      if (textBookmarkFolder == null) {
        break missingId;
      }

      id = R.id.text_input_bookmark_title;
      // The result is cast to TextInputLayout at this assignment, so a different view type under
      // text_input_bookmark_title throws ClassCastException.
      TextInputLayout textInputBookmarkTitle = ViewBindings.findChildViewById(rootView, id);
      if (textInputBookmarkTitle == null) {
        break missingId;
      }

      id = R.id.text_input_bookmark_url;
      TextInputLayout textInputBookmarkUrl = ViewBindings.findChildViewById(rootView, id);
      if (textInputBookmarkUrl == null) {
        break missingId;
      }

      id = R.id.text_input_folder_name;
      TextInputLayout textInputFolderName = ViewBindings.findChildViewById(rootView, id);
      if (textInputFolderName == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast to ScrollView runs only after all seven lookups succeed, so a root of another
      // type fails with ClassCastException here.
      return new ModifiedBookmarkDialogBinding((ScrollView) rootView, checkNeverConfirm,
          labelInputFolderName, textBookmarkFolder, textInputBookmarkTitle, textInputBookmarkUrl,
          textInputFolderName, textTitle);
    }
    // For example, if check_never_confirm is absent, the first check breaks out with id still
    // R.id.check_never_confirm, and that name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
