/*
 * Binds a temperature detail layout that the caller has already inflated, rooted at a
 * ConstraintLayout, and gives typed access to thirty-five child views. These include TextViews
 * such as temperature, temperMax, temperMin and average with Celsius counterparts, two
 * SwitchCompats with titles and subtitles, two images, three LinearLayouts, and the
 * ConstraintLayout helpers Flow and Group. Only bind is offered, so the caller passes the inflated
 * root. bind resolves ids in alphabetical id order, which differs from the constructor's parameter
 * order, and either builds the binding or throws naming the first id it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class TemperatureDetailBinding {
  @NonNull
  public final TextView average;

  @NonNull
  public final TextView averageCelsius;

  @NonNull
  public final TextView averageStart;

  /**
   * cause1 to cause3 come from text_cause1 to text_cause3 and are three separate fields rather
   * than a list, so code that fills them addresses each by name.
   */
  @NonNull
  public final TextView cause1;

  @NonNull
  public final TextView cause2;

  @NonNull
  public final TextView cause3;

  /**
   * Bound from text_sub_title_cause_notify; the subtitle ids use sub_title where the field names
   * use Subtitle.
   */
  @NonNull
  public final TextView causeNotifySubtitle;

  /**
   * Bound from switch_cause_notify; the switch keeps its checked state in the view, and the
   * binding neither reads nor stores it.
   */
  @NonNull
  public final SwitchCompat causeNotifySwitch;

  @NonNull
  public final TextView causeNotifyTitle;

  @NonNull
  public final TextView coldNotifySubtitle;

  @NonNull
  public final SwitchCompat coldNotifySwitch;

  /**
   * A ConstraintLayout Flow helper bound from flow_cause_items; it positions the views it
   * references rather than holding them as children.
   */
  @NonNull
  public final Flow causeItemsFlow;

  /**
   * A ConstraintLayout Group from group_temperature_details. Changing its visibility or elevation
   * is applied to every view it references, so setting the visibility of a referenced view
   * directly can be overridden by the group.
   */
  @NonNull
  public final Group temperatureDetailsGroup;

  /**
   * Typed as plain View, so the layout may use any view class for divider_temperature_details.
   */
  @NonNull
  public final View temperatureDetailsDivider;

  /**
   * A ConstraintLayout, not a plain View like temperatureDetailsDivider, bound from
   * divider_heat_cause; bind looks it up first.
   */
  @NonNull
  public final ConstraintLayout heatCauseDivider;

  @NonNull
  public final LinearLayout heatCauseTitleLayout;

  /**
   * heatAvoid1 and heatAvoid2 come from text_heat_avoid_1 and text_heat_avoid_2, whose ids put an
   * underscore before the digit, unlike text_cause1.
   */
  @NonNull
  public final TextView heatAvoid1;

  @NonNull
  public final TextView heatAvoid2;

  @NonNull
  public final TextView heatAvoidTitle;

  @NonNull
  public final TextView heatCauseTitle;

  /**
   * Bound from text_how_to_calculate; like every other field, it is final and non-null once bind
   * returns.
   */
  @NonNull
  public final TextView howToCalculate;

  /**
   * Bound from layout_notification_cold_settings; temperatureSettingsLayout comes from
   * layout_notification_temperature_settings.
   */
  @NonNull
  public final LinearLayout coldSettingsLayout;

  /**
   * labelAverage, labelTemperMax and labelTemperMin come from the text_label_ ids and are separate
   * from the average, temperMax and temperMin fields, which are bound from text_average,
   * text_temper_max and text_temper_min.
   */
  @NonNull
  public final TextView labelAverage;

  @NonNull
  public final TextView labelTemperMax;

  @NonNull
  public final TextView labelTemperMin;

  /**
   * Held as AppCompatImageView, so the layout element for image_separator must be that class or a
   * subclass, or the generic lookup's result fails with ClassCastException when assigned.
   */
  @NonNull
  public final AppCompatImageView separatorImage;

  @NonNull
  public final AppCompatImageView temperatureImage;

  @NonNull
  public final LinearLayout temperatureSettingsLayout;

  /**
   * temperMax and temperMaxCelsius come from text_temper_max and text_temper_max_celsius; the min
   * and temperature fields follow the same pairing.
   */
  @NonNull
  public final TextView temperMax;

  @NonNull
  public final TextView temperMaxCelsius;

  @NonNull
  public final TextView temperMin;

  @NonNull
  public final TextView temperMinCelsius;

  @NonNull
  public final TextView temperature;

  @NonNull
  public final TextView temperatureCelsius;

  @NonNull
  public final TextView temperatureTitle;

  /**
   * Private. Parameters follow the field order used here, not bind's alphabetical lookup order, so
   * adding a view means updating both this list and the positional call in bind.
   */
  private TemperatureDetailBinding(@NonNull ConstraintLayout rootView, @NonNull TextView average,
      @NonNull TextView averageCelsius, @NonNull TextView averageStart, @NonNull TextView cause1,
      @NonNull TextView cause2, @NonNull TextView cause3,
      @NonNull TextView causeNotifySubtitle,
      @NonNull SwitchCompat causeNotifySwitch, @NonNull TextView causeNotifyTitle,
      @NonNull TextView coldNotifySubtitle,
      @NonNull SwitchCompat coldNotifySwitch, @NonNull Flow causeItemsFlow,
      @NonNull Group temperatureDetailsGroup, @NonNull View temperatureDetailsDivider,
      @NonNull ConstraintLayout heatCauseDivider, @NonNull LinearLayout heatCauseTitleLayout,
      @NonNull TextView heatAvoid1, @NonNull TextView heatAvoid2, @NonNull TextView heatAvoidTitle,
      @NonNull TextView heatCauseTitle,
      @NonNull TextView howToCalculate, @NonNull LinearLayout coldSettingsLayout,
      @NonNull TextView labelAverage, @NonNull TextView labelTemperMax,
      @NonNull TextView labelTemperMin, @NonNull AppCompatImageView separatorImage,
      @NonNull AppCompatImageView temperatureImage,
      @NonNull LinearLayout temperatureSettingsLayout, @NonNull TextView temperMax,
      @NonNull TextView temperMaxCelsius, @NonNull TextView temperMin,
      @NonNull TextView temperMinCelsius, @NonNull TextView temperature,
      @NonNull TextView temperatureCelsius, @NonNull TextView temperatureTitle) {
    this.rootView = rootView;
    this.average = average;
    this.averageCelsius = averageCelsius;
    this.averageStart = averageStart;
    this.cause1 = cause1;
    this.cause2 = cause2;
    this.cause3 = cause3;
    this.causeNotifySubtitle = causeNotifySubtitle;
    this.causeNotifySwitch = causeNotifySwitch;
    this.causeNotifyTitle = causeNotifyTitle;
    this.coldNotifySubtitle = coldNotifySubtitle;
    this.coldNotifySwitch = coldNotifySwitch;
    this.causeItemsFlow = causeItemsFlow;
    this.temperatureDetailsGroup = temperatureDetailsGroup;
    this.temperatureDetailsDivider = temperatureDetailsDivider;
    this.heatCauseDivider = heatCauseDivider;
    this.heatCauseTitleLayout = heatCauseTitleLayout;
    this.heatAvoid1 = heatAvoid1;
    this.heatAvoid2 = heatAvoid2;
    this.heatAvoidTitle = heatAvoidTitle;
    this.heatCauseTitle = heatCauseTitle;
    this.howToCalculate = howToCalculate;
    this.coldSettingsLayout = coldSettingsLayout;
    this.labelAverage = labelAverage;
    this.labelTemperMax = labelTemperMax;
    this.labelTemperMin = labelTemperMin;
    this.separatorImage = separatorImage;
    this.temperatureImage = temperatureImage;
    this.temperatureSettingsLayout = temperatureSettingsLayout;
    this.temperMax = temperMax;
    this.temperMaxCelsius = temperMaxCelsius;
    this.temperMin = temperMin;
    this.temperMinCelsius = temperMinCelsius;
    this.temperature = temperature;
    this.temperatureCelsius = temperatureCelsius;
    this.temperatureTitle = temperatureTitle;
  }

  /**
   * Declared after the constructor but still assigned there; unlike the other bindings, no getRoot
   * exposes it, so it is reachable only inside this class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public static TemperatureDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // Thirty-five lookups follow, each breaking to the throw on null; for example, if text_cause2
    // and text_temperature are both missing, only text_cause2 is reported because it is checked
    // first.
    missingId: {
      id = R.id.divider_heat_cause;
      // findChildViewById returns null rather than throwing when no descendant has the id, which
      // is what lets each check fall through to the error path.
      ConstraintLayout heatCauseDivider = ViewBindings.findChildViewById(rootView, id);
      if (heatCauseDivider == null) {
        break missingId;
      }

      id = R.id.divider_temperature_details;
      View temperatureDetailsDivider = ViewBindings.findChildViewById(rootView, id);
      if (temperatureDetailsDivider == null) {
        break missingId;
      }

      id = R.id.flow_cause_items;
      Flow causeItemsFlow = ViewBindings.findChildViewById(rootView, id);
      if (causeItemsFlow == null) {
        break missingId;
      }

      id = R.id.group_temperature_details;
      Group temperatureDetailsGroup = ViewBindings.findChildViewById(rootView, id);
      if (temperatureDetailsGroup == null) {
        break missingId;
      }

      id = R.id.image_separator;
      AppCompatImageView separatorImage = ViewBindings.findChildViewById(rootView, id);
      if (separatorImage == null) {
        break missingId;
      }

      id = R.id.image_temperature;
      AppCompatImageView temperatureImage = ViewBindings.findChildViewById(rootView, id);
      if (temperatureImage == null) {
        break missingId;
      }

      id = R.id.layout_heat_cause_title;
      LinearLayout heatCauseTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (heatCauseTitleLayout == null) {
        break missingId;
      }

      id = R.id.layout_notification_cold_settings;
      LinearLayout coldSettingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (coldSettingsLayout == null) {
        break missingId;
      }

      id = R.id.layout_notification_temperature_settings;
      LinearLayout temperatureSettingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (temperatureSettingsLayout == null) {
        break missingId;
      }

      // The two switches are found before any TextView because the ids are checked alphabetically.
      id = R.id.switch_cause_notify;
      SwitchCompat causeNotifySwitch = ViewBindings.findChildViewById(rootView, id);
      if (causeNotifySwitch == null) {
        break missingId;
      }

      id = R.id.switch_cold_notify;
      SwitchCompat coldNotifySwitch = ViewBindings.findChildViewById(rootView, id);
      if (coldNotifySwitch == null) {
        break missingId;
      }

      id = R.id.text_average;
      TextView average = ViewBindings.findChildViewById(rootView, id);
      if (average == null) {
        break missingId;
      }

      id = R.id.text_average_celsius;
      TextView averageCelsius = ViewBindings.findChildViewById(rootView, id);
      if (averageCelsius == null) {
        break missingId;
      }

      id = R.id.text_average_start;
      TextView averageStart = ViewBindings.findChildViewById(rootView, id);
      if (averageStart == null) {
        break missingId;
      }

      id = R.id.text_cause1;
      TextView cause1 = ViewBindings.findChildViewById(rootView, id);
      if (cause1 == null) {
        break missingId;
      }

      id = R.id.text_cause2;
      TextView cause2 = ViewBindings.findChildViewById(rootView, id);
      if (cause2 == null) {
        break missingId;
      }

      id = R.id.text_cause3;
      TextView cause3 = ViewBindings.findChildViewById(rootView, id);
      if (cause3 == null) {
        break missingId;
      }

      id = R.id.text_heat_avoid_1;
      TextView heatAvoid1 = ViewBindings.findChildViewById(rootView, id);
      if (heatAvoid1 == null) {
        break missingId;
      }

      id = R.id.text_heat_avoid_2;
      TextView heatAvoid2 = ViewBindings.findChildViewById(rootView, id);
      if (heatAvoid2 == null) {
        break missingId;
      }

      id = R.id.text_heat_avoid_title;
      TextView heatAvoidTitle = ViewBindings.findChildViewById(rootView, id);
      if (heatAvoidTitle == null) {
        break missingId;
      }

      id = R.id.text_heat_cause_title;
      TextView heatCauseTitle = ViewBindings.findChildViewById(rootView, id);
      if (heatCauseTitle == null) {
        break missingId;
      }

      id = R.id.text_how_to_calculate;
      TextView howToCalculate = ViewBindings.findChildViewById(rootView, id);
      if (howToCalculate == null) {
        break missingId;
      }

      id = R.id.text_label_average;
      TextView labelAverage = ViewBindings.findChildViewById(rootView, id);
      if (labelAverage == null) {
        break missingId;
      }

      id = R.id.text_label_temper_max;
      TextView labelTemperMax = ViewBindings.findChildViewById(rootView, id);
      if (labelTemperMax == null) {
        break missingId;
      }

      id = R.id.text_label_temper_min;
      TextView labelTemperMin = ViewBindings.findChildViewById(rootView, id);
      if (labelTemperMin == null) {
        break missingId;
      }

      // The subtitles are looked up here, far from their switches, because the order follows the
      // id names.
      id = R.id.text_sub_title_cause_notify;
      TextView causeNotifySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (causeNotifySubtitle == null) {
        break missingId;
      }

      id = R.id.text_sub_title_cold_notify;
      TextView coldNotifySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (coldNotifySubtitle == null) {
        break missingId;
      }

      id = R.id.text_temper_max;
      TextView temperMax = ViewBindings.findChildViewById(rootView, id);
      if (temperMax == null) {
        break missingId;
      }

      id = R.id.text_temper_max_celsius;
      TextView temperMaxCelsius = ViewBindings.findChildViewById(rootView, id);
      if (temperMaxCelsius == null) {
        break missingId;
      }

      id = R.id.text_temper_min;
      TextView temperMin = ViewBindings.findChildViewById(rootView, id);
      if (temperMin == null) {
        break missingId;
      }

      id = R.id.text_temper_min_celsius;
      TextView temperMinCelsius = ViewBindings.findChildViewById(rootView, id);
      if (temperMinCelsius == null) {
        break missingId;
      }

      id = R.id.text_temperature;
      TextView temperature = ViewBindings.findChildViewById(rootView, id);
      if (temperature == null) {
        break missingId;
      }

      id = R.id.text_temperature_celsius;
      TextView temperatureCelsius = ViewBindings.findChildViewById(rootView, id);
      if (temperatureCelsius == null) {
        break missingId;
      }

      id = R.id.text_temperature_title;
      TextView temperatureTitle = ViewBindings.findChildViewById(rootView, id);
      if (temperatureTitle == null) {
        break missingId;
      }

      // The last lookup: causeNotifyTitle is checked after every other view, although it sits near
      // the start of the constructor's parameters.
      id = R.id.text_title_cause_notify;
      TextView causeNotifyTitle = ViewBindings.findChildViewById(rootView, id);
      if (causeNotifyTitle == null) {
        break missingId;
      }

      // The root cast comes only after all thirty-five lookups succeed, so a root that is not a
      // ConstraintLayout fails with ClassCastException rather than the missing-view error; the
      // arguments must match the constructor's positional order.
      return new TemperatureDetailBinding((ConstraintLayout) rootView, average, averageCelsius,
          averageStart, cause1, cause2, cause3, causeNotifySubtitle,
          causeNotifySwitch, causeNotifyTitle, coldNotifySubtitle,
          coldNotifySwitch, causeItemsFlow, temperatureDetailsGroup, temperatureDetailsDivider,
          heatCauseDivider, heatCauseTitleLayout, heatAvoid1, heatAvoid2, heatAvoidTitle,
          heatCauseTitle, howToCalculate, coldSettingsLayout, labelAverage,
          labelTemperMax, labelTemperMin, separatorImage, temperatureImage,
          temperatureSettingsLayout, temperMax, temperMaxCelsius, temperMin, temperMinCelsius,
          temperature, temperatureCelsius, temperatureTitle);
    }
    // getResourceName turns the int id into a package-qualified name, for example one ending in
    // id/text_temperature_title, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
