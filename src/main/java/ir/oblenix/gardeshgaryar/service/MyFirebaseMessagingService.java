/*
 * Turns each incoming Firebase data message into a NotificationItem and shows it as a system
 * notification that opens ActivityMain. onMessageReceived copies the payload fields, then posts to
 * G.handler. There, handleNotification refreshes the news list when that fragment is visible, and
 * sendNotification builds and posts the notification, creating the Android 8+ channel first.
 * getBitmapFromURL downloads and decodes an image on the calling thread.
 */
package ir.oblenix.gardeshgaryar.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ir.oblenix.gardeshgaryar.ActivityMain;
import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.app.Logger;
import ir.oblenix.gardeshgaryar.enums.NotificationType;
import ir.oblenix.gardeshgaryar.fragment.FragmentNews;
import ir.oblenix.gardeshgaryar.model.NotificationItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FCMService";
    /**
     * Changing this id makes Android 8+ create a separate channel whose settings start fresh.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "gradeshgaryar_channel_01";
    private static final String NOTIFICATION_CHANNEL_DESCRIPTION = "Notifications for push notification";
    /**
     * Public and static; reassigned on each sendNotification call and null until the first one
     * runs.
     */
    public static NotificationManager notificationManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.Log("From: " + remoteMessage.getFrom());
        Logger.Log("FCM Data: " + remoteMessage.getData());
        final NotificationItem notificationItem = new NotificationItem();
        // Missing keys become empty strings, so the item never holds null for an absent field.
        notificationItem.setToken(remoteMessage.getData().containsKey("token") ? remoteMessage.getData().get("token") : "");
        notificationItem.setTitle(remoteMessage.getData().containsKey("title") ? remoteMessage.getData().get("title") : "");
        notificationItem.setBody(remoteMessage.getData().containsKey("body") ? remoteMessage.getData().get("body") : "");
        notificationItem.setImage(remoteMessage.getData().containsKey("image") ? remoteMessage.getData().get("image") : "");
        notificationItem.setCreatedAt(remoteMessage.getData().containsKey("createdAt") ? remoteMessage.getData().get("createdAt") : "");
        // A missing type becomes -1; a non-numeric type throws NumberFormatException before
        // anything is shown.
        notificationItem.setType(remoteMessage.getData().containsKey("type") ? Integer.parseInt(remoteMessage.getData().get("type")) : -1);

        // Fragment and notification work run on G.handler's thread instead of the background
        // thread that delivers messages.
        G.handler.post(new Runnable() {
            @Override
            public void run() {
                // handleNotification returns false in every path, so a notification is always
                // posted, even after a news refresh.
                if (!handleNotification(notificationItem))
                    sendNotification(notificationItem);
            }
        });
    }

    private boolean handleNotification(NotificationItem notificationItem) {
        if (notificationItem.getType() == NotificationType.NEWS) {
            if (FragmentNews.getInstance() != null && FragmentNews.getInstance().isVisible()) {
                FragmentNews.getInstance().refreshList(true);
            }
        }
        return false;
    }

    private void sendNotification(NotificationItem notificationItem) {
        Intent intent = new Intent(G.context, ActivityMain.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("notification", notificationItem);
        intent.putExtras(bundle);
        // CLEAR_TOP with SINGLE_TOP delivers the intent to an existing ActivityMain on top through
        // onNewIntent instead of starting another.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras are
        // replaced by the latest item.
        PendingIntent pendingIntent = PendingIntent.getActivity(G.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Android 8+ drops notifications without a channel, so there the builder is recreated with
        // the channel id.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(G.context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(G.context, NOTIFICATION_CHANNEL_ID);
        }
        notificationBuilder.setContentTitle(notificationItem.getTitle())
                .setContentText(notificationItem.getBody())
                .setContentIntent(pendingIntent)
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationItem.getBody()))
                .setPriority(Notification.PRIORITY_DEFAULT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            // Both branches use the launcher icon; only Lollipop and newer also tint it.
            notificationBuilder.setColor(G.context.getResources().getColor(R.color.colorWhite));
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }

        Notification notification = notificationBuilder.build();
        notificationManager = (NotificationManager) G.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel again is harmless, but its importance stays as first
            // set, so a changed importance here takes effect only under a new channel id.
            createChannel(notificationManager);
        }

        // Fixed id 0 makes each new notification replace the one before.
        notificationManager.notify(0, notification);

    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(NotificationManager notificationManager) {
        // The channel's user-visible name is the TAG string.
        String name = TAG;
        String description = NOTIFICATION_CHANNEL_DESCRIPTION;
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);

        mChannel.setDescription(description);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.BLUE);
        notificationManager.createNotificationChannel(mChannel);
    }

    /**
     * Blocks on network I/O, so it must not run on the main thread. It returns null on an
     * IOException or when the stream cannot be decoded.
     */
    public Bitmap getBitmapFromURL(String strURL) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(strURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        return bitmap;
    }
}
