/*
 * Started service that posts one notification which opens MainActivity when tapped, and then stops
 * itself. Binding is not supported, since onBind returns null. Each start posts under the same id,
 * so the new notification replaces the earlier one instead of adding another.
 */
package com.app.atumeru.ikusei.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.app.atumeru.ikusei.R;
import com.app.atumeru.ikusei.activities.MainActivity;

public class NotifyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // 通知を選択した時に起動する画面を指定
        Intent i = new Intent(this,
                MainActivity.class);

        // With a fixed request code of 0 and FLAG_UPDATE_CURRENT, every start reuses one
        // PendingIntent and updates it in place.
        PendingIntent pi = PendingIntent.getActivity(this, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // 通知を作成
        Notification nt = new Notification();
        // These fields only carry the icon and ticker into the builder below, which replaces nt
        // with the notification it builds.
        nt.flags = Notification.FLAG_AUTO_CANCEL;
        nt.icon = R.drawable.ic_launcher;
        // ステータスバーの通知が出る部分に表示される文字列を設定
        nt.tickerText = getString(R.string.notification_text_tick);
        // タイトルや内容を設定
        nt = new Notification.Builder(this).setSmallIcon(nt.icon).setTicker(nt.tickerText)
                .setContentTitle(getString(R.string.notification_text_title))
                .setContentText(getString(R.string.notification_text_eventinfo))
                .setContentIntent(pi).setAutoCancel(true).build();

        // 通知のサービスを取得して、作った通知を出す
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Id 0 is fixed, so a later post replaces this notification.
        nm.notify(0, nt);

        // Stops right after posting, since the service has no work left.
        stopSelf();
    }
}
