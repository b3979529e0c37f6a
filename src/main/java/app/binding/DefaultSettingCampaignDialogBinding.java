/*
 * Binds the default setting campaign dialog layout: one image and six text views under a
 * ConstraintLayout root. The single-argument inflate builds the layout with no parent, the
 * three-argument form may attach it, and both end in bind. bind fetches the seven children in
 * field order and either returns a binding holding them all or throws, naming the first id not
 * found. A returned object therefore never has a null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import jp.co.weltalin.android.ybrowser.R;
import androidx.viewbinding.ViewBindings;

public final class DefaultSettingCampaignDialogBinding {
  /**
   * Set once in the constructor and returned by getRoot; the cast in bind fixes its class to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageCampaignDialog;

  @NonNull
  public final TextView textCampaignDetail;

  @NonNull
  public final TextView textCampaignDialog;

  @NonNull
  public final TextView textCloseCampaignDialog;

  @NonNull
  public final TextView textMsgCampaign;

  @NonNull
  public final TextView textMsgCampaignSub;

  @NonNull
  public final TextView textTitleCampaignDialog;

  private DefaultSettingCampaignDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageCampaignDialog, @NonNull TextView textCampaignDetail,
      @NonNull TextView textCampaignDialog, @NonNull TextView textCloseCampaignDialog,
      @NonNull TextView textMsgCampaign, @NonNull TextView textMsgCampaignSub,
      @NonNull TextView textTitleCampaignDialog) {
    this.rootView = rootView;
    this.imageCampaignDialog = imageCampaignDialog;
    this.textCampaignDetail = textCampaignDetail;
    this.textCampaignDialog = textCampaignDialog;
    this.textCloseCampaignDialog = textCloseCampaignDialog;
    this.textMsgCampaign = textMsgCampaign;
    this.textMsgCampaignSub = textMsgCampaignSub;
    this.textTitleCampaignDialog = textTitleCampaignDialog;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DefaultSettingCampaignDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the inflater has no parent to build the root's layout
    // parameters from, and the returned root is attached to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DefaultSettingCampaignDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.dialog_default_setting_campaign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultSettingCampaignDialogBinding bind(@NonNull View rootView) {
    int id;
    // Because id is updated before every lookup, breaking out on a null result leaves it holding
    // the missing view's id. If both text_msg_campaign and text_msg_campaign_sub were absent, the
    // message names text_msg_campaign, the earlier lookup.
    missingId: {
      id = R.id.image_campaign_dialog;
      ImageView imageCampaignDialog = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageCampaignDialog == null) {
        break missingId;
      }

      id = R.id.text_campaign_detail;
      TextView textCampaignDetail = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textCampaignDetail == null) {
        break missingId;
      }

      id = R.id.text_campaign_dialog;
      TextView textCampaignDialog = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textCampaignDialog == null) {
        break missingId;
      }

      id = R.id.text_close_campaign_dialog;
      TextView textCloseCampaignDialog = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textCloseCampaignDialog == null) {
        break missingId;
      }

      id = R.id.text_msg_campaign;
      TextView textMsgCampaign = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textMsgCampaign == null) {
        break missingId;
      }

      id = R.id.text_msg_campaign_sub;
      TextView textMsgCampaignSub = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textMsgCampaignSub == null) {
        break missingId;
      }

      id = R.id.text_title_campaign_dialog;
      TextView textTitleCampaignDialog = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitleCampaignDialog == null) {
        break missingId;
      }

      return new DefaultSettingCampaignDialogBinding((ConstraintLayout) rootView,
          imageCampaignDialog, textCampaignDetail, textCampaignDialog, textCloseCampaignDialog,
          textMsgCampaign, textMsgCampaignSub, textTitleCampaignDialog);
    }
    // The id is turned into its resource name before the NullPointerException is thrown, so the
    // message shows a name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
