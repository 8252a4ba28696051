/*
 * Runs the app from its launcher intent with the first-run agreement already stored. The splash
 * screen must finish and hand over to LtprMain. That screen, built from the handed-over intent,
 * must show the newer of the two seeded draws.
 */
package com.garrirex.lottoalim;

import static com.garrirex.lottoalim.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensMainShowingTheLatestDraw() throws Exception {
        draw(1150, "20261205", 6, 13, 20, 27, 34, 40, 2);
        draw(1151, "20261212", 5, 12, 19, 31, 36, 44, 23);
        myPref().edit().putInt("AppGrantAgree", 1).commit();
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // waitFor keeps pumping the main looper until the splash has finished.
        waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LtprMain.class.getName(), next.getComponent().getClassName());

        LtprMain main = Robolectric.buildActivity(LtprMain.class, next).setup().get();
        assertEquals("1151", text(main, R.id.txtLottoSeq));
        // Date 20261212 is expected as 2026.12.12.
        assertEquals("2026.12.12", text(main, R.id.txtLottoDate));
        assertEquals("5", text(main, R.id.btnN1));
        assertEquals("44", text(main, R.id.btnN6));
        assertEquals("23", text(main, R.id.btnB1));
        assertEquals(R.drawable.circle_button_lottoball3, shadowOf(main.findViewById(R.id.btnB1).getBackground()).getCreatedFromResId());
    }
}
