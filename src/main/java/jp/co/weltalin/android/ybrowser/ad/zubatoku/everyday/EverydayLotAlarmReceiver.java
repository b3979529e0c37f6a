package jp.co.weltalin.android.ybrowser.ad.zubatoku.everyday;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * 毎日くじブロードキャストレシーバー
 *
 */
public class EverydayLotAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, final Intent intent) {
        Serializable serializable = intent.getSerializableExtra("intent_key_every_day_lot");
        // Intents without a lot under this key, or with another type there, are ignored.
        if (serializable != null && serializable instanceof EverydayLot) {
            EverydayLot lot = (EverydayLot) serializable;
            new EverydayLotNotifier(context).notifyLot(lot);
        }

    }
}
