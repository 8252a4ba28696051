/*
 * Generates lottery games. Each tap on the generate button shuffles the numbers 1 to 45 and, for
 * each of games A to E, takes the first six and sorts them. It writes them onto that game's six
 * ball buttons, found by resource name, reveals the game's row and stores it through
 * LottoDatabase. The database is opened in onCreate and then used by the click handler.
 */
package com.garrirex.lottoalim;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Number generation screen. Each tap draws five games (A to E) of six different numbers from 1 to
 * 45, shows each game sorted and saves it as kind 3 under one lotqrp with lotseq 0.
 */
public class LtprGen extends Activity {
	private LottoDatabase dbLtpr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ltpr_gen);

		dbLtpr = new LottoDatabase(this);
		dbLtpr.open();

		Button btnClose = findViewById(R.id.btnGoBack);
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button btnGenNumber = findViewById(R.id.btnGenNumber);
		btnGenNumber.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A fresh pool per tap. Taking the first six after a shuffle always yields six
				// distinct numbers.
				ArrayList<Integer> pool = new ArrayList<Integer>();
				for (int n = 1; n <= 45; n++) pool.add(n);
				// Fetched once per tap, so the five games share one lotqrp.
				int nQrpSeq = dbLtpr.nextQrpSeq(0);
				for (int j = 1; j <= 5; j++) {
					String game = "ABCDE".substring(j - 1, j);
					Collections.shuffle(pool);
					// Copied out of the subList view so that sorting it cannot reorder the pool
					// itself.
					ArrayList<Integer> sTmp = new ArrayList<Integer>(pool.subList(0, 6));
					Collections.sort(sTmp);
					// Ball ids follow "newNum<game><column>", as in LtprReg's scanned games.
					for (int i = 1; i <= 6; i++) {
						// getIdentifier returns 0 when no id has that name, so every game letter
						// and column must have a matching id in ltpr_gen.
						int resource_id = getResources().getIdentifier("newNum" + game + i, "id", getPackageName());
						Button ball = findViewById(resource_id);
						ball.setText(String.valueOf(sTmp.get(i - 1)));
						LtprReg.setBallBackground(ball);
					}
					findViewById(getResources().getIdentifier("createdGame" + game, "id", getPackageName())).setVisibility(View.VISIBLE);
					// Stored with round 0, the group shared by this tap, the game index 1-5, kind
					// 3 and then the six sorted numbers.
					dbLtpr.insertNumber(0, nQrpSeq, j, 3, sTmp.get(0), sTmp.get(1), sTmp.get(2), sTmp.get(3), sTmp.get(4), sTmp.get(5), 1, "0", "0");
				}
				AppUtils.showCenterToast(getApplicationContext(), "로또번호가 생성 되었습니다.");
			}
		});
	}
}
