/*
 * A queued background worker that does one of two jobs, chosen by the intent action. One job
 * downloads the campaign JSON, parses it and hands it to PowerConnectManager; the other shows a
 * notification for a campaign carried as a serializable extra. scheduleCampaignDownload queues one
 * download right away and also sets a repeating alarm of about six hours. showCampaignNotification
 * queues the notification job, and both jobs use the same JOB_ID. A download runs only when
 * PowerConnectGate allows it and a campaign URL is set; any failure while fetching, reading or
 * parsing is caught, so updateCampaigns is not called.
 */
package jp.co.weltalin.android.lib.powerconnect.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import jp.co.weltalin.android.lib.powerconnect.model.PowerConnectData;
import jp.co.weltalin.android.lib.powerconnect.model.PowerConnectManager;
import jp.co.weltalin.android.lib.utils.DisplayUtils;
import jp.co.weltalin.android.lib.utils.URLConnectionUtils;

import org.json.JSONObject;

import support.IoUtils;
import pendingintent.PendingIntentFlags;
import support.PowerConnectGate;
import config.AppDebug;
import campaign.CampaignConfig;
import campaign.CampaignResponse;

public class PowerConnectService extends JobIntentService {

  private static final String TAG = "PowerConnectService";

  /**
   * The parser has no fields, so one instance serves every job this service runs.
   */
  private final PowerConnectResponseParser parser;

  public PowerConnectService() {
    parser = new PowerConnectResponseParser();
  }

  @Override
  protected void onHandleWork(Intent intent) {
    final String action = intent.getAction();
    // Intents with no action are dropped, and so are actions that match neither constant below.
    if (TextUtils.isEmpty(action)) {
      return;
    }
    if (AppDebug.isDebug()) {
      Log.d(TAG, "action:" + action);
    }

    if (TextUtils.equals(action, ACTION_CAMPAIGN_DOWNLOAD)) {
      fetchCampaigns();
    } else if (TextUtils.equals(action, ACTION_CAMPAIGN_SHOW_NOTIFICATION)) {
      // The cast relies on the extra being the PowerConnectData that showCampaignNotification
      // stored.
      final PowerConnectData data = (PowerConnectData) intent
          .getSerializableExtra(KEY_CAMPAIGN_DATA);
      PowerConnectManager.showNotification(getApplicationContext(), data);
    }
  }

  private void fetchCampaigns() {
    if (!PowerConnectGate.isEnabled(getApplicationContext())) {
      return;
    }

    final String campaignJsonApiUrl = CampaignConfig.getInstance(getApplicationContext()).getCampaignUrl();
    if (TextUtils.isEmpty(campaignJsonApiUrl)) {
      return;
    }

    BufferedReader reader = null;
    try {
      // The body is saved as the cache file campaign.json. On a 304 or an error status that method
      // returns the existing cached file, so an earlier body may be parsed again. A null return
      // makes FileReader throw, and the catch below takes it.
      final File jsonFile = URLConnectionUtils.getRemoteFile(
          getApplicationContext(), URLConnectionUtils.METHOD.GET,
          campaignJsonApiUrl, "campaign.json");
      reader = new BufferedReader(new FileReader(jsonFile));
      final StringBuilder builder = new StringBuilder();
      String buffer;
      // readLine strips line breaks, so lines are joined with nothing between them; JSON does not
      // need the breaks.
      while ((buffer = reader.readLine()) != null) {
        builder.append(buffer);
      }
      final String body = builder.toString();
      if (AppDebug.isDebug()) {
        Log.d(TAG, "body:" + body);
      }

      final JSONObject json = new JSONObject(body);
      // Only exactly 320 dpi selects the xh image URLs; every other density selects the xxh ones.
      final boolean isXhdpi = DisplayUtils.isXHDpi(getApplicationContext());
      final CampaignResponse response = parser.parseResponse(json, isXhdpi);

      PowerConnectManager.updateCampaigns(response);
    } catch (Exception e) {
      if (AppDebug.isDebug()) {
        Log.d(TAG, "onHandleIntent", e);
      }
    } finally {
      // reader may still be null here if the download failed before the file was opened.
      IoUtils.closeQuietly(reader);
    }
  }

  // ================================================================================
  // Intent
  // ================================================================================

  private static final String ACTION_CAMPAIGN_DOWNLOAD =
      "jp.co.weltalin.android.ybackup.services.ACTION_CAMPAIGN_DOWNLOAD";

  private static final String ACTION_CAMPAIGN_SHOW_NOTIFICATION =
      "jp.co.weltalin.android.ybackup.services.ACTION_CAMPAIGN_SHOW_NOTIFICATION";

  private static final String KEY_CAMPAIGN_DATA = "key_campaign_data";

  /**
   * Both actions share this id, which JobIntentService expects to stay the same for all work sent
   * to one service class.
   */
  private static final int JOB_ID = 4151;

  private static void setRepeatingAlarm(Context context, Intent intent) {
    // Request code 0 with FLAG_UPDATE_CURRENT makes repeated scheduling reuse one PendingIntent
    // and refresh its extras, so alarms do not pile up. The alarm broadcasts the action to the app's
    // PowerConnectReceiver, which queues the work: a queued-work service ignores a plain start.
    final PendingIntent pending = PendingIntent.getBroadcast(context, 0,
        new Intent(intent.getAction()).setPackage(context.getPackageName()),
        PendingIntentFlags.compatFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    final AlarmManager am =
        (AlarmManager) context.getApplicationContext()
            .getSystemService(Context.ALARM_SERVICE);
    // Without the alarm service no alarm is set, but scheduleCampaignDownload still queues the
    // immediate download.
    if (am == null) {
      return;
    }
    // 6 × 60 × 60 × 1000 = 21,600,000 ms, computed as an int and widened; it is far below the int
    // limit.
    final long INTERVAL_6HR = 6 * 60 * 60 * 1000;
    final long currentTime = System.currentTimeMillis();
    // RTC does not wake a sleeping device, and inexact repeating lets the system shift each
    // firing. The first firing is about six hours away because the immediate download is queued on
    // its own.
    am.setInexactRepeating(AlarmManager.RTC, (currentTime + INTERVAL_6HR), INTERVAL_6HR, pending);
  }

  /**
   * キャンペーンを定期的にダウンロードするアラームを設定
   *
   * @param context アプリケーションContext
   */
  public static void scheduleCampaignDownload(final Context context) {
    // The component set here matters only to enqueueWork; the alarm copies just the action.
    final Intent intent = new Intent(context, PowerConnectService.class);
    intent.setAction(ACTION_CAMPAIGN_DOWNLOAD);

    setRepeatingAlarm(context, intent);
    enqueueWork(context, PowerConnectService.class, JOB_ID, intent);
  }

  /**
   * キャンペーン通知の表示を依頼する
   *
   * @param context アプリケーションContext
   * @param data 表示したいキャンペーン
   */
  public static void showCampaignNotification(final Context context,
      final PowerConnectData data) {
    final Intent intent = new Intent(context, PowerConnectService.class);
    intent.setAction(ACTION_CAMPAIGN_SHOW_NOTIFICATION);
    // The data URI embeds the campaign id, so intents for different campaigns differ under
    // Intent.filterEquals even though they share an action.
    intent.setData(Uri.fromParts("ybackup_alarm://", data.id, ""));
    intent.putExtra(KEY_CAMPAIGN_DATA, data);

    enqueueWork(context, PowerConnectService.class, JOB_ID, intent);
  }
}
