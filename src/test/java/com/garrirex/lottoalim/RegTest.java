/*
 * Checks the LtprReg entry screen under Robolectric, both what it shows and what it stores. Each
 * test starts from one seeded draw, round 1151, and a fresh activity. Manual-entry tests fill the
 * five-by-six EditText grid, press save, then read the grid and the stored games back. Scan tests
 * grant the camera, press scan, capture the activity started for a result, and answer it with a
 * SCAN_RESULT extra.
 */
package com.garrirex.lottoalim;

import static com.garrirex.lottoalim.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RegTest {
    private LtprReg reg;

    @Before
    public void open() {
        // Stored before the activity is built, so the screen starts with 1151 as the last draw and
        // is expected to offer 1152.
        draw(1151, "20260307", 1, 2, 3, 4, 5, 6, 7);
        reg = Robolectric.buildActivity(LtprReg.class).setup().get();
    }

    private EditText field(int row, int col) {
        // Looked up by resource name: row 2, column 3 finds "txt23". This holds only while row and
        // column stay single digits.
        return reg.findViewById(reg.getResources().getIdentifier("txt" + row + col, "id", reg.getPackageName()));
    }

    private void fill(int row, int... n) {
        for (int i = 0; i < 6; i++) field(row, i + 1).setText(String.valueOf(n[i]));
    }

    private String rowText(int row) {
        StringBuilder s = new StringBuilder();
        for (int i = 1; i <= 6; i++) s.append(field(row, i).getText()).append(' ');
        // An all-empty row gives six spaces, which trim turns into "", as clearEmptiesOnlyItsRow
        // expects.
        return s.toString().trim();
    }

    /** Each stored game as "lotqrp kind: n1 .. n6". */
    private static List<String> games(Cursor c) {
        List<String> out = new ArrayList<>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            StringBuilder s = new StringBuilder(c.getInt(c.getColumnIndex("lotqrp")) + " " + c.getInt(c.getColumnIndex("regkind")) + ":");
            for (int i = 1; i <= 6; i++) s.append(' ').append(c.getInt(c.getColumnIndex("n" + i)));
            out.add(s.toString());
        }
        c.close();
        return out;
    }

    private void save() {
        reg.findViewById(R.id.btnRegSave).performClick();
    }

    @Test
    public void directEntrySavesSortedGamesForTheNextRound() {
        // A ticket is already stored for 1152 under lotqrp 1, so the two games saved below are
        // expected under lotqrp 2.
        entry(1152, 1, 1, 2, 1, 2, 3, 4, 5, 6);
        reg.findViewById(R.id.btnRegInput).performClick();
        assertEquals("1152", text(reg, R.id.txtOrder));
        // The stored date 20260307 is expected as 2026.3.7, with no leading zeros.
        assertEquals("제 1151 회\n2026.3.7", text(reg, R.id.txtLastOrder));
        // Entered unsorted; after save each row is expected in ascending order.
        fill(1, 45, 3, 17, 8, 30, 1);
        fill(2, 12, 11, 40, 39, 2, 22);
        save();
        assertEquals("1 3 8 17 30 45", rowText(1));
        assertEquals("2 11 12 22 39 40", rowText(2));
        assertEquals(List.of("1 2: 1 2 3 4 5 6", "2 2: 1 3 8 17 30 45", "2 2: 2 11 12 22 39 40"),
                games(store().queryNumbersByLotseq(1152)));
    }

    @Test
    public void numberWithASpaceBesideItIsSaved() {
        reg.findViewById(R.id.btnRegInput).performClick();
        fill(1, 3, 1, 2, 4, 6, 7);
        // The 3 is replaced by " 5" with a leading space, and the save must still accept it.
        field(1, 1).setText(" 5");
        save();
        assertEquals("1 2 4 5 6 7", rowText(1));
    }

    @Test
    public void invalidEntriesToastAndSaveNothing() {
        reg.findViewById(R.id.btnRegInput).performClick();
        ((EditText) reg.findViewById(R.id.txtOrder)).setText("");
        fill(1, 1, 2, 3, 4, 5, 6);
        save();
        assertEquals("회차를 입력하세요.", toastText());
        ((EditText) reg.findViewById(R.id.txtOrder)).setText("1152");
        // The round is restored so the save passes that check; 46 is one above the allowed 45.
        fill(1, 1, 2, 3, 4, 5, 46);
        save();
        assertEquals("번호는 1 에서 45 까지 입력 가능합니다.", toastText());
        fill(1, 1, 2, 3, 4, 5, 5);
        save();
        assertEquals("중복되는 번호를 입력하셨습니다.\n번호를 수정하세요.", toastText());
        assertEquals(List.of(), games(store().queryNumbersByKind(0)));
    }

    @Test
    public void clearEmptiesOnlyItsRow() {
        int[] clears = {R.id.txtAClear, R.id.txtBClear, R.id.txtCClear, R.id.txtDClear, R.id.txtEClear};
        for (int row = 1; row <= 5; row++) fill(row, 1, 2, 3, 4, 5, 6);
        for (int row = 1; row <= 5; row++) {
            reg.findViewById(clears[row - 1]).performClick();
            assertEquals("", rowText(row));
            // The next row is not yet cleared and must keep its numbers, so each clear touches
            // only its own row; row 5 has no next row.
            if (row < 5) assertEquals("1 2 3 4 5 6", rowText(row + 1));
        }
    }

    private IntentForResult startScan() {
        shadowOf(reg.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        reg.findViewById(R.id.btnScanQR).performClick();
        return shadowOf(reg).getNextStartedActivityForResult();
    }

    private void scanned(IntentForResult scan, String code) {
        // Answers the captured intent, so the result returns under that scan's request code, with
        // the code text in SCAN_RESULT.
        shadowOf(reg).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }

    @Test
    public void scannedTicketIsStoredAndShown() {
        IntentForResult scan = startScan();
        assertEquals(49374, scan.requestCode);
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        // Per the assertions, 0912 after v= is round 912, and each q with the twelve digits after
        // it is one game read in pairs. So q010203040506 gives 1 2 3 4 5 6, and the n groups add
        // no game.
        scanned(scan, "http://qr.lotto.example/?v=0912q010203040506q111213141516q212223242526"
                + "n000000000000n000000000000n0000000000001234567890");
        assertEquals(List.of("1 1: 1 2 3 4 5 6", "1 1: 11 12 13 14 15 16", "1 1: 21 22 23 24 25 26"),
                games(store().queryNumbersByLotseq(912)));
        assertEquals(3, games(store().queryNumbersByKind(1)).size());
        assertEquals(View.VISIBLE, reg.findViewById(R.id.layScanLotto).getVisibility());
        assertEquals("제 912 회", text(reg, R.id.txtLotSeq));
        // Three games, so panel C shows while D stays gone.
        assertEquals(View.VISIBLE, reg.findViewById(R.id.createdGameC).getVisibility());
        assertEquals(View.GONE, reg.findViewById(R.id.createdGameD).getVisibility());
        assertEquals("1", text(reg, R.id.newNumA1));
        assertEquals("16", text(reg, R.id.newNumB6));
        assertEquals("26", text(reg, R.id.newNumC6));
    }

    @Test
    public void scanStopsEachGameAtTwelveDigitsAndDropsTheTail() {
        // game 2 runs into 13 more digits: the 13th is dropped, the 12 left at the very end are never stored
        scanned(startScan(), "HTTP://QR.LOTTO.EXAMPLE/?V=0913m010203040506m111213141516" + "0212223242526");
        // The address is upper case and games are marked with m instead of q, yet round 913 and
        // the same pairwise games are expected.
        assertEquals(List.of("1 1: 1 2 3 4 5 6", "1 1: 11 12 13 14 15 16"), games(store().queryNumbersByLotseq(913)));
        assertEquals("16", text(reg, R.id.newNumB6));
    }

    @Test
    public void deniedCameraOnlyToasts() {
        // No grant is given, and the permission stub reports any permission not yet granted as
        // denied, so no scanner is started.
        reg.findViewById(R.id.btnScanQR).performClick();
        assertEquals("카메라 사진찍기 권한 거부됨", toastText());
        assertNull(shadowOf(reg).getNextStartedActivityForResult());
    }

    @Test
    public void scanWithoutTicketStoresNothing() {
        IntentForResult scan = startScan();
        shadowOf(reg).receiveResult(scan.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals("큐알코드 스캔이 취소되었습니다.", toastText());
        // The same request is answered OK with text that is not a ticket; the raw text is expected
        // in a dialog and nothing is stored.
        scanned(scan, "hello world");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("코드확인", shadowOf(dialog).getTitle().toString());
        assertEquals("hello world", ((EditText) dialog.findViewById(R.id.edtTextBody)).getText().toString());
        assertEquals(List.of(), games(store().queryNumbersByKind(0)));
    }
}
