/*
 * Turns incoming data messages into status-bar notifications. onMessageReceived takes title, text
 * and msg from the message data, falling back to fixed strings, and then picks a builder by the
 * topic the message came from. The win topic opens LtprView and the noti topic opens LtprMain,
 * each receiving msg as an extra. The two builders have the same shape but separate channels,
 * icons, request codes and notification IDs, so one kind never replaces the other. New
 * registration tokens are passed to handleNewToken, whose body is empty.
 */
package com.garrirex.lottoalim;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{

    @Override
    public void onNewToken(@NonNull String token) {
        handleNewToken(token);
    }

    private void handleNewToken(String token){
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message)
    {
        // On devices below KitKat (API 19), every message is dropped here.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT )
            return;

        // 데이터가 있는지 확인한다.
        if(message.getData().size() > 0)
        {
            // Only data payloads are handled, so a message with an empty data map shows nothing.
            // These defaults apply when the matching keys are absent.
            String title 	= "로또알림";
            String text 	= "새로운 소식이 도착하였습니다.";
            String msg 		= "";

            if(message.getData().containsKey("title"))
                title = message.getData().get("title");

            if(message.getData().containsKey("text"))
                text = message.getData().get("text");

            // "body" is checked after "text", so it wins when both are present. For example, data
            // {text:"A", body:"B"} shows "B".
            if(message.getData().containsKey("body"))
                text = message.getData().get("body");

            if(message.getData().containsKey("msg"))
                msg = message.getData().get("msg");
            else
                msg = "새로운 소식을 확인 하세요.";

            // 각 토픽에 따른 노티를 보낸다.
            if(message.getFrom().toLowerCase().equals("/topics/lottoalimwin"))
            {
                // The sender is lowercased before the comparison, so topic case does not matter. A
                // message from any sender other than these two topics produces no notification.
                showWinNotification(title, text, msg);
            }
            else if(message.getFrom().toLowerCase().equals("/topics/lottoalimnoti"))
            {
                showNotiNotification(title,text, msg);
            }

        }
    }

    //----------------------------------------------------------------------------------------------------------------------
    /**
     * Create and show a notification containing the received FCM message.
     */
    private void showWinNotification(String title, String text, String msg)
    {
        Intent intent = new Intent(MyFirebaseMessagingService.this, LtprView.class);
        // CLEAR_TOP together with SINGLE_TOP makes an existing LtprView in the task receive this
        // intent through onNewIntent, with activities above it cleared, instead of a second copy
        // being launched.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("msg", msg);

        PendingIntent pendingIntent;
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there. FLAG_UPDATE_CURRENT replaces the extras of a pending intent already held under
        // request code 1004, so tapping delivers the latest msg.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 1004, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 1004, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        }

        String channelId = getString(R.string.notification_channel_id_win);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.pushtop)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and later require a channel before posting. Creating one with an existing
            // ID does not duplicate it, and IMPORTANCE_LOW posts these notifications without
            // sound.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "로또당첨번호",
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }

        // With a fixed ID, a new win notification replaces the previous one instead of stacking
        // beside it.
        notificationManager.notify(1004 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Create and show a notification containing the received FCM message.
     */
    private void showNotiNotification(String title, String text, String msg)
    {
        Intent intent = new Intent(MyFirebaseMessagingService.this, LtprMain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("msg", msg);

        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request code 1005 differs from the win notification's 1004, so updating one pending
            // intent's extras never touches the other.
            pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 1005, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 1005, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        }
        String channelId = getString(R.string.notification_channel_id_noti);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.pushtop_noti)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "로또예상번호",
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }

        // ID 1005 differs from the win notification's 1004, so both kinds can be shown at once,
        // while each replaces its own predecessor.
        notificationManager.notify(1005 /* ID of notification */, notificationBuilder.build());
    }

}
