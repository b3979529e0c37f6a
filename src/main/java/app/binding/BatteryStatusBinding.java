/*
 * Holds typed references to the child views of a battery status screen whose root is a ScrollView.
 * The caller inflates the layout itself and hands its root to bind. bind searches that root for 29
 * required child ids in a fixed order, stops at the first one that is absent and throws a
 * NullPointerException naming it. When all are found, bind casts the root and passes everything to
 * the private constructor, which only stores the references, so an instance never exists with any
 * field unset.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;

import jp.co.weltalin.android.ybrowser.R;

public final class BatteryStatusBinding {
  /**
   * The same object bind received, cast to ScrollView; it is the root under which every child
   * below was searched.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final View divider;

  /**
   * A ConstraintLayout Group; setting its visibility applies to every view it references in the
   * layout, so those views can be shown or hidden together.
   */
  @NonNull
  public final Group graphGroup;

  /**
   * Also a Group; its visibility likewise applies to all views it references.
   */
  @NonNull
  public final Group howToGroup;

  @NonNull
  public final AppCompatImageView imgBattery;

  @NonNull
  public final AppCompatImageView imgClose;

  /**
   * A plain ImageView, while imgBattery and imgClose are AppCompatImageView; the layout must use a
   * matching class under each id.
   */
  @NonNull
  public final ImageView imgGraphHelp;

  @NonNull
  public final LinearLayout layoutBatteryRemain;

  @NonNull
  public final LinearLayout layoutBatteryRemainTime;

  @NonNull
  public final LinearLayout layoutBatterySaveHint;

  @NonNull
  public final FrameLayout layoutBgLineChart;

  @NonNull
  public final LinearLayout layoutGraphTitle;

  /**
   * Chart view from MPAndroidChart; bind only locates it and sets no data or styling on it.
   */
  @NonNull
  public final LineChart lineChartBattery;

  @NonNull
  public final TextView textBattery;

  @NonNull
  public final TextView textBatteryGraphTitle;

  @NonNull
  public final TextView textBatteryPercent;

  @NonNull
  public final TextView textBatteryRemain;

  @NonNull
  public final TextView textBatteryRemainTimeSub;

  @NonNull
  public final TextView textBatteryRemainTimeTitle;

  @NonNull
  public final TextView textBatterySaveHint;

  @NonNull
  public final TextView textBatteryTitle;

  @NonNull
  public final TextView textChargedAttention;

  @NonNull
  public final TextView textCheckedDevice;

  @NonNull
  public final TextView textHeatCauseTitle;

  @NonNull
  public final TextView textHoursUnit;

  @NonNull
  public final TextView textMinutesUnit;

  @NonNull
  public final TextView textRemainTimeHoursValue;

  @NonNull
  public final TextView textRemainTimeMinutesValue;

  @NonNull
  public final TextView textSeeOther;

  @NonNull
  public final TextView textTime;

  /**
   * Stores each argument as given, without checks, relying on bind to have rejected nulls.
   * Arguments must stay in the same order as at the call in bind, because many share the TextView
   * type and a swap would still compile.
   */
  private BatteryStatusBinding(@NonNull ScrollView rootView, @NonNull View divider,
      @NonNull Group graphGroup, @NonNull Group howToGroup,
      @NonNull AppCompatImageView imgBattery, @NonNull AppCompatImageView imgClose,
      @NonNull ImageView imgGraphHelp, @NonNull LinearLayout layoutBatteryRemain,
      @NonNull LinearLayout layoutBatteryRemainTime,
      @NonNull LinearLayout layoutBatterySaveHint, @NonNull FrameLayout layoutBgLineChart,
      @NonNull LinearLayout layoutGraphTitle, @NonNull LineChart lineChartBattery,
      @NonNull TextView textBattery, @NonNull TextView textBatteryGraphTitle,
      @NonNull TextView textBatteryPercent, @NonNull TextView textBatteryRemain,
      @NonNull TextView textBatteryRemainTimeSub,
      @NonNull TextView textBatteryRemainTimeTitle, @NonNull TextView textBatterySaveHint,
      @NonNull TextView textBatteryTitle, @NonNull TextView textChargedAttention,
      @NonNull TextView textCheckedDevice, @NonNull TextView textHeatCauseTitle,
      @NonNull TextView textHoursUnit, @NonNull TextView textMinutesUnit,
      @NonNull TextView textRemainTimeHoursValue, @NonNull TextView textRemainTimeMinutesValue,
      @NonNull TextView textSeeOther, @NonNull TextView textTime) {
    this.rootView = rootView;
    this.divider = divider;
    this.graphGroup = graphGroup;
    this.howToGroup = howToGroup;
    this.imgBattery = imgBattery;
    this.imgClose = imgClose;
    this.imgGraphHelp = imgGraphHelp;
    this.layoutBatteryRemain = layoutBatteryRemain;
    this.layoutBatteryRemainTime = layoutBatteryRemainTime;
    this.layoutBatterySaveHint = layoutBatterySaveHint;
    this.layoutBgLineChart = layoutBgLineChart;
    this.layoutGraphTitle = layoutGraphTitle;
    this.lineChartBattery = lineChartBattery;
    this.textBattery = textBattery;
    this.textBatteryGraphTitle = textBatteryGraphTitle;
    this.textBatteryPercent = textBatteryPercent;
    this.textBatteryRemain = textBatteryRemain;
    this.textBatteryRemainTimeSub = textBatteryRemainTimeSub;
    this.textBatteryRemainTimeTitle = textBatteryRemainTimeTitle;
    this.textBatterySaveHint = textBatterySaveHint;
    this.textBatteryTitle = textBatteryTitle;
    this.textChargedAttention = textChargedAttention;
    this.textCheckedDevice = textCheckedDevice;
    this.textHeatCauseTitle = textHeatCauseTitle;
    this.textHoursUnit = textHoursUnit;
    this.textMinutesUnit = textMinutesUnit;
    this.textRemainTimeHoursValue = textRemainTimeHoursValue;
    this.textRemainTimeMinutesValue = textRemainTimeMinutesValue;
    this.textSeeOther = textSeeOther;
    this.textTime = textTime;
  }

  /**
   * Runs the lookups in the order listed, so when several ids are missing the exception names the
   * first: with both divider and text_time absent, the message reports divider. A view present
   * under an expected id but of another class fails at its assignment with a ClassCastException,
   * because findChildViewById returns a generic type that the assignment casts. Nothing is cached;
   * each call searches the tree again and returns a new instance.
   */
  @NonNull
  public static BatteryStatusBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is set before each lookup rather than after its check, because the code after the block
      // reads id to build the message; setting it later would report the previous view's id
      // instead.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.group_graph;
      Group graphGroup = ViewBindings.findChildViewById(rootView, id);
      if (graphGroup == null) {
        break missingId;
      }

      // The field names do not follow the id names here, nor for lineChartBattery. When renaming an id
      // in the layout, search for the id rather than the field name.
      id = R.id.group_how_to_long_wearing;
      Group howToGroup = ViewBindings.findChildViewById(rootView, id);
      if (howToGroup == null) {
        break missingId;
      }

      // Fields prefixed img come from ids prefixed image_, e.g. imgBattery from image_battery, so
      // a search for the field name will not find the layout id.
      id = R.id.image_battery;
      AppCompatImageView imgBattery = ViewBindings.findChildViewById(rootView, id);
      if (imgBattery == null) {
        break missingId;
      }

      id = R.id.image_close;
      AppCompatImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.image_graph_help;
      ImageView imgGraphHelp = ViewBindings.findChildViewById(rootView, id);
      if (imgGraphHelp == null) {
        break missingId;
      }

      id = R.id.layout_battery_remain;
      LinearLayout layoutBatteryRemain = ViewBindings.findChildViewById(rootView, id);
      if (layoutBatteryRemain == null) {
        break missingId;
      }

      id = R.id.layout_battery_remain_time;
      LinearLayout layoutBatteryRemainTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutBatteryRemainTime == null) {
        break missingId;
      }

      id = R.id.layout_battery_save_hint;
      LinearLayout layoutBatterySaveHint = ViewBindings.findChildViewById(rootView, id);
      if (layoutBatterySaveHint == null) {
        break missingId;
      }

      id = R.id.layout_bg_line_chart;
      FrameLayout layoutBgLineChart = ViewBindings.findChildViewById(rootView, id);
      if (layoutBgLineChart == null) {
        break missingId;
      }

      id = R.id.layout_graph_title;
      LinearLayout layoutGraphTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutGraphTitle == null) {
        break missingId;
      }

      id = R.id.line_chart_battery;
      LineChart lineChartBattery = ViewBindings.findChildViewById(rootView, id);
      if (lineChartBattery == null) {
        break missingId;
      }

      id = R.id.text_battery;
      TextView textBattery = ViewBindings.findChildViewById(rootView, id);
      if (textBattery == null) {
        break missingId;
      }

      id = R.id.text_battery_graph_title;
      TextView textBatteryGraphTitle = ViewBindings.findChildViewById(rootView, id);
      if (textBatteryGraphTitle == null) {
        break missingId;
      }

      id = R.id.text_battery_percent;
      TextView textBatteryPercent = ViewBindings.findChildViewById(rootView, id);
      if (textBatteryPercent == null) {
        break missingId;
      }

      id = R.id.text_battery_remain;
      TextView textBatteryRemain = ViewBindings.findChildViewById(rootView, id);
      if (textBatteryRemain == null) {
        break missingId;
      }

      id = R.id.text_battery_remain_time_sub;
      TextView textBatteryRemainTimeSub = ViewBindings.findChildViewById(rootView, id);
      if (textBatteryRemainTimeSub == null) {
        break missingId;
      }

      id = R.id.text_battery_remain_time_title;
      TextView textBatteryRemainTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (textBatteryRemainTimeTitle == null) {
        break missingId;
      }

      id = R.id.text_battery_save_hint;
      TextView textBatterySaveHint = ViewBindings.findChildViewById(rootView, id);
      if (textBatterySaveHint == null) {
        break missingId;
      }

      id = R.id.text_battery_title;
      TextView textBatteryTitle = ViewBindings.findChildViewById(rootView, id);
      if (textBatteryTitle == null) {
        break missingId;
      }

      id = R.id.text_charged_attention;
      TextView textChargedAttention = ViewBindings.findChildViewById(rootView, id);
      if (textChargedAttention == null) {
        break missingId;
      }

      id = R.id.text_checked_device;
      TextView textCheckedDevice = ViewBindings.findChildViewById(rootView, id);
      if (textCheckedDevice == null) {
        break missingId;
      }

      id = R.id.text_heat_cause_title;
      TextView textHeatCauseTitle = ViewBindings.findChildViewById(rootView, id);
      if (textHeatCauseTitle == null) {
        break missingId;
      }

      id = R.id.text_hours_unit;
      TextView textHoursUnit = ViewBindings.findChildViewById(rootView, id);
      if (textHoursUnit == null) {
        break missingId;
      }

      id = R.id.text_minutes_unit;
      TextView textMinutesUnit = ViewBindings.findChildViewById(rootView, id);
      if (textMinutesUnit == null) {
        break missingId;
      }

      id = R.id.text_remain_time_hours_value;
      TextView textRemainTimeHoursValue = ViewBindings.findChildViewById(rootView, id);
      if (textRemainTimeHoursValue == null) {
        break missingId;
      }

      id = R.id.text_remain_time_minutes_value;
      TextView textRemainTimeMinutesValue = ViewBindings.findChildViewById(rootView, id);
      if (textRemainTimeMinutesValue == null) {
        break missingId;
      }

      id = R.id.text_see_other;
      TextView textSeeOther = ViewBindings.findChildViewById(rootView, id);
      if (textSeeOther == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means every required view was found.
      id = R.id.text_time;
      TextView textTime = ViewBindings.findChildViewById(rootView, id);
      if (textTime == null) {
        break missingId;
      }

      // The root is cast only here, after every child was found, so a root that is not a
      // ScrollView fails with ClassCastException rather than the missing-view message. The
      // argument order mirrors the constructor's parameter list one to one.
      return new BatteryStatusBinding((ScrollView) rootView, divider, graphGroup, howToGroup,
          imgBattery, imgClose, imgGraphHelp, layoutBatteryRemain, layoutBatteryRemainTime,
          layoutBatterySaveHint, layoutBgLineChart, layoutGraphTitle, lineChartBattery, textBattery,
          textBatteryGraphTitle, textBatteryPercent, textBatteryRemain, textBatteryRemainTimeSub,
          textBatteryRemainTimeTitle, textBatterySaveHint, textBatteryTitle, textChargedAttention,
          textCheckedDevice, textHeatCauseTitle, textHoursUnit, textMinutesUnit,
          textRemainTimeHoursValue, textRemainTimeMinutesValue, textSeeOther, textTime);
    }
    // Reached only through a break, since the block otherwise ends in return. getResourceName
    // turns the numeric id into its full name of the form package:id/entry, e.g. a missing
    // text_time gives a message ending in id/text_time, which is easier to trace than a raw
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is thrown here rather than from a later dereference, so the stack trace points
    // at bind and the message carries the id; a layout lacking any of these views fails at bind
    // time, not on first use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
