/*
 * Posts a notification with the default notification sound, a vibration pattern and auto-cancel,
 * whose tap opens the Menu screen.
 */
package com.alvalin.verengar.womenstoolkit;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class MyReceiver extends BroadcastReceiver {

    //notification
    int MID = 0;

    /**
     * Shows a notification that opens the menu
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        long when = System.currentTimeMillis();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, Menu.class);
        // CLEAR_TOP closes activities above an existing Menu in its task rather than stacking
        // another copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT reuses a pending intent with request code 0 and replaces its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The vibrate array alternates wait and buzz times in ms, starting with a wait: 1 s pause,
        // 1 s buzz, 1 s pause, 1 s buzz, 1 s pause.
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.appname))
                .setContentText(context.getString(R.string.z20))
                .setSound(soundUri) //This sets the sound to play
                .setAutoCancel(true)
                .setWhen(when)
                .setContentIntent(contentIntent)
                .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 });

        // Posting under an id already shown replaces that notification; MID grows by one after
        // each post on this instance.
        notificationManager.notify(MID, mNotifyBuilder.build());
        MID++;

    }
}
