/*
 * Robolectric tests for the stored-numbers list. Before each test the store holds draw 1151 and
 * three entries: kinds 1 and 2 for round 1151, and a generated kind-3 entry with round 0. The
 * tests check which kinds each tab lists and how ball backgrounds mark hits and the bonus. They
 * also cover the confirm-then-delete flow through the context menu and the long-press hint, which
 * is shown on the first three opens only.
 */
package com.garrirex.lottoalim;

import static com.garrirex.lottoalim.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListTest {
    /**
     * Ball backgrounds for a number matching a main number, matching the bonus, or matching
     * neither.
     */
    private static final int MATCH = R.drawable.list_lottoball_match, BONUS = R.drawable.list_lottoball_bonus,
            BLANK = R.drawable.list_lottoball_blank;

    @Before
    public void store3Kinds() {
        // Main numbers 1 to 6, bonus 7.
        draw(1151, "20260307", 1, 2, 3, 4, 5, 6, 7);
        entry(1151, 1, 1, 1, 1, 7, 20, 30, 40, 45);
        entry(1151, 2, 1, 2, 8, 9, 10, 11, 12, 13);
        entry(0, 1, 1, 3, 2, 7, 21, 31, 41, 44);
    }

    private LtprList open() {
        return Robolectric.buildActivity(LtprList.class).setup().get();
    }

    @Test
    public void tabsListTheirKinds() {
        LtprList list = open();
        assertEquals(3, rows(list));
        list.findViewById(R.id.btnViewQR).performClick();
        assertEquals(2, rows(list));
        list.findViewById(R.id.btnViewGen).performClick();
        assertEquals(1, rows(list));
        list.findViewById(R.id.btnViewAll).performClick();
        assertEquals(3, rows(list));
    }

    @Test
    public void ballsMarkHitsAndBonusOfTheLatestDraw() {
        LtprList list = open();
        list.findViewById(R.id.btnViewQR).performClick();
        // The kind-1 row is 1, 7, 20, ...: 1 is a main number, 7 the bonus and 20 neither. The
        // generated row 2, 7, ..., 44 gives main, bonus and, at num6, neither.
        View entered = row(list, 0);
        assertEquals(MATCH, background(entered, R.id.num1));
        assertEquals(BONUS, background(entered, R.id.num2));
        assertEquals(BLANK, background(entered, R.id.num3));
        // generated rows carry no round, so they are held against the latest draw
        list.findViewById(R.id.btnViewGen).performClick();
        View generated = row(list, 0);
        assertEquals(MATCH, background(generated, R.id.num1));
        assertEquals(BONUS, background(generated, R.id.num2));
        assertEquals(BLANK, background(generated, R.id.num6));
    }

    private void deleteFirstRow(LtprList list, int button) {
        // Builds the menu info a long press on row 0 would produce, using the adapter's id for
        // that row. Menu item 3 is the one that opens the delete dialog.
        ContextMenuInfo info = new AdapterContextMenuInfo(row(list, 0), 0, list.getListView().getAdapter().getItemId(0));
        assertTrue(list.onContextItemSelected(new RoboMenuItem(3) {
            @Override public ContextMenuInfo getMenuInfo() { return info; }
        }));
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idled so the dialog's click work and the list refresh have run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteAsksThenRemovesTheRowAndStaysOnTheTab() {
        LtprList list = open();
        list.findViewById(R.id.btnViewQR).performClick();
        deleteFirstRow(list, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("삭제가 취소 되었습니다.", toastText());
        assertEquals(2, rows(list));
        // Yes removes the kind-1 row that starts with 1, leaving the kind-2 row that starts with 8
        // on the same tab. The all-kinds count drops from 3 to 2.
        deleteFirstRow(list, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, rows(list));
        assertEquals("8", text(row(list, 0), R.id.num1));
        assertEquals(2, store().queryNumbersByKind(0).getCount());
    }

    @Test
    public void longPressHintShowsOnFirstThreeOpensOnly() {
        // Four opens in a row: the hint toast appears on opens 1 to 3 but not on the 4th.
        // Resetting toasts lets each open be checked on its own.
        for (int i = 1; i <= 4; i++) {
            ShadowToast.reset();
            open();
            assertEquals(i <= 3 ? "로또번호를 꾹 누르면 고급메뉴가 나타납니다." : null, toastText());
        }
    }
}
