/*
 * Holds typed references to the views of a battery screen whose root is a ConstraintLayout, so
 * callers reach each child through a field instead of repeated lookups. The static bind method is
 * the only way to build an instance. It looks up each required child id under a given root in a
 * fixed order. If every one is found, it hands them all to the private constructor. Otherwise it
 * stops at the first absent id and throws. Every public field is final and set once, so a binding
 * stays tied to the single view tree it was bound to, and each field holds a view that bind
 * actually found.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.mikephil.charting.charts.LineChart;

import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.ybrowser.R;

public final class BatteryLayoutBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the passed root only when it calls the
   * constructor, so a root that is not a ConstraintLayout fails with ClassCastException only after
   * all child lookups have succeeded.
   */
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View because bind never casts it, so any view class carrying this id is
   * accepted.
   */
  public final View divider;

  public final AppCompatImageView batteryImage;

  public final ImageView graphHelpImage;

  public final ImageView imageScrollbar;

  public final LinearLayout batteryRemainLayout;

  public final LinearLayout batteryRemainTimeLayout;

  public final FrameLayout layoutBgLineChart;

  public final LinearLayout graphTitleLayout;

  public final LinearLayout notificationBatterySettingsLayout;

  /**
   * A chart from the MPAndroidChart library; bind casts the found view to LineChart, so the layout
   * must declare that class or a subclass under this id.
   */
  public final LineChart lineChartBattery;

  public final SwitchCompat batteryLowNotifySwitch;

  public final TextView batteryCurrentText;

  public final TextView textBatteryGraphEmpty;

  public final TextView batteryGraphTitleText;

  public final TextView batteryPercentText;

  public final TextView batteryRemainText;

  public final TextView batteryRemainTimeSubText;

  public final TextView batteryTitleText;

  public final TextView chargedLastTimeText;

  public final TextView checkedBatterySaverText;

  public final TextView hoursUnitText;

  public final TextView minutesUnitText;

  public final TextView remainTimeHoursValueText;

  public final TextView remainTimeMinutesValueText;

  public final TextView subTitleBatteryLowNotifyText;

  public final TextView titleBatteryNotifyText;

  /**
   * Private so that only bind can create a binding, which guarantees every argument was checked
   * non-null first; it only stores the references and does no checking of its own.
   */
  private BatteryLayoutBinding(ConstraintLayout rootView, View divider,
      AppCompatImageView batteryImage, ImageView graphHelpImage, ImageView imageScrollbar,
      LinearLayout batteryRemainLayout, LinearLayout batteryRemainTimeLayout,
      FrameLayout layoutBgLineChart, LinearLayout graphTitleLayout,
      LinearLayout notificationBatterySettingsLayout, LineChart lineChartBattery,
      SwitchCompat batteryLowNotifySwitch, TextView batteryCurrentText,
      TextView textBatteryGraphEmpty, TextView batteryGraphTitleText, TextView batteryPercentText,
      TextView batteryRemainText, TextView batteryRemainTimeSubText, TextView batteryTitleText,
      TextView chargedLastTimeText, TextView checkedBatterySaverText, TextView hoursUnitText,
      TextView minutesUnitText, TextView remainTimeHoursValueText,
      TextView remainTimeMinutesValueText, TextView subTitleBatteryLowNotifyText,
      TextView titleBatteryNotifyText) {
    this.rootView = rootView;
    this.divider = divider;
    this.batteryImage = batteryImage;
    this.graphHelpImage = graphHelpImage;
    this.imageScrollbar = imageScrollbar;
    this.batteryRemainLayout = batteryRemainLayout;
    this.batteryRemainTimeLayout = batteryRemainTimeLayout;
    this.layoutBgLineChart = layoutBgLineChart;
    this.graphTitleLayout = graphTitleLayout;
    this.notificationBatterySettingsLayout = notificationBatterySettingsLayout;
    this.lineChartBattery = lineChartBattery;
    this.batteryLowNotifySwitch = batteryLowNotifySwitch;
    this.batteryCurrentText = batteryCurrentText;
    this.textBatteryGraphEmpty = textBatteryGraphEmpty;
    this.batteryGraphTitleText = batteryGraphTitleText;
    this.batteryPercentText = batteryPercentText;
    this.batteryRemainText = batteryRemainText;
    this.batteryRemainTimeSubText = batteryRemainTimeSubText;
    this.batteryTitleText = batteryTitleText;
    this.chargedLastTimeText = chargedLastTimeText;
    this.checkedBatterySaverText = checkedBatterySaverText;
    this.hoursUnitText = hoursUnitText;
    this.minutesUnitText = minutesUnitText;
    this.remainTimeHoursValueText = remainTimeHoursValueText;
    this.remainTimeMinutesValueText = remainTimeMinutesValueText;
    this.subTitleBatteryLowNotifyText = subTitleBatteryLowNotifyText;
    this.titleBatteryNotifyText = titleBatteryNotifyText;
  }

  /**
   * Returns the same ConstraintLayout that was passed to bind, the top of the tree that every
   * other field belongs to.
   */
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Requires a root whose subtree contains every id below, checked one by one in the order
   * written, so when several are absent the exception names the first. For example, a tree missing
   * both the chart and the switch reports line_chart_battery. Each found view is cast to its field
   * type, so an id on a view of the wrong class fails with ClassCastException rather than the
   * NullPointerException at the end.
   */
  public static BatteryLayoutBinding bind(View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    // Leaving this block by break skips the return and falls through to the error path; only
    // reaching the end of the block with every view found returns a binding.
    missingId: {
      id = R.id.divider;
      // findChildViewById searches the views under rootView, so a null result means no descendant
      // carries this id; the lookup repeats this same find, cast and check pattern for every
      // field.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.image_battery;
      AppCompatImageView batteryImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (batteryImage == null) {
        break missingId;
      }

      id = R.id.image_graph_help;
      ImageView graphHelpImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (graphHelpImage == null) {
        break missingId;
      }

      id = R.id.image_scrollbar;
      ImageView imageScrollbar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageScrollbar == null) {
        break missingId;
      }

      id = R.id.layout_battery_remain;
      LinearLayout batteryRemainLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (batteryRemainLayout == null) {
        break missingId;
      }

      id = R.id.layout_battery_remain_time;
      LinearLayout batteryRemainTimeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (batteryRemainTimeLayout == null) {
        break missingId;
      }

      id = R.id.layout_bg_line_chart;
      FrameLayout layoutBgLineChart = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutBgLineChart == null) {
        break missingId;
      }

      id = R.id.layout_graph_title;
      LinearLayout graphTitleLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (graphTitleLayout == null) {
        break missingId;
      }

      id = R.id.layout_notification_battery_settings;
      LinearLayout notificationBatterySettingsLayout =
          (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (notificationBatterySettingsLayout == null) {
        break missingId;
      }

      // The chart is required like every other view here; there is no optional field, so a tree
      // lacking it cannot be bound at all, even if the graph is never shown.
      id = R.id.line_chart_battery;
      LineChart lineChartBattery = (LineChart) ViewBindings.findChildViewById(rootView, id);
      if (lineChartBattery == null) {
        break missingId;
      }

      id = R.id.switch_battery_low_notify;
      SwitchCompat batteryLowNotifySwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (batteryLowNotifySwitch == null) {
        break missingId;
      }

      id = R.id.text_battery_current;
      TextView batteryCurrentText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (batteryCurrentText == null) {
        break missingId;
      }

      id = R.id.text_battery_graph_empty;
      TextView textBatteryGraphEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textBatteryGraphEmpty == null) {
        break missingId;
      }

      id = R.id.text_battery_graph_title;
      TextView batteryGraphTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (batteryGraphTitleText == null) {
        break missingId;
      }

      id = R.id.text_battery_percent;
      TextView batteryPercentText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (batteryPercentText == null) {
        break missingId;
      }

      id = R.id.text_battery_remain;
      TextView batteryRemainText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (batteryRemainText == null) {
        break missingId;
      }

      id = R.id.text_battery_remain_time_sub;
      TextView batteryRemainTimeSubText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (batteryRemainTimeSubText == null) {
        break missingId;
      }

      id = R.id.text_battery_title;
      TextView batteryTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (batteryTitleText == null) {
        break missingId;
      }

      id = R.id.text_charged_last_time;
      TextView chargedLastTimeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (chargedLastTimeText == null) {
        break missingId;
      }

      id = R.id.text_checked_battery_saver;
      TextView checkedBatterySaverText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (checkedBatterySaverText == null) {
        break missingId;
      }

      id = R.id.text_hours_unit;
      TextView hoursUnitText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (hoursUnitText == null) {
        break missingId;
      }

      id = R.id.text_minutes_unit;
      TextView minutesUnitText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (minutesUnitText == null) {
        break missingId;
      }

      // Hours and minutes values are separate views, each looked up and null-checked on its own,
      // so either one missing aborts the bind.
      id = R.id.text_remain_time_hours_value;
      TextView remainTimeHoursValueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (remainTimeHoursValueText == null) {
        break missingId;
      }

      id = R.id.text_remain_time_minutes_value;
      TextView remainTimeMinutesValueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (remainTimeMinutesValueText == null) {
        break missingId;
      }

      id = R.id.text_sub_title_battery_low_notify;
      TextView subTitleBatteryLowNotifyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subTitleBatteryLowNotifyText == null) {
        break missingId;
      }

      // Last lookup: passing this check means all twenty-six child views were found.
      id = R.id.text_title_battery_notify;
      TextView titleBatteryNotifyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleBatteryNotifyText == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order exactly; since most arguments
      // are TextView, swapping two would still compile and silently attach the wrong views to the
      // fields.
      return new BatteryLayoutBinding((ConstraintLayout) rootView, divider, batteryImage,
          graphHelpImage, imageScrollbar, batteryRemainLayout, batteryRemainTimeLayout,
          layoutBgLineChart, graphTitleLayout, notificationBatterySettingsLayout,
          lineChartBattery, batteryLowNotifySwitch, batteryCurrentText, textBatteryGraphEmpty,
          batteryGraphTitleText, batteryPercentText, batteryRemainText, batteryRemainTimeSubText,
          batteryTitleText, chargedLastTimeText, checkedBatterySaverText, hoursUnitText,
          minutesUnitText, remainTimeHoursValueText, remainTimeMinutesValueText,
          subTitleBatteryLowNotifyText, titleBatteryNotifyText);
    }
    // Reached only through a break, while id still holds the failed lookup; getResourceName turns
    // it into a name of the form package:id/entry for the message, and itself throws
    // Resources.NotFoundException if the id is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException, an unchecked exception, so callers
    // of bind are not forced to declare or catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
