/*
 * Robolectric tests for every place the app downloads winning numbers, run against a local
 * WinningNumbersServer that is started fresh for each test. Each test drives LtprMain,
 * LtprListWin, LtprView or HttpJsonClient directly. It waits for the fetch through TestSupport's
 * waitFor, then checks both what the screen shows and what the local store holds. The default
 * served data holds four draws, 1148 to 1151, with 1151 the newest.
 */
package com.garrirex.lottoalim;

import static com.garrirex.lottoalim.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import lottoservice.WinningNumbersServer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Every fetch site against the winning-numbers stand-in, which serves the draws of stubs/lottoservice/draws.csv. */
@RunWith(RobolectricTestRunner.class)
public class FetchTest {
    private HttpServer server;

    /**
     * Runs before every test, so each test gets its own port and a stored URL pointing at it.
     */
    @Before
    public void startServer() throws Exception {
        server = WinningNumbersServer.start(0, WinningNumbersServer.DEFAULT_DATA);
        myPref().edit().putString("winServerUrl", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        // The host's clock starts near zero; a phone's has run for longer than the 1.3 s tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void firstRunNextFetchesAndShowsTheNewestDraw() throws Exception {
        // With no AppGrantAgree stored, the first-run dialog appears; its positive button is what
        // starts the first fetch here.
        LtprMain main = Robolectric.buildActivity(LtprMain.class).setup().get();
        // With no draw stored yet, the round field reads 000.
        assertEquals("000", text(main, R.id.txtLottoSeq));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polled because the answer arrives on another thread, and the text only changes once that
        // answer has been handled.
        waitFor(() -> text(main, R.id.txtLottoSeq).equals("1151"));
        assertEquals("2026.12.12", text(main, R.id.txtLottoDate));
        assertEquals("23", text(main, R.id.btnB1));
        // All four served draws are stored, not only the newest one.
        assertEquals(4, (int) store().countWinnings());
    }

    @Test
    public void refreshFetchesAndIgnoresTapsWithinTheGuard() throws Exception {
        LtprMain main = start(LtprMain.class);
        View refresh = main.findViewById(R.id.btnRefesh);
        View status = main.findViewById(R.id.txtTransWin);
        // The status view becomes visible on the tap itself, before the request returns.
        refresh.performClick();
        assertEquals(View.VISIBLE, status.getVisibility());
        // The refresh button is re-enabled only when the fetch finishes, which is what the wait
        // keys on.
        waitFor(() -> refresh.isEnabled());
        assertEquals("1151", text(main, R.id.txtLottoSeq));
        assertEquals("당첨번호 받기가 완료 되었습니다.", toastText());
        assertEquals(View.GONE, status.getVisibility());

        // The looper clock has not moved 1.3 s since the previous tap, so the guard drops this one
        // and the status view stays hidden.
        refresh.performClick();
        assertEquals("a tap within 1.3 s starts no fetch", View.GONE, status.getVisibility());
        // Advancing the clock past the guard makes the next tap count again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        refresh.performClick();
        assertEquals(View.VISIBLE, status.getVisibility());
        waitFor(() -> refresh.isEnabled());
    }

    @Test
    public void winningHistoryFetchListsTheNewDrawsNewestFirst() throws Exception {
        LtprListWin history = start(LtprListWin.class);
        ListView list = history.findViewById(android.R.id.list);
        // The store starts empty, so the list has no rows.
        assertEquals(0, list.getAdapter().getCount());
        history.findViewById(R.id.txtTransWin).performClick();
        waitFor(() -> history.findViewById(R.id.txtTransWin).isEnabled());
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("1151", text(row(history, 0), R.id.txtLotSeq));
        // Four rows, newest first: 1151 at index 0 down to 1148 at index 3.
        assertEquals("1148", text(row(history, 3), R.id.txtLotSeq));
        // The button's label is restored once the fetch is done.
        assertEquals("당첨번호 받기", text(history, R.id.txtTransWin));
    }

    @Test
    public void winningCheckFetchButtonShowsTheEnteredRoundsDraw() throws Exception {
        // An entered game (kind 2) for round 1151 holding that draw's six main numbers, so it
        // ranks 1st once the draw arrives.
        store().insertNumber(1151, 1, 1, 2, 5, 12, 19, 31, 36, 44, 1, "0", "0");
        // Saved here and written back below, because the screen is opened offline first.
        String standIn = myPref().getString("winServerUrl", null);
        LtprView view = openWinningCheckOffline();
        assertTrue(text(view, R.id.txtTransWinMsg).startsWith("제 1151 회는 아직 추첨되지 않았습니다."));
        myPref().edit().putString("winServerUrl", standIn).commit();
        view.findViewById(R.id.txtTransWin).performClick();
        // btnN1 turning to 5, the draw's first number, shows that the fetched draw has been
        // applied.
        waitFor(() -> text(view, R.id.btnN1).equals("5"));
        assertEquals("1 등", text(row(view, 0), R.id.txtWinResult));
        assertTrue(view.findViewById(R.id.txtTransWin).isEnabled());
    }

    @Test
    public void winningCheckOpenedWithOutdatedDrawsFetchesByItself() throws Exception {
        // An old stored draw (1147) and an entry for 1151 leave the screen behind, so opening it
        // fetches without a tap. The store then holds 1147 plus the four served draws, five in
        // all.
        draw(1147, "20000101", 1, 2, 3, 4, 5, 6, 7);
        entry(1151, 1, 1, 2, 5, 12, 19, 31, 36, 44);
        LtprView view = start(LtprView.class);
        waitFor(() -> text(view, R.id.btnN1).equals("5"));
        assertEquals(5, (int) store().countWinnings());
    }

    @Test
    public void winningCheckOpenedWithCurrentDrawsMakesNoRequest() throws Exception {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // An old trver, so a request would bring the stand-in's four draws.
        store().upsertWinning(1152, 1, 2, 3, 4, 5, 6, 7, today, "200001012100");
        // Opening the screen with a draw dated today must not fetch, so the store keeps its single
        // row.
        LtprView view = start(LtprView.class);
        waitFor(() -> view.findViewById(R.id.txtTransWin).isEnabled());
        assertEquals(1, (int) store().countWinnings());
    }

    @Test
    public void winningCheckOpenedWithMsgFetches() throws Exception {
        // The test expects this kind-1 entry for 1150 to rank 5 등 against the fetched draw, whose
        // first number is 6.
        store().insertNumber(1150, 1, 1, 1, 6, 13, 20, 1, 2, 3, 1, "0", "0");
        // SyncStart is expected to be consumed: after the fetch it reads 0, and SyncStartWin reads
        // 1.
        myPref().edit().putInt("SyncStart", 1).commit();
        Intent push = new Intent(context(), LtprView.class).putExtra("msg", "당첨번호가 나왔습니다");
        LtprView view = Robolectric.buildActivity(LtprView.class, push).setup().get();
        waitFor(() -> text(view, R.id.btnN1).equals("6"));
        assertEquals("5 등", text(row(view, 0), R.id.txtWinResult));
        assertEquals(1, myPref().getInt("SyncStartWin", 0));
        assertEquals(0, myPref().getInt("SyncStart", 1));
    }

    @Test
    public void aClientsFailedRequestAnswersNullNotItsLastAnswer() {
        HttpJsonClient client = new HttpJsonClient();
        String url = myPref().getString("winServerUrl", null) + "/calgrp/lottoalimwin.php";
        HashMap<String, String> params = new HashMap<>();
        params.put("tr", "200001012100");
        assertNotNull(client.request(url, "GET", params));
        server.stop(0);
        assertNull(client.request(url, "GET", params));
    }

    @Test
    public void emptyOrFailedAnswerKeepsTheStoredDraws() throws Exception {
        draw(1151, "20261212", 5, 12, 19, 31, 36, 44, 23);
        LtprMain main = start(LtprMain.class);
        View refresh = main.findViewById(R.id.btnRefesh);
        refresh.performClick();
        waitFor(() -> refresh.isEnabled());
        assertEquals(1, (int) store().countWinnings());
        assertEquals("1151", text(main, R.id.txtLottoSeq));

        server.stop(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        refresh.performClick();
        // The button is disabled straight after the tap while the request runs.
        assertEquals(false, refresh.isEnabled());
        waitFor(() -> refresh.isEnabled());
        assertEquals(1, (int) store().countWinnings());
        assertEquals("1151", text(main, R.id.txtLottoSeq));
    }
}
