/*
 * Robolectric tests for incoming push messages. A fresh MyFirebaseMessagingService receives a
 * RemoteMessage built from a topic and a data map, and the tests read the posted notification
 * through the shadow NotificationManager. Win-topic pushes post id 1004, which opens LtprView with
 * msg passed on. News-topic pushes post id 1005, which opens LtprMain, where the message then
 * shows in its news dialog.
 */
package com.garrirex.lottoalim;

import static com.garrirex.lottoalim.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));

    private static void push(String from, Map<String, String> data) {
        // A new service per push, created so its onCreate has run before the message arrives.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(from, data));
    }

    private static String extra(Notification n, String key) {
        return n.extras.getCharSequence(key).toString();
    }

    private static String alarmText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("새소식", shadowOf(dialog).getTitle().toString());
        return ((TextView) dialog.findViewById(R.id.titledata)).getText().toString();
    }

    @Test
    public void winPushNotifiesAndOpensTheWinScreen() {
        push("/topics/lottoalimwin", Map.of("title", "1151회", "text", "t", "body", "당첨번호 발표", "msg", "확인하세요"));
        // EXTRA_TITLE comes from the data's title key and EXTRA_TEXT from its body key.
        Notification n = notifications.getNotification(1004);
        assertEquals("1151회", extra(n, Notification.EXTRA_TITLE));
        assertEquals("당첨번호 발표", extra(n, Notification.EXTRA_TEXT));
        // getSavedIntent reads the intent wrapped in the PendingIntent, so its target and extras
        // can be checked without sending it.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LtprView.class.getName(), open.getComponent().getClassName());
        assertEquals("확인하세요", open.getStringExtra("msg"));
    }

    @Test
    public void newsPushWithDefaultsOpensMainShowingTheMessage() {
        // Data with no title, body or msg falls back to default texts, both in the notification
        // and in the dialog.
        push("/topics/lottoalimnoti", Map.of("other", "1"));
        Notification n = notifications.getNotification(1005);
        assertEquals("로또알림", extra(n, Notification.EXTRA_TITLE));
        assertEquals("새로운 소식이 도착하였습니다.", extra(n, Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LtprMain.class.getName(), open.getComponent().getClassName());

        // Agreement is stored first so the access dialog does not become the latest dialog that
        // alarmText reads.
        myPref().edit().putInt("AppGrantAgree", 1).commit();
        Robolectric.buildActivity(LtprMain.class, open).setup();
        assertEquals("새로운 소식을 확인 하세요.", alarmText());
    }

    @Test
    public void mainAlreadyOpenShowsMessageOnNewIntent() {
        // With no draws stored the new intent starts a fetch: nothing listens on this local port.
        myPref().edit().putInt("AppGrantAgree", 1).putString("winServerUrl", "http://127.0.0.1:1").commit();
        ActivityController<LtprMain> main = Robolectric.buildActivity(LtprMain.class).setup();
        // newIntent drives onNewIntent on the running screen, which must show the msg extra in the
        // same news dialog.
        main.newIntent(new Intent(context(), LtprMain.class).putExtra("msg", "새 번호 안내"));
        assertEquals("새 번호 안내", alarmText());
    }

    @Test
    public void otherTopicOrEmptyDataPostsNothing() {
        push("/topics/other", Map.of("title", "x"));
        // Neither call posts: one has a foreign topic even though it carries data, the other has
        // the win topic with an empty map.
        push("/topics/lottoalimwin", Map.of());
        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
