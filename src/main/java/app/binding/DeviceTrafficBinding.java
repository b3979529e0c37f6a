/*
 * Gathers typed references to the child views of an already inflated layout whose root is a
 * LinearLayout, so callers can reach each child without their own lookups. Callers pass the
 * inflated root to bind. bind looks up 29 child views by resource id in a fixed order and stops at
 * the first one that is absent, then throws. Otherwise it hands every reference to the private
 * constructor. Each field is final and set once, and getRoot returns the same root that bind
 * received. There is no inflate method here, so the layout must be inflated before bind is called.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

/**
 * Instances come only from bind because the constructor is private, so any instance that exists
 * means all 29 lookups succeeded.
 */
public final class DeviceTrafficBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object bind received, cast to
   * LinearLayout.
   */
  private final LinearLayout rootView;

  /**
   * Each public view field is the child found under the resource id with the matching snake_case
   * name, for example divider under R.id.divider. bind never builds an instance with any of them
   * null.
   */
  public final View divider;

  /**
   * The generic result of findChildViewById is cast to ImageView where bind assigns it, so a view
   * of another type under this id raises ClassCastException in bind.
   */
  public final ImageView imageDeviceWidget;

  public final ImageView imageInfo;

  public final LinearLayout layoutAppealDeviceWidget;

  public final LinearLayout layoutLastMonthTraffic;

  public final LinearLayout layoutRestTraffic;

  public final LinearLayout layoutRestTrafficAll;

  public final LinearLayout layoutThisMonthTraffic;

  public final LinearLayout layoutTrafficPermission;

  public final TextView textEveryMonthReset;

  public final TextView textLastMonthTraffic;

  public final TextView textLastMonthTrafficValue;

  public final TextView textLimitAndPeriodChange;

  public final TextView textLimitAndPeriodSetting;

  public final TextView textLimitAndPeriodSettingMessage;

  public final TextView textLimitTrafficValue;

  public final TextView textMonthTrafficValue;

  public final TextView textPeriodLastMonth;

  public final TextView textPeriodThisMonth;

  public final TextView textPermitAttention;

  public final TextView textPlaceDeviceWidget;

  public final TextView textRequireTrafficPermit;

  public final TextView textRestTraffic;

  public final TextView textRestTrafficPeriod;

  public final TextView textRestTrafficValue;

  public final TextView textThisMonthTraffic;

  public final TextView textTrafficAttention;

  public final TextView textTrafficDetail;

  public final TextView textUntilResetRestTraffic;

  /**
   * Only stores its arguments. The argument order in the call at the end of bind must match this
   * parameter list, because many parameters share a type and a swap would still compile but bind
   * the wrong view.
   */
  private DeviceTrafficBinding(LinearLayout rootView, View divider,
      ImageView imageDeviceWidget, ImageView imageInfo,
      LinearLayout layoutAppealDeviceWidget,
      LinearLayout layoutLastMonthTraffic, LinearLayout layoutRestTraffic,
      LinearLayout layoutRestTrafficAll, LinearLayout layoutThisMonthTraffic,
      LinearLayout layoutTrafficPermission, TextView textEveryMonthReset,
      TextView textLastMonthTraffic, TextView textLastMonthTrafficValue,
      TextView textLimitAndPeriodChange, TextView textLimitAndPeriodSetting,
      TextView textLimitAndPeriodSettingMessage,
      TextView textLimitTrafficValue, TextView textMonthTrafficValue,
      TextView textPeriodLastMonth, TextView textPeriodThisMonth,
      TextView textPermitAttention, TextView textPlaceDeviceWidget,
      TextView textRequireTrafficPermit, TextView textRestTraffic,
      TextView textRestTrafficPeriod, TextView textRestTrafficValue,
      TextView textThisMonthTraffic, TextView textTrafficAttention,
      TextView textTrafficDetail, TextView textUntilResetRestTraffic) {
    this.rootView = rootView;
    this.divider = divider;
    this.imageDeviceWidget = imageDeviceWidget;
    this.imageInfo = imageInfo;
    this.layoutAppealDeviceWidget = layoutAppealDeviceWidget;
    this.layoutLastMonthTraffic = layoutLastMonthTraffic;
    this.layoutRestTraffic = layoutRestTraffic;
    this.layoutRestTrafficAll = layoutRestTrafficAll;
    this.layoutThisMonthTraffic = layoutThisMonthTraffic;
    this.layoutTrafficPermission = layoutTrafficPermission;
    this.textEveryMonthReset = textEveryMonthReset;
    this.textLastMonthTraffic = textLastMonthTraffic;
    this.textLastMonthTrafficValue = textLastMonthTrafficValue;
    this.textLimitAndPeriodChange = textLimitAndPeriodChange;
    this.textLimitAndPeriodSetting = textLimitAndPeriodSetting;
    this.textLimitAndPeriodSettingMessage = textLimitAndPeriodSettingMessage;
    this.textLimitTrafficValue = textLimitTrafficValue;
    this.textMonthTrafficValue = textMonthTrafficValue;
    this.textPeriodLastMonth = textPeriodLastMonth;
    this.textPeriodThisMonth = textPeriodThisMonth;
    this.textPermitAttention = textPermitAttention;
    this.textPlaceDeviceWidget = textPlaceDeviceWidget;
    this.textRequireTrafficPermit = textRequireTrafficPermit;
    this.textRestTraffic = textRestTraffic;
    this.textRestTrafficPeriod = textRestTrafficPeriod;
    this.textRestTrafficValue = textRestTrafficValue;
    this.textThisMonthTraffic = textThisMonthTraffic;
    this.textTrafficAttention = textTrafficAttention;
    this.textTrafficDetail = textTrafficDetail;
    this.textUntilResetRestTraffic = textUntilResetRestTraffic;
  }

  /**
   * Returns the LinearLayout that bind received, not a new view.
   */
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Fails fast in two ways. It throws NullPointerException naming the first absent id, and it
   * throws ClassCastException if rootView is not a LinearLayout, since that cast runs only after
   * all 29 lookups succeed.
   */
  public static DeviceTrafficBinding bind(View rootView) {
    // Holds the id of the lookup in progress. It is declared outside the labeled block so it can
    // still be read after a break and can name the missing view in the exception.
    int id;
    // The labeled block works as a forward jump. Any break skips the constructor call and lands on
    // the error path below, which is reached only when a lookup returned null.
    missingId: {
      // The id is assigned before each lookup, so at any break it equals the id that just failed.
      // For example, if image_info is absent, control leaves at the third check with id still
      // R.id.image_info.
      id = R.id.divider;
      // Returns null when no view under rootView carries this id, which the check below turns into
      // the failure path.
      View divider = ViewBindings.findChildViewById(rootView, id);
      // A null here means the layout lacks this view, so the method jumps out rather than building
      // a binding with a null field.
      if (divider == null) {
        break missingId;
      }

      id = R.id.image_device_widget;
      ImageView imageDeviceWidget = ViewBindings.findChildViewById(rootView, id);
      if (imageDeviceWidget == null) {
        break missingId;
      }

      id = R.id.image_info;
      ImageView imageInfo = ViewBindings.findChildViewById(rootView, id);
      if (imageInfo == null) {
        break missingId;
      }

      id = R.id.layout_appeal_device_widget;
      LinearLayout layoutAppealDeviceWidget = ViewBindings.findChildViewById(rootView, id);
      if (layoutAppealDeviceWidget == null) {
        break missingId;
      }

      id = R.id.layout_last_month_traffic;
      LinearLayout layoutLastMonthTraffic = ViewBindings.findChildViewById(rootView, id);
      if (layoutLastMonthTraffic == null) {
        break missingId;
      }

      id = R.id.layout_rest_traffic;
      LinearLayout layoutRestTraffic = ViewBindings.findChildViewById(rootView, id);
      if (layoutRestTraffic == null) {
        break missingId;
      }

      id = R.id.layout_rest_traffic_all;
      LinearLayout layoutRestTrafficAll = ViewBindings.findChildViewById(rootView, id);
      if (layoutRestTrafficAll == null) {
        break missingId;
      }

      id = R.id.layout_this_month_traffic;
      LinearLayout layoutThisMonthTraffic = ViewBindings.findChildViewById(rootView, id);
      if (layoutThisMonthTraffic == null) {
        break missingId;
      }

      id = R.id.layout_traffic_permission;
      LinearLayout layoutTrafficPermission = ViewBindings.findChildViewById(rootView, id);
      if (layoutTrafficPermission == null) {
        break missingId;
      }

      // The text views are looked up after the images and layouts. Every check follows the same
      // assign-id, look-up, break-on-null pattern, so the reported id is always the first missing
      // one in this order.
      id = R.id.text_every_month_reset;
      TextView textEveryMonthReset = ViewBindings.findChildViewById(rootView, id);
      if (textEveryMonthReset == null) {
        break missingId;
      }

      id = R.id.text_last_month_traffic;
      TextView textLastMonthTraffic = ViewBindings.findChildViewById(rootView, id);
      if (textLastMonthTraffic == null) {
        break missingId;
      }

      id = R.id.text_last_month_traffic_value;
      TextView textLastMonthTrafficValue = ViewBindings.findChildViewById(rootView, id);
      if (textLastMonthTrafficValue == null) {
        break missingId;
      }

      id = R.id.text_limit_and_period_change;
      TextView textLimitAndPeriodChange = ViewBindings.findChildViewById(rootView, id);
      if (textLimitAndPeriodChange == null) {
        break missingId;
      }

      id = R.id.text_limit_and_period_setting;
      TextView textLimitAndPeriodSetting = ViewBindings.findChildViewById(rootView, id);
      if (textLimitAndPeriodSetting == null) {
        break missingId;
      }

      id = R.id.text_limit_and_period_setting_message;
      TextView textLimitAndPeriodSettingMessage = ViewBindings.findChildViewById(rootView, id);
      if (textLimitAndPeriodSettingMessage == null) {
        break missingId;
      }

      id = R.id.text_limit_traffic_value;
      TextView textLimitTrafficValue = ViewBindings.findChildViewById(rootView, id);
      if (textLimitTrafficValue == null) {
        break missingId;
      }

      id = R.id.text_month_traffic_value;
      TextView textMonthTrafficValue = ViewBindings.findChildViewById(rootView, id);
      if (textMonthTrafficValue == null) {
        break missingId;
      }

      id = R.id.text_period_last_month;
      TextView textPeriodLastMonth = ViewBindings.findChildViewById(rootView, id);
      if (textPeriodLastMonth == null) {
        break missingId;
      }

      id = R.id.text_period_this_month;
      TextView textPeriodThisMonth = ViewBindings.findChildViewById(rootView, id);
      if (textPeriodThisMonth == null) {
        break missingId;
      }

      id = R.id.text_permit_attention;
      TextView textPermitAttention = ViewBindings.findChildViewById(rootView, id);
      if (textPermitAttention == null) {
        break missingId;
      }

      id = R.id.text_place_device_widget;
      TextView textPlaceDeviceWidget = ViewBindings.findChildViewById(rootView, id);
      if (textPlaceDeviceWidget == null) {
        break missingId;
      }

      id = R.id.text_require_traffic_permit;
      TextView textRequireTrafficPermit = ViewBindings.findChildViewById(rootView, id);
      if (textRequireTrafficPermit == null) {
        break missingId;
      }

      id = R.id.text_rest_traffic;
      TextView textRestTraffic = ViewBindings.findChildViewById(rootView, id);
      if (textRestTraffic == null) {
        break missingId;
      }

      id = R.id.text_rest_traffic_period;
      TextView textRestTrafficPeriod = ViewBindings.findChildViewById(rootView, id);
      if (textRestTrafficPeriod == null) {
        break missingId;
      }

      id = R.id.text_rest_traffic_value;
      TextView textRestTrafficValue = ViewBindings.findChildViewById(rootView, id);
      if (textRestTrafficValue == null) {
        break missingId;
      }

      id = R.id.text_this_month_traffic;
      TextView textThisMonthTraffic = ViewBindings.findChildViewById(rootView, id);
      if (textThisMonthTraffic == null) {
        break missingId;
      }

      id = R.id.text_traffic_attention;
      TextView textTrafficAttention = ViewBindings.findChildViewById(rootView, id);
      if (textTrafficAttention == null) {
        break missingId;
      }

      id = R.id.text_traffic_detail;
      TextView textTrafficDetail = ViewBindings.findChildViewById(rootView, id);
      if (textTrafficDetail == null) {
        break missingId;
      }

      // Last of the 29 lookups. Adding a view to this binding means adding a field, a constructor
      // parameter, a lookup block here and an argument in the call below, all in matching order.
      id = R.id.text_until_reset_rest_traffic;
      TextView textUntilResetRestTraffic = ViewBindings.findChildViewById(rootView, id);
      if (textUntilResetRestTraffic == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded. The root cast is the last check, so a root of
      // the wrong type is reported as ClassCastException rather than as a missing id.
      return new DeviceTrafficBinding((LinearLayout) rootView, divider, imageDeviceWidget,
          imageInfo, layoutAppealDeviceWidget, layoutLastMonthTraffic, layoutRestTraffic,
          layoutRestTrafficAll, layoutThisMonthTraffic, layoutTrafficPermission,
          textEveryMonthReset, textLastMonthTraffic, textLastMonthTrafficValue,
          textLimitAndPeriodChange, textLimitAndPeriodSetting, textLimitAndPeriodSettingMessage,
          textLimitTrafficValue, textMonthTrafficValue, textPeriodLastMonth, textPeriodThisMonth,
          textPermitAttention, textPlaceDeviceWidget, textRequireTrafficPermit, textRestTraffic,
          textRestTrafficPeriod, textRestTrafficValue, textThisMonthTraffic, textTrafficAttention,
          textTrafficDetail, textUntilResetRestTraffic);
    }
    // Turns the numeric id into its resource name of the form package:id/entry. The message then
    // reads like "Missing required view with ID: <package>:id/image_info" instead of a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException whichever view is missing; only the message says
    // which id failed, and no binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
