/*
 * Turns the campaign JSON root into a CampaignResponse with two lists of PowerConnectData, one
 * from the "items" array and one from the optional "random" array. parseResponse drives it and
 * sends each array through parseCampaigns. parseCampaigns builds one record per element and fills
 * its dates, its optional dialog and, through parseNotification, its optional notification. The
 * isXhdpi flag only decides which dialog image URL is read. A missing required key or a date that
 * cannot be parsed throws, so one bad element fails the whole response instead of being skipped.
 */
package jp.co.weltalin.android.lib.powerconnect.services;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.co.weltalin.android.lib.powerconnect.model.PowerConnectData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import support.DateFormats;
import campaign.CampaignResponse;

class PowerConnectResponseParser {

  private List<PowerConnectData> parseCampaigns(final JSONArray array, final boolean isXhdpi)
      throws ParseException, JSONException {
    // One formatter is built per array and reused for both date fields of every element.
    final DateFormat dateFormat
        = DateFormats.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    final int size = array.length();
    // Output keeps array order, and the list is sized to the element count up front.
    final List<PowerConnectData> result = new ArrayList<>(size);
    for (int i = 0; i < size; ++i) {
      final JSONObject itemJson = array.getJSONObject(i);

      final PowerConnectData data = new PowerConnectData();
      data.id = itemJson.getString("id");
      data.startDateString = itemJson.getString("start_date");
      final Date startDate = dateFormat.parse(data.startDateString);
      // Both forms are kept: the raw string and epoch milliseconds, which getTime gives
      // independent of the offset written in the string.
      data.startDate = startDate.getTime();
      data.endDateString = itemJson.getString("end_date");
      final Date endDate = dateFormat.parse(data.endDateString);
      data.endDate = endDate.getTime();
      // A missing app_version becomes 0 and a missing package_name becomes null.
      data.appVersion = itemJson.optInt("app_version", 0);
      data.packageName = itemJson.optString("package_name", null);

      final JSONObject dialogJson = itemJson.optJSONObject("dialog");
      // optJSONObject gives null for a missing or non-object value, so hasDialog becomes true only
      // for a real object; otherwise the dialog fields keep whatever PowerConnectData starts with.
      if (dialogJson != null) {
        data.hasDialog = true;
        data.dialog.showTiming = dialogJson.getString("show_timing");
        data.dialog.title = dialogJson.getString("title");
        data.dialog.message = dialogJson.getString("message");
        data.dialog.positiveButtonLabel = dialogJson.getString("positive_button");
        data.dialog.negativeButtonLabel = dialogJson.getString("negative_button");
        data.dialog.neutralButtonLabel = dialogJson.getString("neutral_button");
        // Only one image URL is stored: xh_image_url on exactly 320 dpi screens and xxh_image_url
        // on any other density, with an empty string when the chosen key is absent.
        if (isXhdpi) {
          data.dialog.imageUrl = dialogJson.optString("xh_image_url");
        } else {
          data.dialog.imageUrl = dialogJson.optString("xxh_image_url");
        }
        // isNull is true for both a missing key and an explicit JSON null, and in either case
        // iconUrl is left untouched.
        if (!dialogJson.isNull("icon_url")) {
          data.dialog.iconUrl = dialogJson.optString("icon_url");
        }
        data.dialog.linkUrl = dialogJson.getString("link_url");
      }
      parseNotification(itemJson, data);
      result.add(data);
    }
    return result;
  }

  /**
   * Handles the optional notification object like the dialog: title, message and ticker are
   * required once the object exists, link_url falls back to null, and icon_url and summary_text
   * fall back to an empty string.
   */
  private void parseNotification(JSONObject itemJson, PowerConnectData data)
      throws JSONException {
    final JSONObject notificationJson = itemJson.optJSONObject("notification");
    if (notificationJson != null) {
      data.hasNotification = true;
      data.notification.title = notificationJson.getString("title");
      data.notification.message = notificationJson.getString("message");
      data.notification.ticker = notificationJson.getString("ticker");
      data.notification.linkUrl = notificationJson.optString("link_url", null);
      data.notification.iconUrl = notificationJson.optString("icon_url");
      data.notification.summary = notificationJson.optString("summary_text");
    }
  }

  CampaignResponse parseResponse(final JSONObject rootObject, final boolean isXhdpi)
      throws ParseException, JSONException {
    // Parsing is skipped only when both keys are missing; with "random" alone,
    // getJSONArray("items") below throws JSONException.
    if (!rootObject.has("items") && !rootObject.has("random")) {
      return CampaignResponse.empty();
    }

    final JSONArray rootArray = rootObject.getJSONArray("items");
    final List<PowerConnectData> items = parseCampaigns(rootArray, isXhdpi);

    List<PowerConnectData> randoms = null;
    if (rootObject.has("random")) {
      final JSONArray randomArray = rootObject.getJSONArray("random");
      randoms = parseCampaigns(randomArray, isXhdpi);
    } else {
      // Both branches assign a list, so the response never carries a null random list.
      randoms = Collections.emptyList();
    }

    final CampaignResponse response = new CampaignResponse();
    response.setItems(items);
    response.setRandomItems(randoms);
    return response;
  }
}
