/*
 * Robolectric test of the generation screen, reached through LtprMain's generate button. One tap
 * must store five kind-3 rows in a single group, each sorted, distinct and within 1-45. Each game
 * must also appear on its matching ball buttons, with its row revealed and the toast shown. A
 * second tap must take the next group number, and the back button must finish the screen.
 */
package com.garrirex.lottoalim;

import static com.garrirex.lottoalim.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GenTest {
    @Test
    public void tapStoresAndShowsFiveSortedGamesOfKindThree() {
        LtprMain main = start(LtprMain.class);
        main.findViewById(R.id.btnLottoGen).performClick();
        // Built from the intent LtprMain recorded, so the screen starts exactly as the main screen
        // launched it.
        LtprGen gen = Robolectric.buildActivity(LtprGen.class, shadowOf(main).getNextStartedActivity()).setup().get();
        gen.findViewById(R.id.btnGenNumber).performClick();

        Cursor rows = store().queryNumbersByKind(3);
        assertEquals(5, rows.getCount());
        HashSet<Integer> games = new HashSet<>();
        // Reads the current row before moving, so the cursor is expected to sit on its first row
        // already.
        do {
            int grpseq = rows.getInt(rows.getColumnIndexOrThrow("grpseq"));
            games.add(grpseq);
            assertEquals(0, rows.getInt(rows.getColumnIndexOrThrow("lotseq")));
            // Group 1 is the first one handed out on an empty store.
            assertEquals(1, rows.getInt(rows.getColumnIndexOrThrow("lotqrp")));
            String game = "ABCDE".substring(grpseq - 1, grpseq);
            assertEquals(View.VISIBLE, gen.findViewById(gen.getResources().getIdentifier("createdGame" + game, "id", gen.getPackageName())).getVisibility());
            int previous = 0;
            for (int i = 1; i <= 6; i++) {
                int n = rows.getInt(rows.getColumnIndexOrThrow("n" + i));
                // Strictly rising values that start above 0 prove sorted and distinct in a single
                // check; for example, 3, 7, 7 fails at the second 7.
                assertTrue("sorted, different, 1-45", n > previous && n <= 45);
                previous = n;
                assertEquals(String.valueOf(n), text(gen, gen.getResources().getIdentifier("newNum" + game + i, "id", gen.getPackageName())));
            }
        } while (rows.moveToNext());
        // Five distinct grpseq values, one for each of games A to E.
        assertEquals(5, games.size());
        assertEquals("로또번호가 생성 되었습니다.", toastText());

        gen.findViewById(R.id.btnGenNumber).performClick();
        // The two taps used groups 1 and 2, so the next free group is 3.
        assertEquals("a second tap takes the next lotqrp", 3, (int) store().nextQrpSeq(0));
        gen.findViewById(R.id.btnGoBack).performClick();
        assertTrue(gen.isFinishing());
    }
}
