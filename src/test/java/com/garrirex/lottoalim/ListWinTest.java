/*
 * Robolectric tests for the winning-draw history list. Draws stored out of order must come back
 * newest round first, with dates shown as yyyy.MM.dd. Each ball's background must follow the tens
 * band of its number.
 */
package com.garrirex.lottoalim;

import static com.garrirex.lottoalim.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListWinTest {
    @Test
    public void listsStoredDrawsNewestFirst() {
        // Inserted as 1150, 1152, 1151, so only ordering by round, not by insertion, puts 1152
        // first.
        draw(1150, "20251227", 6, 13, 20, 27, 34, 40, 2);
        draw(1152, "20260110", 5, 12, 19, 31, 36, 44, 23);
        draw(1151, "20260103", 1, 2, 3, 4, 5, 6, 7);
        LtprListWin win = Robolectric.buildActivity(LtprListWin.class).setup().get();
        assertEquals(3, rows(win));
        View newest = row(win, 0);
        assertEquals("1152", text(newest, R.id.txtLotSeq));
        assertEquals("2026.01.10", text(newest, R.id.txtLotDate));
        assertEquals("5", text(newest, R.id.num1));
        assertEquals("23", text(newest, R.id.num7));
        assertEquals("1151", text(row(win, 1), R.id.txtLotSeq));
        assertEquals("2025.12.27", text(row(win, 2), R.id.txtLotDate));
    }

    @Test
    public void ballColoursFollowTheirTens() {
        draw(1151, "20260103", 10, 11, 30, 31, 41, 45, 20);
        View balls = row(Robolectric.buildActivity(LtprListWin.class).setup().get(), 0);
        int[] ids = {R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5, R.id.num6, R.id.num7};
        // The expected drawables put 10 in band 1, 11 and 20 in band 2, 30 in band 3, 31 in band
        // 4, and 41 and 45 in band 5, so bands break after each multiple of ten. The bonus 20
        // follows the same rule.
        int[] colours = {R.drawable.circle_button_lottoball1, R.drawable.circle_button_lottoball2, R.drawable.circle_button_lottoball3,
                R.drawable.circle_button_lottoball4, R.drawable.circle_button_lottoball5, R.drawable.circle_button_lottoball5,
                R.drawable.circle_button_lottoball2};
        for (int i = 0; i < ids.length; i++) assertEquals("ball " + (i + 1), colours[i], background(balls, ids[i]));
    }
}
