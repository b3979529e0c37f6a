package jp.co.weltalin.android.lib.powerconnect.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.weltalin.android.lib.powerconnect.model.PowerConnectData;
import jp.co.weltalin.android.lib.powerconnect.model.PowerConnectManager;
import jp.co.weltalin.android.lib.powerconnect.services.PowerConnectService;

/**
 * Registered by the application: plugging in the charger shows the campaign that is due, and the
 * download broadcast starts the periodic feed download.
 */
public class PowerConnectReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            final PowerConnectData data = PowerConnectManager.findCampaign(System.currentTimeMillis());
            if (data != null) {
                PowerConnectService.showCampaignNotification(context, data);
            }
        } else if ("jp.co.weltalin.android.ybackup.services.ACTION_CAMPAIGN_DOWNLOAD".equals(action)) {
            PowerConnectService.scheduleCampaignDownload(context);
        }
    }
}
