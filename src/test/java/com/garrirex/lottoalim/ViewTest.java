/*
 * Checks the LtprView winning-check list against one seeded draw: round 1151 with 1 to 6 and bonus
 * 7. Every screen is opened offline, so its fetch fails and only the seeded draws count. Rows are
 * laid out through the screen's own adapter and read for their rank text and ball backgrounds.
 */
package com.garrirex.lottoalim;

import static com.garrirex.lottoalim.TestSupport.*;
import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewTest {
    private static String rank(LtprView view, int position) {
        return text(row(view, position), R.id.txtWinResult);
    }

    @Test
    public void eachGameOfTheLatestRoundShowsItsRank() throws Exception {
        draw(1151, "20260307", 1, 2, 3, 4, 5, 6, 7);
        // A game of the older round 1150, which must not join the six rows of 1151.
        entry(1150, 1, 1, 2, 1, 2, 3, 4, 5, 6);
        // Against 1 to 6 with bonus 7: six hits give 1st, five plus the bonus 7 give 2nd, and five
        // with 8 give 3rd. Four, three and two hits give 4th, 5th and x.
        int[][] games = {{1, 2, 3, 4, 5, 6}, {1, 2, 3, 4, 5, 7}, {1, 2, 3, 4, 5, 8}, {1, 2, 3, 4, 8, 9},
                {1, 2, 3, 8, 9, 10}, {1, 2, 8, 9, 10, 11}};
        for (int i = 0; i < games.length; i++) entry(1151, 1, i + 1, 2, games[i]);
        LtprView view = openWinningCheckOffline();
        assertEquals("1151", text(view, R.id.txtLottoSeq));
        assertEquals(6, rows(view));
        String[] ranks = {"1 등", "2 등", "3 등", "4 등", "5 등", "x"};
        for (int i = 0; i < ranks.length; i++) assertEquals(ranks[i], rank(view, i));
    }

    @Test
    public void ballsMarkHitsAndTheBonusOnlyBesideFiveHits() throws Exception {
        draw(1151, "20260307", 1, 2, 3, 4, 5, 6, 7);
        entry(1151, 1, 1, 1, 1, 2, 3, 4, 5, 7);
        // Four hits plus 7. The bonus is not marked beside four hits, so num5, which holds 7 after
        // sorting, stays blank.
        entry(1151, 1, 2, 1, 1, 2, 3, 4, 7, 9);
        LtprView view = openWinningCheckOffline();
        View second = row(view, 0), fourth = row(view, 1);
        assertEquals(R.drawable.view_lottoball_match, background(second, R.id.num5));
        assertEquals(R.drawable.view_lottoball_bonus, background(second, R.id.num6));
        assertEquals(R.drawable.view_lottoball_match, background(fourth, R.id.num4));
        assertEquals(R.drawable.view_lottoball_blank, background(fourth, R.id.num5));
    }

    @Test
    public void withoutEntriesShowsTheNotEnteredPanel() throws Exception {
        draw(1151, "20260307", 1, 2, 3, 4, 5, 6, 7);
        LtprView view = openWinningCheckOffline();
        assertEquals(View.VISIBLE, view.findViewById(R.id.layNotEntered).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.layLottoWin).getVisibility());
    }

    @Test
    public void roundNotDrawnYetSaysSo() throws Exception {
        draw(1151, "20260307", 1, 2, 3, 4, 5, 6, 7);
        // Entered for 1152, one past the last stored draw, so it cannot be ranked yet.
        entry(1152, 1, 1, 2, 1, 2, 3, 4, 5, 6);
        LtprView view = openWinningCheckOffline();
        assertEquals(View.VISIBLE, view.findViewById(R.id.txtTransWinMsg).getVisibility());
        assertTrue(text(view, R.id.txtTransWinMsg).startsWith("제 1152 회는 아직 추첨되지 않았습니다."));
        assertEquals("", rank(view, 0));
    }
}
