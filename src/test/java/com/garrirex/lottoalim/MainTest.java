/*
 * Robolectric tests of the main screen's first-run access dialog and its alarm settings, which
 * subscribe to or drop FirebaseMessaging topics and store the choice. They also cover the per-kind
 * delete menus, menu navigation to the history and policy pages, and the double-back exit. The
 * helpers open the menu dialog and click an item, press a button on the latest alert dialog and
 * idle the looper, and count stored rows of a kind, where kind 0 counts every kind.
 */
package com.garrirex.lottoalim;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.garrirex.lottoalim.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.firebase.messaging.FirebaseMessaging;

import java.time.Duration;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * The topic set the FirebaseMessaging instance holds, read and cleared directly so subscribe
     * and unsubscribe calls can be checked.
     */
    private final Set<String> topics = FirebaseMessaging.getInstance().subscribedTopics;

    private static void menu(LtprMain main, int item) {
        main.findViewById(R.id.btnMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling runs whatever the button's handler posted before the test checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int rows(int kind) {
        // try-with-resources closes each cursor after it is counted.
        try (Cursor c = store().queryNumbersByKind(kind)) { return c.getCount(); }
    }

    @Test
    public void firstRunAsksForAccessUntilAgreed() {
        myPref().edit().putString("winServerUrl", "http://127.0.0.1:1").commit(); // "다음" fetches: nothing listens here
        LtprMain main = Robolectric.buildActivity(LtprMain.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("로또알림 접근권한", shadowOf(dialog).getTitle().toString());
        // Not cancelable, so only its two buttons can close it.
        assertFalse(shadowOf(dialog).isCancelable());
        press(BUTTON_NEGATIVE);
        // Declining finishes the main screen.
        assertTrue(main.isFinishing());

        Robolectric.buildActivity(LtprMain.class).setup();
        press(BUTTON_POSITIVE);
        assertEquals(1, myPref().getInt("AppGrantAgree", 0));
        Robolectric.buildActivity(LtprMain.class).setup(); // agreed: no third dialog
        // Two dialogs in all, the declined one and the agreed one. The third launch shows none
        // because AppGrantAgree is 1.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    /**
     * In each radio group, index 0 means allow and 1 means block; the choice is stored as index +
     * 1 under PushEnabledNoti and PushEnabledWin.
     */
    private void applySettings(LtprMain main, int newIdx, int winIdx, String toast) {
        menu(main, R.id.txtAlarmSetting);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) ((RadioGroup) dialog.findViewById(R.id.radioGroupNew)).getChildAt(newIdx)).setChecked(true);
        ((RadioButton) ((RadioGroup) dialog.findViewById(R.id.radioGroupWin)).getChildAt(winIdx)).setChecked(true);
        press(BUTTON_POSITIVE);
        assertEquals(toast, toastText());
        assertEquals(newIdx + 1, myPref().getInt("PushEnabledNoti", 0));
        assertEquals(winIdx + 1, myPref().getInt("PushEnabledWin", 0));
    }

    @Test
    public void alarmSettingsSubscribeStoreAndToast() {
        LtprMain main = start(LtprMain.class);
        // Cleared after start, because starting the screen re-applies the stored choices to the
        // topics.
        topics.clear();
        applySettings(main, 0, 0, "새소식, 당첨결과 알림이 모두 허용 되었습니다.");
        assertEquals(Set.of("lottoalimnoti", "lottoalimwin"), topics);
        applySettings(main, 0, 1, "알림이 일부 허용 되었습니다.");
        assertEquals(Set.of("lottoalimnoti"), topics);
        applySettings(main, 1, 1, "알림이 모두 차단 되었습니다.");
        assertTrue(topics.isEmpty());
    }

    @Test
    public void restartReappliesStoredAlarmChoice() {
        // PushEnabledWin 2 means blocked. With no PushEnabledNoti stored, the restart writes 1 for
        // it and subscribes to news only.
        myPref().edit().putInt("PushEnabledWin", 2).commit();
        topics.add("lottoalimwin"); // stale subscription the restart must drop
        start(LtprMain.class);
        assertEquals(Set.of("lottoalimnoti"), topics);
        assertEquals(1, myPref().getInt("PushEnabledNoti", 0));
    }

    @Test
    public void deleteMenusRemoveTheirKindsOnlyOnYes() {
        // One row each of kinds 1, 2 and 3.
        for (int kind = 1; kind <= 3; kind++) store().insertNumber(1150, 1, 1, kind, 1, 2, 3, 4, 5, 6, 0, "", "");
        LtprMain main = start(LtprMain.class);
        menu(main, R.id.txtQRDataDelete);
        press(BUTTON_NEGATIVE);
        assertEquals(3, rows(0));
        menu(main, R.id.txtQRDataDelete);
        press(BUTTON_POSITIVE);
        // The QR delete empties kind 1 but keeps the generated kind 3. The generated delete below
        // then empties kind 3 but keeps a newly added kind-1 row.
        assertEquals(List.of(0, 1), List.of(rows(1), rows(3)));

        store().insertNumber(1150, 1, 1, 1, 1, 2, 3, 4, 5, 6, 0, "", "");
        menu(main, R.id.txtGenDataDelete);
        press(BUTTON_POSITIVE);
        assertEquals(List.of(1, 0), List.of(rows(1), rows(3)));
    }

    @Test
    public void menuOpensWinListAndPrivacyPage() {
        LtprMain main = start(LtprMain.class);
        menu(main, R.id.txtLottoWin);
        assertEquals(LtprListWin.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        menu(main, R.id.txtPrivacy);
        // The page title travels through myPref under goWebTitle, and LtprWeb shows it in its top
        // bar.
        assertEquals("개인정보처리방침", myPref().getString("goWebTitle", null));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LtprWeb.class.getName(), next.getComponent().getClassName());
        LtprWeb web = Robolectric.buildActivity(LtprWeb.class, next).setup().get();
        assertEquals("개인정보처리방침", text(web, R.id.txtTopMsg));
        assertEquals("https://lottoservice.example/policy/lottoalim.php",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        web.findViewById(R.id.btnGoBack).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        LtprMain main = start(LtprMain.class);
        main.onBackPressed();
        assertEquals("뒤로 버튼을 한번 더\n누르시면 종료됩니다.", toastText());
        assertFalse(main.isFinishing());
        // 2.1 s passes between the first and second press, beyond the two-second window, so the
        // second press only toasts again. The third press, right after, exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
