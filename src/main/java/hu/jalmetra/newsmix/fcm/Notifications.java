/*
 * Builds and posts a notification for an incoming message, then plays the device's default
 * notification sound. getNotification shows the text both as a one-line summary and as expandable
 * big text. Tapping the notification opens MainActivity and dismisses it.
 */
package hu.jalmetra.newsmix.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import hu.jalmetra.newsmix.R;
import hu.jalmetra.newsmix.activity.MainActivity;

public class Notifications {

    private static MediaPlayer mp;

    public static void getNotification(Context context, String message) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, MainActivity.class);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Every post uses id 1, so a new message replaces the one still shown instead of adding
        // another; for example, two pushes in a row leave only the later text on screen.
        notificationManager.notify(1, builder.build());

        //play the notification sound
        makeSound(context);
    }

    public static void makeSound(Context context) {
        // The sound is the user's chosen default notification tone, played as a Ringtone apart
        // from the notification itself.
        Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(context, defaultRingtoneUri);
        ringtone.play();
    }
}
