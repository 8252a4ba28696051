package com.garrirex.lottoalim;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

/**
 * Splash screen 을 2초간 보여준 뒤 메인 화면으로 이동한다.
 */
@SuppressWarnings("deprecation")
public class SplashScreenActivity extends Activity
{
    boolean ready = false;

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.splash);

        // Twenty sleeps of 100 ms give the 2 s delay: 20 × 100 = 2000.
        Thread timer = new Thread()
        {
            int cntTime = 0;

            @Override
            public void run ()
            {
                try
                {
                    super.run();

                    // 2초간 대기한다.
                    while(cntTime < 2000)
                    {
                        sleep(100);
                        cntTime += 100;
                    }
                }
                catch (Exception e)
                {
                    System.out.println("EXc=" + e);
                }
                finally
                {
                    //start ActitvityMain
                    try {
                        // This runs inside finally, so the main screen opens and the splash closes
                        // even if the wait is interrupted, unless the user has left the splash
                        // meanwhile. A missing activity is ignored, and finish() still runs.
                        if (!isFinishing()) startActivity(new Intent(SplashScreenActivity.this, LtprMain.class));
                    } catch (ActivityNotFoundException ignored) { }

                    finish();
                }
            }
        };
        timer.start();
    }
}
