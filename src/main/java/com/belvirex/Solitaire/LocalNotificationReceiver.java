package com.belvirex.Solitaire;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts the local notification that Solitaire.scheduleLocalNotification set an alarm for. A tap
 * opens the game.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
    static final String EXTRA_TEXT = "text";
    static final String EXTRA_ID = "id";
    private static final String CHANNEL_ID = "local_notifications";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, Solitaire.class), PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(intent.getStringExtra(EXTRA_TEXT))
                .setContentIntent(open)
                .setAutoCancel(true);
        manager.notify(intent.getIntExtra(EXTRA_ID, 0), builder.build());
    }
}
