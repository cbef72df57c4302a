/*
 * Foreground service that shows a persistent low-importance notification while it runs. Every
 * start request calls showForegroundNotification, which on Android 8.0 and later first creates the
 * notification channel, then builds an ongoing notification and promotes the service with
 * startForeground. Returning START_STICKY asks the system to recreate the service after it is
 * killed, and binding is refused.
 */
package kr.or.altalix.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import kr.or.altalix.R;

public class SoundPlayNotiService extends Service {

    public String TAG = SoundPlayNotiService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        // Throwing null raises a NullPointerException, so any attempt to bind fails.
        throw null;
    }

    @Override
    public void onCreate() { // 서비스가 창조 될 때 적합함 (초기 설정 다하고 시작하면 좋음)
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) { // 서비스가 시작하고 호출 됨
        showForegroundNotification();
        // On a sticky restart the system may pass a null intent; the intent is never read here, so
        // the notification is simply shown again.
        return START_STICKY;
    }

    @TargetApi(26)
    @NonNull
    private synchronized String createChannel() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "channel";
        String channelName = "location";
        int importance = NotificationManager.IMPORTANCE_LOW;

        NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);

        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(mChannel);
        } else {
            stopSelf();
        }

        return channelId;
    }

    private void showForegroundNotification() {
        try {
            String NOTIFICATION_CHANNEL_ID = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NOTIFICATION_CHANNEL_ID = createChannel();
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("Timer")
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentText("Timer is running...")
                    .setOngoing(true);

            Notification notification = builder.build();

            notification.flags |= Notification.FLAG_FOREGROUND_SERVICE | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

            // From Android 14 a foreground service must state its type when it starts, so the
            // media playback type is passed; older releases use the two-argument form with the
            // same notification id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(54312, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(54312, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "Start background service.");
    }
}
