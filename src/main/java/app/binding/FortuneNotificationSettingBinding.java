/*
 * Inflates the fortune notification setting layout and holds typed references to its ScrollView
 * root and eight child views: three LinearLayouts, a SwitchCompat and four TextViews. Both inflate
 * overloads end in bind, which looks up each child by id in a fixed order. It either builds the
 * binding or throws, naming the first id it could not find. References are final and set once, so
 * a binding stays tied to the view tree it was built from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class FortuneNotificationSettingBinding {
  /**
   * bind casts the given view to ScrollView only after every child lookup succeeds, so a root of
   * another type fails there with ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView constellationText;

  @NonNull
  public final LinearLayout constellationLayout;

  @NonNull
  public final LinearLayout enableLayout;

  @NonNull
  public final SwitchCompat enableSwitch;

  @NonNull
  public final TextView openWidgetPlaceText;

  @NonNull
  public final LinearLayout periodTimeLayout;

  @NonNull
  public final TextView periodTimeText;

  @NonNull
  public final TextView periodTimeTitle;

  /**
   * Private, so a binding comes only from bind, which has already checked every argument for null.
   */
  private FortuneNotificationSettingBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout constellationLayout, @NonNull LinearLayout enableLayout,
      @NonNull LinearLayout periodTimeLayout, @NonNull SwitchCompat enableSwitch,
      @NonNull TextView constellationText, @NonNull TextView periodTimeText,
      @NonNull TextView periodTimeTitle, @NonNull TextView openWidgetPlaceText) {
    this.rootView = rootView;
    this.constellationLayout = constellationLayout;
    this.enableLayout = enableLayout;
    this.periodTimeLayout = periodTimeLayout;
    this.enableSwitch = enableSwitch;
    this.constellationText = constellationText;
    this.periodTimeText = periodTimeText;
    this.periodTimeTitle = periodTimeTitle;
    this.openWidgetPlaceText = openWidgetPlaceText;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FortuneNotificationSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so layout attributes on the root that need a parent's LayoutParams are not
    // applied, and the caller attaches the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FortuneNotificationSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the returned View is the layout's
    // own root rather than the parent, while the parent still supplies LayoutParams;
    // attachToParent true with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_fortune_notification_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FortuneNotificationSettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // A break from any check skips the return and lands on the throw with id holding the last id
    // tried; for example, if layout_fortune_enable is missing, the message names it and
    // switch_fortune_enable is never looked up.
    missingId: {
      id = R.id.layout_fortune_constellation;
      LinearLayout constellationLayout = ViewBindings.findChildViewById(rootView, id);
      if (constellationLayout == null) {
        break missingId;
      }

      id = R.id.layout_fortune_enable;
      LinearLayout enableLayout = ViewBindings.findChildViewById(rootView, id);
      if (enableLayout == null) {
        break missingId;
      }

      id = R.id.layout_fortune_period_time;
      LinearLayout periodTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (periodTimeLayout == null) {
        break missingId;
      }

      id = R.id.switch_fortune_enable;
      SwitchCompat enableSwitch = ViewBindings.findChildViewById(rootView, id);
      if (enableSwitch == null) {
        break missingId;
      }

      id = R.id.text_fortune_constellation;
      TextView constellationText = ViewBindings.findChildViewById(rootView, id);
      if (constellationText == null) {
        break missingId;
      }

      id = R.id.text_fortune_period_time;
      TextView periodTimeText = ViewBindings.findChildViewById(rootView, id);
      if (periodTimeText == null) {
        break missingId;
      }

      id = R.id.text_fortune_period_time_title;
      TextView periodTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (periodTimeTitle == null) {
        break missingId;
      }

      id = R.id.text_open_widget_place;
      TextView openWidgetPlaceText = ViewBindings.findChildViewById(rootView, id);
      if (openWidgetPlaceText == null) {
        break missingId;
      }

      return new FortuneNotificationSettingBinding((ScrollView) rootView, constellationLayout,
          enableLayout, periodTimeLayout, enableSwitch, constellationText, periodTimeText,
          periodTimeTitle, openWidgetPlaceText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
