/*
 * Runs the app's main lotto screen. It shows the newest winning draw held in LottoDatabase and
 * downloads newer draws with AsyncTasks, which store each row and then redraw the balls. It also
 * hosts a native ad, a top menu dialog with push-topic settings and bulk deletes, and buttons that
 * open the other screens. State is shared through the "myPref" SharedPreferences file:
 * OtherActivityRun is set to 1 just before another screen starts, and onResume reads it to switch
 * the ad layout. SyncStart and SyncStartWin ask onResume for one background reload, and each push
 * flag stores 1 for subscribed and 2 for unsubscribed.
 */
package com.garrirex.lottoalim;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.messaging.FirebaseMessaging;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store is opened in onCreate before any click, dialog button or task can reach it. Every
 * reader (bindLottoNumbers, both tasks, onNewIntent) depends on that order.
 */
public class LtprMain extends Activity {
	/**
	 * Opened in onCreate and shared by the UI thread and the tasks' doInBackground, which reads
	 * the latest tr version from it.
	 */
	private LottoDatabase store;
    /**
     * Built once in onCreate. Each menu selection creates a fresh dialog from it, so the title,
     * message and buttons are set up only once.
     */
    private AlertDialog.Builder qrDeleteBuilder;
    private AlertDialog.Builder genDeleteBuilder;
    /**
     * Held so the menu button can refuse to open a second menu while one is showing, and so the
     * menu's own items can dismiss it.
     */
    private AlertDialog menuDialog;
	/**
	 * The "loading" status text. Each task's onPreExecute makes it visible, and onPostExecute
	 * hides it again.
	 */
	private TextView transWinText;
	/**
	 * True only during the 2000 ms after a first back press. A second press in that window lets
	 * the activity finish.
	 */
	private boolean exitPending;
	private final Handler handler = new Handler();
	/**
	 * Posted with a delay by onBackPressed, so the first back press expires on its own without a
	 * timer field.
	 */
	private final Runnable clearExitFlag = new Runnable() {
		@Override public void run() { exitPending = false; }
	};
	/**
	 * SystemClock.elapsedRealtime() of the last refresh click that was accepted. It starts at 0,
	 * so the first click passes the 1300 ms debounce.
	 */
	private long lastRefreshTime;

	/**
	 * Reads the latest winning text, which holds fields separated by 'm': round, yyyyMMdd date,
	 * six numbers and the bonus. For example "1000m20220129m2m8m19m22m32m42m39" shows round 1000,
	 * date 2022.1.29 and balls 2 8 19 22 32 42 with bonus 39. If there is no 'm', fixed
	 * placeholder values are shown instead.
	 */
	private void bindLottoNumbers() {
		TextView txtLottoSeq = findViewById(R.id.txtLottoSeq);
		TextView txtLottoDate = findViewById(R.id.txtLottoDate);
		Button btnNumber1 = findViewById(R.id.btnN1);
		Button btnNumber2 = findViewById(R.id.btnN2);
		Button btnNumber3 = findViewById(R.id.btnN3);
		Button btnNumber4 = findViewById(R.id.btnN4);
		Button btnNumber5 = findViewById(R.id.btnN5);
		Button btnNumber6 = findViewById(R.id.btnN6);
		Button btnNumberBonus = findViewById(R.id.btnB1);

		String winningText = store.getLatestWinningText();
		if (winningText.contains("m")) {
			// The "[m]+" pattern treats a run of several m characters as one separator, so doubled
			// separators give no empty fields.
			String[] containerTxts = winningText.split ("[m]+");
			txtLottoSeq.setText(containerTxts[0]);
			// The date field needs at least six characters. "20220129" splits into "2022", "01"
			// and "29".
			String y = containerTxts[1].substring(0,4);
			String m = containerTxts[1].substring(4,6);
			String d = containerTxts[1].substring(6);
			// Integer.parseInt drops leading zeros, so "01" becomes "1" and the date reads
			// 2022.1.29.
			String ld = y + "." + String.valueOf(Integer.parseInt(m))+ "." + String.valueOf(Integer.parseInt(d));
			txtLottoDate.setText(ld);
			btnNumber1.setText(containerTxts[2]);
			btnNumber2.setText(containerTxts[3]);
			btnNumber3.setText(containerTxts[4]);
			btnNumber4.setText(containerTxts[5]);
			btnNumber5.setText(containerTxts[6]);
			btnNumber6.setText(containerTxts[7]);
			btnNumberBonus.setText(containerTxts[8]);
		} else {
			txtLottoSeq.setText("000");
			txtLottoDate.setText("0000.00.00");
			btnNumber1.setText("1");
			btnNumber2.setText("12");
			btnNumber3.setText("23");
			btnNumber4.setText("34");
			btnNumber5.setText("41");
			btnNumber6.setText("42");
			btnNumberBonus.setText("7");
		}
		// The colour is chosen from the text the button now shows, so both branches above get the
		// same treatment. Each field must therefore parse as an int.
		setBallBackground(btnNumber1, Integer.parseInt(btnNumber1.getText().toString()));
		setBallBackground(btnNumber2, Integer.parseInt(btnNumber2.getText().toString()));
		setBallBackground(btnNumber3, Integer.parseInt(btnNumber3.getText().toString()));
		setBallBackground(btnNumber4, Integer.parseInt(btnNumber4.getText().toString()));
		setBallBackground(btnNumber5, Integer.parseInt(btnNumber5.getText().toString()));
		setBallBackground(btnNumber6, Integer.parseInt(btnNumber6.getText().toString()));
		setBallBackground(btnNumberBonus, Integer.parseInt(btnNumberBonus.getText().toString()));
	}

	/**
	 * Fills a freshly inflated NativeAdView. It registers each asset view, fills or hides it
	 * depending on whether the ad supplies that asset, and calls setNativeAd last, so the ad is
	 * bound only after all its views are in place.
	 */
	private void populateNativeAd(NativeAd nativeAd, NativeAdView nativeAdView) {
		MediaView mediaView = nativeAdView.findViewById(R.id.ad_media);
		nativeAdView.setMediaView(mediaView);
		// Images that the MediaView adds as children get adjustViewBounds, so they scale while
		// keeping their aspect ratio instead of stretching to the frame.
		mediaView.setOnHierarchyChangeListener( new android.view.ViewGroup.OnHierarchyChangeListener()
		{
			public void onChildViewAdded(View parent, View child)
			{
				if (child instanceof android.widget.ImageView) {
					android.widget.ImageView imageView = (android.widget.ImageView) child;
					imageView.setAdjustViewBounds(true);

				}
			}
			public void onChildViewRemoved(View parent, View child) { }
		});

		nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
		nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
		nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
		nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
		nativeAdView.setPriceView(nativeAdView.findViewById(R.id.ad_price));
		nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
		// Zero-width spaces between characters let long text wrap anywhere
		String headline = nativeAd.getHeadline().replaceAll(".(?!$)", "$0\u200B");
		((TextView) nativeAdView.getHeadlineView()).setText(headline);
		((TextView)nativeAdView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);
		nativeAdView.getMediaView().setMediaContent(nativeAd.getMediaContent());

		// A missing body uses INVISIBLE rather than GONE, so the empty line still takes up space
		// and the layout does not shift.
		if (nativeAd.getBody() == null) {
			nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
		} else {
			nativeAdView.getBodyView().setVisibility(View.VISIBLE);
			((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
			String body = nativeAd.getBody().replaceAll(".(?!$)", "$0\u200B");
			((TextView) nativeAdView.getBodyView()).setText(body);
			((TextView) nativeAdView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
		}

		// A missing call-to-action is handled the same way: hidden, but still taking up space.
		if (nativeAd.getCallToAction() == null) {
			nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
		} else {
			nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
			((TextView) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
		}

		// Narrow media with an icon available: show the icon instead of the media view
		MediaContent mediaContent = nativeAd.getMediaContent();
		// Media shown and icon gone are the defaults. Only the video case below reverses them.
		mediaView.setVisibility(View.VISIBLE);
		nativeAdView.getIconView().setVisibility(View.GONE);
		if ((mediaContent.hasVideoContent()) && (nativeAd.getIcon() != null)) {
			// Portrait video is swapped for the icon. A 9:16 video has an aspect ratio of 0.5625,
			// which is below 0.8, so the icon shows; a 16:9 video (1.78) keeps the media view.
			// Image-only ads always keep the media view.
			if (mediaContent.getAspectRatio() < 0.8) {
				mediaView.setVisibility(View.GONE);
				((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
				nativeAdView.getIconView().setVisibility(View.VISIBLE);
			}
		}

		// The price and star rating are registered above but never shown.
		nativeAdView.getPriceView().setVisibility(View.GONE);
		nativeAdView.getStarRatingView().setVisibility(View.GONE);
		nativeAdView.setNativeAd(nativeAd);
	}

	/**
	 * Shows a push message when the intent carries a non-null "msg" string extra, and returns
	 * silently otherwise. It is called from onCreate for the launch intent and from onNewIntent
	 * for later ones. Closing the dialog shows a toast.
	 */
	private void showAlarmDialog(Intent _intent) {
		if (_intent == null) return;
		if (!_intent.hasExtra("msg")) return;
		String msgdata = _intent.getStringExtra("msg");
		if (msgdata == null) return;
		LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService( LAYOUT_INFLATER_SERVICE );
		View dlgLayout = inflater.inflate(R.layout.gnwd_alarm_dialog, findViewById(R.id.layout_alarm_root));
		TextView titledata = dlgLayout.findViewById(R.id.titledata);
		titledata.setText(msgdata);
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(LtprMain.this);
		dlgBuilder.setIcon(R.drawable.pushtop_blue);          // 제목 앞에 아이콘
		dlgBuilder.setTitle("새소식");                   // 제목이름
		dlgBuilder.setView(dlgLayout);                   // LayoutInflater를 통해 xml 인플레이션
		dlgBuilder.setNegativeButton("닫기", new DialogInterface.OnClickListener()   // 버튼2
		{
			public void onClick(DialogInterface dialog, int which)
			{
				AppUtils.showCenterToast(getApplicationContext(), "행운이 가득한 하루 되세요~");
			}
		});
		dlgBuilder.create().show();
	}

	/**
	 * Requests one native ad. When it arrives, the ad is inflated into ad_unified_main and placed
	 * as the only child of AdsHolder. It is called from onCreate when consent is already stored,
	 * or from the consent dialog's "next" button.
	 */
	private void loadNativeAd(){
		AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000");
		builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
			@Override
			public void onNativeAdLoaded(NativeAd unifiedNativeAd ) {
				// isDestroyed only exists from API 17. An ad that arrives after destruction gets
				// the same destroy() call onDestroy makes and is not attached.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) if(isDestroyed()) { unifiedNativeAd.destroy(); return;}
				// The held ad gets destroy() before it is replaced, so only the newest one is kept.
				if (nativeAd != null) nativeAd.destroy();
				nativeAd = unifiedNativeAd ;
				FrameLayout frameLayout = findViewById(R.id.AdsHolder);
				// Inflated with no parent. The view is attached to the holder only after
				// populateNativeAd has filled it.
				NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_main, null);
				populateNativeAd(unifiedNativeAd , adView);
				// Clearing the holder first leaves exactly one ad view in it, even after several
				// loads.
				frameLayout.removeAllViews();
				frameLayout.addView(adView);
			}
		});

		// Video ads start muted.
		VideoOptions videoOptions = new VideoOptions.Builder()
				.setStartMuted(true).build();

		NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
		builder.withNativeAdOptions(adOptions);

		// The failure callback does nothing, so a failed load leaves AdsHolder as it was.
		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
			}
		}).build();

		adLoader.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Maps a ball number to one of six backgrounds in bands of ten: 1-10, 11-20, 21-30, 31-40,
	 * then 41-45. For example, 23 gets lottoball3. Anything outside 1-45, such as 0 or 46, gets
	 * lottoball6.
	 */
	private void setBallBackground(Button _btnball, int _number)
	{
		if (_number >= 1 && _number <= 10)
			_btnball.setBackgroundResource(R.drawable.circle_button_lottoball1);
		else if (_number >= 11 && _number <= 20)
			_btnball.setBackgroundResource(R.drawable.circle_button_lottoball2);
		else if (_number >= 21 && _number <= 30)
			_btnball.setBackgroundResource(R.drawable.circle_button_lottoball3);
		else if (_number >= 31 && _number <= 40)
			_btnball.setBackgroundResource(R.drawable.circle_button_lottoball4);
		else if (_number >= 41 && _number <= 45)
			_btnball.setBackgroundResource(R.drawable.circle_button_lottoball5);
		else
			_btnball.setBackgroundResource(R.drawable.circle_button_lottoball6);
	}

	/**
	 * Marks that another screen is being opened. onResume sees the 1 on return, switches to the
	 * large ad layout and resets the flag. commit() writes synchronously, so the flag is stored
	 * before startActivity runs.
	 */
	private void markOtherActivityRun() {
		SharedPreferences sharedPref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("OtherActivityRun", 1);
		editor.commit();
	}

	/**
	 * The ad currently on screen. It is destroyed when replaced by a newer ad, and in onDestroy.
	 */
	private NativeAd nativeAd;

	/**
	 * The user-triggered download. It disables the refresh button for the whole request and always
	 * ends with a toast, either success or failure.
	 */
	private class RefreshWinTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... args) {
			HttpJsonClient jsonClient = new HttpJsonClient();
			String latestTr = store.getLatestTrVersion();
			String url = getSharedPreferences("myPref", Context.MODE_PRIVATE).getString("winServerUrl", "https://lottoservice.example") + "/calgrp/lottoalimwin.php";
			HashMap<String, String> params = new HashMap<>();
			params.put("tr", latestTr);
			return jsonClient.request(url, "GET", params);
		}

		@Override
        protected void onPostExecute(JSONObject json) {
            // A null response or a JSONException skips the update and shows the failure toast. The
            // re-enabled button and the hidden status text still run in every case.
            String toast = "자료 요청 중에 장애가 발생하였습니다. 다시 시도해 보세요.";
            if (json != null) {
				try {
					// Each array entry is passed to upsertWinning in order. A JSONException
					// part-way through leaves the earlier entries stored but skips the redraw, and
					// the toast stays the failure message.
					JSONArray results = json.getJSONArray("lottoalimwin");
					for (int i = 0; i < results.length(); i++) {
						JSONObject winning = results.getJSONObject(i);
						int seq = winning.getInt("lotseq");
						String date = winning.getString("lotdate");
						int n1 = winning.getInt("n1");
						int n2 = winning.getInt("n2");
						int n3 = winning.getInt("n3");
						int n4 = winning.getInt("n4");
						int n5 = winning.getInt("n5");
						int n6 = winning.getInt("n6");
						int b1 = winning.getInt("b1");
						String trVersion = winning.getString("trver");
						store.upsertWinning(seq, n1, n2, n3, n4, n5, n6, b1, date, trVersion);
					}
					bindLottoNumbers();
					// The success text is set only after every row has been stored and the balls
					// redrawn.
					toast = "당첨번호 받기가 완료 되었습니다.";
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			AppUtils.showCenterToast(getApplicationContext(), toast);
			Button btnRefesh = findViewById(R.id.btnRefesh);
			// Re-enabling here, and disabling in onPreExecute, means only one refresh task runs at
			// a time.
			btnRefesh.setEnabled(true);
			btnRefesh.invalidate();
			findViewById(R.id.txtTransWin).setVisibility(View.GONE);
        }

		@Override
		protected void onPreExecute() {
			Button btnRefesh = findViewById(R.id.btnRefesh);
			btnRefesh.setEnabled(false);
			btnRefesh.invalidate();
			transWinText =  findViewById(R.id.txtTransWin);
			transWinText.setVisibility(View.VISIBLE);
			transWinText.invalidate();
			super.onPreExecute();
		}
	}

	/**
	 * A silent version of RefreshWinTask. It sends the same request and stores results the same
	 * way, but shows no toast and does not touch the refresh button. It runs after first consent
	 * and when onResume finds a sync flag set.
	 */
	private class LoadWinTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... args) {
			HttpJsonClient jsonClient = new HttpJsonClient();
			String latestTr = store.getLatestTrVersion();
			String url = getSharedPreferences("myPref", Context.MODE_PRIVATE).getString("winServerUrl", "https://lottoservice.example") + "/calgrp/lottoalimwin.php";
			HashMap<String, String> params = new HashMap<>();
			params.put("tr", latestTr);
			return jsonClient.request(url, "GET", params);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			// A null response stores nothing, and only the status text is hidden.
			if (json != null) {
				try {
					JSONArray results = json.getJSONArray("lottoalimwin");
					for (int i = 0; i < results.length(); i++) {
						JSONObject winning = results.getJSONObject(i);
						int seq = winning.getInt("lotseq");
						String date = winning.getString("lotdate");
						int n1 = winning.getInt("n1");
						int n2 = winning.getInt("n2");
						int n3 = winning.getInt("n3");
						int n4 = winning.getInt("n4");
						int n5 = winning.getInt("n5");
						int n6 = winning.getInt("n6");
						int b1 = winning.getInt("b1");
						String trVersion = winning.getString("trver");
						store.upsertWinning(seq, n1, n2, n3, n4, n5, n6, b1, date, trVersion);
					}
					bindLottoNumbers();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			findViewById(R.id.txtTransWin).setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			transWinText =  findViewById(R.id.txtTransWin);
			transWinText.setVisibility(View.VISIBLE);
			transWinText.invalidate();
			super.onPreExecute();
		}
	}

	@Override
	public void onBackPressed() {
		if (exitPending) {
			super.onBackPressed();
			return;
		}
		exitPending = true;
		AppUtils.showCenterToast(getApplicationContext(), "뒤로 버튼을 한번 더\n누르시면 종료됩니다.");
		handler.postDelayed(clearExitFlag, 2000);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ltpr_main);
		MobileAds.initialize(this);
		SharedPreferences sharedPref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
        // Cleared at start so that a 1 left by an earlier run cannot switch the ad layout on this
        // launch's first onResume.
        editor.putInt("OtherActivityRun", 0);
		editor.commit();
		int agreementState = sharedPref.getInt("AppGrantAgree", 0);
		// Without stored consent, a dialog that cannot be cancelled offers "next" or quit. Only
		// "next" stores AppGrantAgree=1, loads the ad and starts the first silent download. When
		// consent is already stored, only the ad is requested here.
		if (agreementState  == 0) {
			LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService( LAYOUT_INFLATER_SERVICE );
			View dlgLayout = inflater.inflate(R.layout.gnwd_grantinfo_dialog, findViewById(R.id.layout_root));
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(LtprMain.this);
			dlgBuilder.setIcon(R.drawable.pushtop_blue);          // 제목 앞에 아이콘
			dlgBuilder.setTitle("로또알림 접근권한");             // 제목이름
			dlgBuilder.setView(dlgLayout);                   // LayoutInflater를 통해 xml 인플레이션
			dlgBuilder.setPositiveButton("다음", new DialogInterface.OnClickListener()   // OK 버튼 생성
			{
				public void onClick(DialogInterface dialog, int which)
				{
					SharedPreferences sharedPref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putInt("AppGrantAgree", 1);
					editor.commit();
					// The button runs after onCreate has returned, so the store opened below is
					// ready by then.
					loadNativeAd();
					new LoadWinTask().execute();
				}
			});
			dlgBuilder.setNegativeButton("앱 종료", new DialogInterface.OnClickListener()   // 버튼2
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// The toast uses the application context because the activity is finishing.
					finish();
					Toast msg = Toast.makeText(getApplicationContext(),
							"앱을 종료 하였습니다.", Toast.LENGTH_SHORT);
					msg.setGravity(Gravity.CENTER, 0, 0);
					msg.show();
				}
			});
			AlertDialog dlg = dlgBuilder.create();
			dlg.setCancelable(false);
			dlg.show();
		} else {
			loadNativeAd();
		}

		// Must be opened before bindLottoNumbers further down, and before any delete button or
		// task can query it.
		store = new LottoDatabase(LtprMain.this);
		store.open();
		qrDeleteBuilder = new AlertDialog.Builder(LtprMain.this);
		qrDeleteBuilder.setTitle("QR/직접입력 삭제");
		qrDeleteBuilder.setMessage("큐알(QR)입력,직접입력 자료를 모두 삭제 하시겠습니까?\n\n삭제된 자료는 복구되지 않습니다.");
		qrDeleteBuilder.setIcon(android.R.drawable.ic_menu_delete);
		qrDeleteBuilder.setPositiveButton("예", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Kind code 1 is passed for the QR and manual-entry delete, and kind 3 for the
			// generated-numbers delete below.
			store.deleteNumbersByKind(1);
			AppUtils.showCenterToast(getApplicationContext(), "QR/직접입력 자료가 삭제 되었습니다.");
			}
		});
		qrDeleteBuilder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Toast msg = Toast.makeText(getApplicationContext(),
						"삭제가 취소 되었습니다.", Toast.LENGTH_SHORT);
					msg.setGravity(Gravity.CENTER, 0, 0);
						msg.show();
			}
		});
        genDeleteBuilder = new AlertDialog.Builder(LtprMain.this);
		genDeleteBuilder.setTitle("번호생성 삭제");
		genDeleteBuilder.setMessage("번호생성 자료를 모두 삭제 하시겠습니까?\n\n삭제된 자료는 복구되지 않습니다.");
		genDeleteBuilder.setIcon(android.R.drawable.ic_menu_delete);
		genDeleteBuilder.setPositiveButton("예", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			store.deleteNumbersByKind(3);
			AppUtils.showCenterToast(getApplicationContext(), "번호생성 자료가 삭제 되었습니다.");
				}
		});
		genDeleteBuilder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Toast msg = Toast.makeText(getApplicationContext(), "삭제가 취소 되었습니다.", Toast.LENGTH_SHORT);
					msg.setGravity(Gravity.CENTER, 0, 0);
						msg.show();
			}
		});
		TextView txtTitle = findViewById(R.id.txtAppTitle);
		txtTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// btnMenu is assigned a few lines below. A tap can only arrive after onCreate
				// returns, by which time the field is set.
				btnMenu.performClick();
			}
		});
		btnMenu = findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores a tap while the menu is already showing, so dialogs cannot stack.
				if (menuDialog != null && menuDialog.isShowing()) return;
				LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService( LAYOUT_INFLATER_SERVICE );
				View dlgLayout = inflater.inflate(R.layout.gnwd_menu_dialog, findViewById(R.id.layout_root));
				TextView closelabelview = dlgLayout.findViewById(R.id.txtClose);
				closelabelview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // menuDialog is assigned before show(), so every item listener in this
                        // dialog can dismiss it.
                        menuDialog.dismiss();
                    }
                });
				TextView menuAlarm = dlgLayout.findViewById(R.id.txtAlarmSetting);
				menuAlarm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						menuDialog.dismiss();
						LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService( LAYOUT_INFLATER_SERVICE );
						View dlgLayout = inflater.inflate(R.layout.gnwd_setting_dialog, findViewById(R.id.layout_setting_root));
						final RadioGroup radioGroupNew = dlgLayout.findViewById(R.id.radioGroupNew);
						final RadioGroup radioGroupWin = dlgLayout.findViewById(R.id.radioGroupWin);
						SharedPreferences sharedPref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
						// A missing key counts as 1, so the first radio button (allow) is checked
						// by default. Any other stored value checks the second one.
						int pushNoti = sharedPref.getInt("PushEnabledNoti", 1);
						if (pushNoti == 1) ((RadioButton) radioGroupNew.getChildAt(0)).setChecked(true);
						else ((RadioButton) radioGroupNew.getChildAt(1)).setChecked(true);
						int pushWin = sharedPref.getInt("PushEnabledWin", 1);
						if (pushWin == 1) ((RadioButton) radioGroupWin.getChildAt(0)).setChecked(true);
						else ((RadioButton) radioGroupWin.getChildAt(1)).setChecked(true);
						AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(LtprMain.this);
						dlgBuilder.setIcon(R.drawable.pushtop_blue);          // 제목 앞에 아이콘
						dlgBuilder.setTitle("로또알림 설정");                   // 제목이름
						dlgBuilder.setView(dlgLayout);                   // LayoutInflater를 통해 xml 인플레이션
						dlgBuilder.setPositiveButton("적용", new DialogInterface.OnClickListener()   // OK 버튼 생성
						{
							public void onClick(DialogInterface dialog, int which)
							{
								SharedPreferences sharedPref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedPref.edit();
								// The position of the checked button decides the setting. Index 0
								// subscribes to the topic and stores 1, and any other index
								// unsubscribes and stores 2.
								int selectedId = radioGroupNew.getCheckedRadioButtonId();
								RadioButton radioButton = radioGroupNew.findViewById(selectedId);
								int idx = radioGroupNew.indexOfChild(radioButton);
								FirebaseMessaging pushAgent = FirebaseMessaging.getInstance();
								if (idx == 0) { pushAgent.subscribeToTopic("lottoalimnoti");editor.putInt("PushEnabledNoti", 1); }
								else { pushAgent.unsubscribeFromTopic("lottoalimnoti");editor.putInt("PushEnabledNoti", 2); }
								selectedId = radioGroupWin.getCheckedRadioButtonId();
								radioButton = radioGroupWin.findViewById(selectedId);
								int winIdx = radioGroupWin.indexOfChild(radioButton);
								if (winIdx == 0) { FirebaseMessaging.getInstance().subscribeToTopic("lottoalimwin");editor.putInt("PushEnabledWin", 1); }
								else { FirebaseMessaging.getInstance().unsubscribeFromTopic("lottoalimwin");editor.putInt("PushEnabledWin", 2); }
								// Three outcomes: both allowed, both blocked, or exactly one
								// allowed.
								String trmsg = "";
								if (winIdx == 0 && idx == 0) trmsg = "새소식, 당첨결과 알림이 모두 허용 되었습니다.";
								else if (winIdx != 0 && idx != 0) trmsg = "알림이 모두 차단 되었습니다.";
								else trmsg = "알림이 일부 허용 되었습니다.";
								// One commit saves both flags together, after both topic calls
								// have been made.
								editor.commit();
								AppUtils.showCenterToast(getApplicationContext(), trmsg);
							}
						});
						dlgBuilder.setNegativeButton("닫기", new DialogInterface.OnClickListener()   // 버튼2
						{
							public void onClick(DialogInterface dialog, int which)
							{
								Toast msg = Toast.makeText(getApplicationContext(), "취소 되었습니다.", Toast.LENGTH_SHORT);
								msg.setGravity(Gravity.CENTER, 0, 0);
								msg.show();
							}
						});
						AlertDialog dlg = dlgBuilder.create();
						dlg.setCanceledOnTouchOutside(false);
						// Requested before show(), because window features cannot change once the
						// dialog content has been created.
						dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
						WindowManager.LayoutParams wmlp = dlg.getWindow().getAttributes();
						// Places the settings dialog at the top of the screen, as the menu does.
						wmlp.gravity = Gravity.TOP;
						dlg.show();
					}
				});
				TextView menuQrDelete = dlgLayout.findViewById(R.id.txtQRDataDelete);
				menuQrDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						menuDialog.dismiss();
						qrDeleteBuilder.create().show();
					}
				});
				TextView menuGenDelete = dlgLayout.findViewById(R.id.txtGenDataDelete);
				menuGenDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						menuDialog.dismiss();
						genDeleteBuilder.create().show();
					}
				});
				TextView menuWin = dlgLayout.findViewById(R.id.txtLottoWin);
				menuWin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						menuDialog.dismiss();
						try {
							markOtherActivityRun();
							Intent intent = new Intent(LtprMain.this, LtprListWin.class);
							startActivity(intent);
						} catch (ActivityNotFoundException e) { }
					}
				});
				TextView menuPrivacy = dlgLayout.findViewById(R.id.txtPrivacy);
				menuPrivacy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						menuDialog.dismiss();
						// The page address and title are stored in myPref right before LtprWeb is
						// started, instead of being sent as intent extras.
						SharedPreferences sharedPref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPref.edit();
						editor.putString("goWebUrl", "https://lottoservice.example/policy/lottoalim.php");
						editor.putString("goWebTitle", "개인정보처리방침");
						editor.commit();
						try {
							markOtherActivityRun();
							Intent intent = new Intent(LtprMain.this, LtprWeb.class);
							startActivity(intent);
						} catch (ActivityNotFoundException e) { }
					}
				});
				AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(LtprMain.this);
				dlgBuilder.setIcon(R.drawable.menu);
				dlgBuilder.setView(dlgLayout);                   // LayoutInflater를 통해 xml 인플레이션
				menuDialog = dlgBuilder.create();
				// The title bar is removed and the menu is pinned to the top, following the same
				// order as the settings dialog.
				menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				WindowManager.LayoutParams wmlp = menuDialog.getWindow().getAttributes();
				wmlp.gravity = Gravity.TOP;
				menuDialog.show();
			}
		});
		Button btnRefresh = findViewById(R.id.btnRefesh);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Debounces taps to one every 1300 ms. If a tap at 10.0 s is accepted, one at 11.0
				// s is ignored and one at 11.4 s is accepted. Ignored taps do not move the
				// timestamp.
				if (SystemClock.elapsedRealtime() - lastRefreshTime < 1300) return;
				lastRefreshTime = SystemClock.elapsedRealtime();
				new RefreshWinTask().execute();
			}
		});

        Button btnRegs = findViewById(R.id.btnLottoReg);
        btnRegs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
					// Each screen button marks the flag before starting its activity, so returning
					// here shows the large ad. A missing activity is ignored.
					markOtherActivityRun();
                    Intent intent = new Intent(LtprMain.this, LtprReg.class);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) { }
            }
        });
		Button btnWin = findViewById(R.id.btnLottoWin);
		btnWin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					markOtherActivityRun();
					Intent intent = new Intent(LtprMain.this, LtprView.class);
					startActivity(intent);
				} catch (ActivityNotFoundException e) { }
			}
		});
        Button btnLists = findViewById(R.id.btnLottoList);
        btnLists.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
					markOtherActivityRun();
                    Intent intent = new Intent(LtprMain.this, LtprList.class);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) { }
            }
        });
		Button btnGen = findViewById(R.id.btnLottoGen);
		btnGen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					markOtherActivityRun();
					Intent intent = new Intent(LtprMain.this, LtprGen.class);
					startActivity(intent);
				} catch (ActivityNotFoundException e) { }
			}
		});

        // Draws the stored draw now that the store is open. Until a download finishes, this may be
        // the placeholder set.
        bindLottoNumbers();
		SharedPreferences pushPref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
		// Topic state is re-applied on every launch. Stored 0 (never set) or 1 subscribes and
		// writes 1, stored 2 unsubscribes, and values above 2 change nothing. On a fresh install
		// both topics end up subscribed.
		int pushWin = pushPref.getInt("PushEnabledWin", 0);
		if (pushWin < 2) {
			FirebaseMessaging.getInstance().subscribeToTopic("lottoalimwin");
			SharedPreferences.Editor pushEditor = pushPref.edit();
			pushEditor.putInt("PushEnabledWin", 1);
			pushEditor.commit();
		} else if (pushWin == 2) FirebaseMessaging.getInstance().unsubscribeFromTopic("lottoalimwin");
		int pushNoti = pushPref.getInt("PushEnabledNoti", 0);
		if (pushNoti < 2) {
			FirebaseMessaging.getInstance().subscribeToTopic("lottoalimnoti");
			SharedPreferences.Editor pushEditor = pushPref.edit();
			pushEditor.putInt("PushEnabledNoti", 1);
			pushEditor.commit();
		} else if (pushNoti == 2) FirebaseMessaging.getInstance().unsubscribeFromTopic("lottoalimnoti");
		SharedPreferences.Editor popupEditor = pushPref.edit();
		// ListPopupCnt is reset to 0 on every launch.
		popupEditor.putInt("ListPopupCnt", 0);
		popupEditor.commit();
		// A launch from a push message carrying "msg" opens the message dialog straight away.
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("msg")) {
				String msgTxt = intent.getStringExtra("msg");
				if (msgTxt != null) showAlarmDialog(intent);
			}
		}
    }

    @Override
    protected void onDestroy() {
		// Releases the current ad before the activity is destroyed.
		if (nativeAd != null) nativeAd.destroy();
        super.onDestroy();
    }

	@Override
	protected void onNewIntent(Intent intent)
	{
		// Stored so that getIntent() returns the newest intent rather than the launch one.
		setIntent(intent);
		SharedPreferences sharedPref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		// An empty draw table sets SyncStart=1. onResume, which follows onNewIntent, then starts
		// the silent download.
		int winCnt = store.countWinnings();
		if (winCnt == 0) editor.putInt("SyncStart", 1);
		else editor.putInt("SyncStart", 0);
		editor.commit();
		showAlarmDialog(intent);
		super.onNewIntent(intent);
		// Wipes the intent after it has been handled. It is also what getIntent() now returns, so
		// later reads find no "msg" and the message is not shown again.
		intent.replaceExtras(new Bundle());
		intent.setAction("");
		intent.setData(null);
		intent.setFlags(0);
	}

    @Override
    protected void onPause () {
        super.onPause();
		LinearLayout adsmallcon = findViewById(R.id.layBottom);
		ViewGroup.LayoutParams optparam = adsmallcon.getLayoutParams();
		optparam.height =
				(int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP,
						80,
						getResources().getDisplayMetrics());
		adsmallcon.setLayoutParams(optparam);
		adsmallcon.setVisibility(View.VISIBLE);
		FrameLayout adbigcon = findViewById(R.id.AdsHolder);
		adbigcon.setVisibility(View.GONE);
    }
    @Override
    protected void onResume () {
        super.onResume();
		SharedPreferences sharedPref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
		int nowsyncstart = sharedPref.getInt("SyncStart", 0);
		int nowsyncstartwin = sharedPref.getInt("SyncStartWin", 0);
		int nowotherrun = sharedPref.getInt("OtherActivityRun", 0);
		if (nowotherrun == 1) {
			LinearLayout adsmallcon = findViewById(R.id.layBottom);
			ViewGroup.LayoutParams optparam = adsmallcon.getLayoutParams();
			optparam.height =
					(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP,
							1,
							getResources().getDisplayMetrics());
			adsmallcon.setLayoutParams(optparam);
			adsmallcon.setVisibility(View.INVISIBLE);
			FrameLayout adbigcon = findViewById(R.id.AdsHolder);
			adbigcon.setVisibility(View.VISIBLE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putInt("OtherActivityRun", 0);
			editor.commit();
		}
		if ((nowsyncstart == 1) || (nowsyncstartwin == 1)) {
			new LoadWinTask().execute();
		}
		// Both sync flags are cleared whether or not a download started, so each flag triggers at
		// most one load.
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("SyncStart", 0);
		editor.putInt("SyncStartWin", 0);
		editor.commit();
	}
    @Override
    protected void onStop () {
        super.onStop();
		LinearLayout adsmallcon = findViewById(R.id.layBottom);
		ViewGroup.LayoutParams optparam = adsmallcon.getLayoutParams();
		optparam.height =
				(int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP,
						80,
						getResources().getDisplayMetrics());
		adsmallcon.setLayoutParams(optparam);
		adsmallcon.setVisibility(View.VISIBLE);
		FrameLayout adbigcon = findViewById(R.id.AdsHolder);
		adbigcon.setVisibility(View.GONE);
    }
    /**
     * Assigned in onCreate before the title's click forwarding can use it.
     */
    private Button btnMenu;
}
