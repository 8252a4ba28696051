/*
 * Lists the lottery winning draws stored in the local database and lets the user fetch newer draws
 * from a server, with a native ad shown above the list. onCreate sets the layout, requests the ad,
 * opens the database, wires the buttons and resets the SyncStart preference. It then ends by
 * clicking the QR button, whose listener highlights that button and calls loadList to query every
 * winning row and bind it through LottoCursorAdapter. Tapping the update text runs
 * WinningFetchTask, which sends the newest stored tr version to the server, upserts each returned
 * draw and reloads the list with the same button click. The cursor and nativeAd fields are
 * replaced as new ones arrive, and whichever is held last is released in onDestroy.
 */
package com.garrirex.lottoalim;

import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LtprListWin extends ListActivity {
	private LottoDatabase dbHelper;
    private Cursor cursor;
    private Button btnViewQr;
    private Button btnViewGen;
    private Button btnViewAll;
    
    private NativeAd nativeAd;
    private TextView txtTransWin;
	private void loadList(int list_kind) {
		// The requested kind is only recorded as the QR button's tag; the query below takes no
		// kind and always returns all winnings.
		btnViewQr.setTag(list_kind);
		// The previous cursor is closed before it is replaced, so only the cursor bound to the
		// current adapter stays open; onDestroy closes that last one.
		if (cursor != null) cursor.close();
		cursor = dbHelper.queryAllWinnings();
		LottoCursorAdapter adapter = new LottoCursorAdapter(this, cursor);
		ListView listView = findViewById(android.R.id.list);
		listView.setAdapter(adapter);
	}
	private void populateAdView(NativeAd nativeAd, NativeAdView adView) {
		// Set the media view.
		MediaView mediaView = adView.findViewById(R.id.ad_media);
		adView.setMediaView(mediaView);

		// Any ImageView the MediaView adds as a child is set to adjust its bounds, so an image
		// scales with its aspect ratio instead of being stretched to the view.
		mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				if (child instanceof ImageView) {
					((ImageView) child).setAdjustViewBounds(true);
				}
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});
		// Set other ad assets.
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setBodyView(adView.findViewById(R.id.ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_app_icon));
		adView.setPriceView(adView.findViewById(R.id.ad_price));
		adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

		// Zero-width spaces let the text wrap at any character.
		String adString = nativeAd.getHeadline().replaceAll(".(?!$)", "$0\u200B");
		((TextView) adView.getHeadlineView()).setText(adString);
		((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);

		adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

		// These assets aren't guaranteed to be in every NativeAd, so it's important to
		// check before trying to display them.
		if (nativeAd.getBody() == null) {
			// INVISIBLE rather than GONE keeps the body's space in the layout when the ad has no
			// body text.
			adView.getBodyView().setVisibility(View.INVISIBLE);
		} else {
			adView.getBodyView().setVisibility(View.VISIBLE);
			((TextView) adView.getBodyView()).setText(nativeAd.getBody());
			// The same zero-width-space insertion as the headline: the pattern matches every
			// character not at the end, so "Hi!" becomes H, ZWSP, i, ZWSP, !. The result
			// overwrites the plain body set on the line before.
			String bodyString = nativeAd.getBody().replaceAll(".(?!$)", "$0\u200B");
			((TextView) adView.getBodyView()).setText(bodyString);
			((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
		}

		if (nativeAd.getCallToAction() == null) {
			adView.getCallToActionView().setVisibility(View.INVISIBLE);
		} else {
			adView.getCallToActionView().setVisibility(View.VISIBLE);
			((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
		}

		MediaContent mediaContent = nativeAd.getMediaContent();
		// Show the media view or main image view
		mediaView.setVisibility(View.VISIBLE);
		// The default is media shown and icon hidden; only the case below swaps them.
		adView.getIconView().setVisibility(View.GONE);

		// Decide which view to use based on the media aspect ratio and display it.
		if (mediaContent.hasVideoContent() && nativeAd.getIcon() != null && mediaContent.getAspectRatio() < 0.80) {
			// Reached only when the ad has video, an icon exists and the media aspect ratio is
			// under 0.80. A tall 0.5625 video qualifies and a square 1.0 does not, so tall videos
			// are replaced by the app icon.
			mediaView.setVisibility(View.GONE);
			((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
			adView.getIconView().setVisibility(View.VISIBLE);
		}

		// Price and star rating are hidden for every ad, whether or not the ad supplies them.
		adView.getPriceView().setVisibility(View.GONE);
		adView.getStarRatingView().setVisibility(View.GONE);

		// setNativeAd comes last, after every asset view has been registered and filled.
		adView.setNativeAd(nativeAd);
	}
	// 광고 표시 관련
	private void requestNativeAd() {
			AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000");
			builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
				@Override
				public void onNativeAdLoaded(NativeAd ad) {
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
						// isDestroyed needs API level 17, hence the version check; an ad arriving
						// after the activity is destroyed goes to ad.destroy() and is never attached.
						if (isDestroyed()) {
							ad.destroy();
							return;
						}
					}
					// You must call destroy on old ads when you are done with them,
					// otherwise you will have a memory leak.
					if (nativeAd != null) {
						nativeAd.destroy();
					}
					// The new ad is kept in the field so the next load or onDestroy can destroy
					// it.
					nativeAd = ad;
					FrameLayout frameLayout = findViewById(R.id.AdsHolder);
					NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_view, null);
					populateAdView(ad, adView);
					// Clearing the frame first leaves exactly one ad view in it when a later ad
					// replaces an earlier one.
					frameLayout.removeAllViews();
					frameLayout.addView(adView);
				}
			});

			// Video ads start muted.
			VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

			builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());

			// Load failures are ignored, so the frame keeps whatever ad it already showed, or
			// stays empty.
			builder.withAdListener(new AdListener() {
						  @Override
						  public void onAdFailedToLoad(LoadAdError errorCode) {
							  // Handle the failure by logging, altering the UI, and so on.
						  }
					  }).
					  build().loadAd(
							  new AdRequest.Builder().build());
		}	
		
	private void setLottoBallBackground(TextView txtView) {
		// The number is read back from the view's text, so the text must be set before this call.
		// Non-numeric text makes Integer.parseInt throw NumberFormatException.
		int ball = Integer.parseInt(txtView.getText().toString());
		int ballBK=0;

		if (ball >= 1 && ball <= 10) {
			ballBK = R.drawable.circle_button_lottoball1;
		} else if (ball >= 11 && ball <= 20) {
			ballBK = R.drawable.circle_button_lottoball2;
		} else if (ball >= 21 && ball <= 30) {
			ballBK = R.drawable.circle_button_lottoball3;
		} else if (ball >= 31 && ball <= 40) {
			ballBK = R.drawable.circle_button_lottoball4;
		} else if (ball >= 41 && ball <= 45) {
			ballBK = R.drawable.circle_button_lottoball5;
		} else {
			// Anything outside 1 to 45, such as 0 or 46, gets the sixth background. For example,
			// 27 falls in the 21 to 30 band and gets the third.
			ballBK = R.drawable.circle_button_lottoball6;
		}
		txtView.setBackgroundResource(ballBK);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		finish();
	}	

	@Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ltpr_listwin);
       
		// 광고 관련
		requestNativeAd();

      	dbHelper = new LottoDatabase(this);
        // The database must be open before the performClick at the end of onCreate, because that
        // click queries it.
        dbHelper.open();

		//goBack
		Button btnGoBack = findViewById(R.id.btnGoBack);
		btnGoBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
		}
		});
		
         
		//Buttons for view
        btnViewQr = findViewById(R.id.btnViewQR);
        // This listener touches btnViewGen and btnViewAll, which are assigned further down. That
        // is safe only because it runs on a click, after onCreate has assigned them.
        btnViewQr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnViewQr.setBackgroundResource(R.drawable.round_button_reg_active);
        		btnViewGen.setBackgroundResource(R.drawable.round_button_reg_inactive);
				btnViewAll.setBackgroundResource(R.drawable.round_button_reg_inactive);
        		loadList(1);
        		}
        });
        btnViewGen = findViewById(R.id.btnViewGen);
        // Only the highlight changes here; the list is not reloaded.
        btnViewGen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnViewQr.setBackgroundResource(R.drawable.round_button_reg_inactive);
        		btnViewGen.setBackgroundResource(R.drawable.round_button_reg_active);
				btnViewAll.setBackgroundResource(R.drawable.round_button_reg_inactive);
        		}
        });

        btnViewAll = findViewById(R.id.btnViewAll);
        btnViewAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnViewQr.setBackgroundResource(R.drawable.round_button_reg_inactive);
        		btnViewGen.setBackgroundResource(R.drawable.round_button_reg_inactive);
				btnViewAll.setBackgroundResource(R.drawable.round_button_reg_active);
        		}
        });
        
        //Update
        txtTransWin =  findViewById(R.id.txtTransWin) ;
        txtTransWin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new WinningFetchTask().execute();
			}
		} );

		// Reset SyncStart to zero
		SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
		// commit writes synchronously, so SyncStart is 0 before the activity goes on.
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("SyncStart",0);
		editor.commit();


        // The click must come after all three buttons are assigned, because the QR listener
        // changes each of their backgrounds before it loads the list.
        btnViewQr.performClick();
    }
	
	private class LottoCursorAdapter extends CursorAdapter {  
		LayoutInflater inflater;  
		
		  public LottoCursorAdapter(Context context, Cursor cursor) {  
		   super(context, cursor);  
		   // This stored inflater is not used by newView, which builds its own from the context.
		   inflater = LayoutInflater.from(context);  
		  }  
		  @Override  
		  public void bindView(View view, Context context, Cursor cursor) {  
		   	TextView txtWLotSeq = view.findViewById(R.id.txtLotSeq);
			TextView txtWLotDate = view.findViewById(R.id.txtLotDate);
			TextView txtW1= view.findViewById(R.id.num1);
            TextView txtW2 = view.findViewById(R.id.num2);
            TextView txtW3 = view.findViewById(R.id.num3);
            TextView txtW4 = view.findViewById(R.id.num4);
            TextView txtW5 = view.findViewById(R.id.num5);
            TextView txtW6 = view.findViewById(R.id.num6);  
       	    TextView txtWB = view.findViewById(R.id.num7);  

			// A stored lot sequence of 0 is shown as an empty label instead of "0".
			String wLotId = cursor.getInt(cursor.getColumnIndex("wlotseq"))==0 ? "" : cursor.getString(cursor.getColumnIndex("wlotseq"));
			txtWLotSeq.setText(wLotId);
			String wLotDate = cursor.getString(cursor.getColumnIndex("wlotdate"));
			// The date must have at least six characters or substring throws; a null date throws
			// before that.
			txtWLotDate.setText(wLotDate.substring(0,4)+"."+wLotDate.substring(4,6)+"."+wLotDate.substring(6)); // yyyyMMdd -> yyyy.MM.dd
			txtW1.setText(cursor.getString(cursor.getColumnIndex("w1"))); 
            txtW2.setText(cursor.getString(cursor.getColumnIndex("w2"))); 
            txtW3.setText(cursor.getString(cursor.getColumnIndex("w3"))); 
            txtW4.setText(cursor.getString(cursor.getColumnIndex("w4"))); 
            txtW5.setText(cursor.getString(cursor.getColumnIndex("w5"))); 
            txtW6.setText(cursor.getString(cursor.getColumnIndex("w6")));   
            txtWB.setText(cursor.getString(cursor.getColumnIndex("wb")));   

			// Backgrounds are set after all the texts, since each call parses the number it finds
			// in its view.
			setLottoBallBackground(txtW1);
			setLottoBallBackground(txtW2);
			setLottoBallBackground(txtW3);
			setLottoBallBackground(txtW4);
			setLottoBallBackground(txtW5);
			setLottoBallBackground(txtW6);
			setLottoBallBackground(txtWB);
		} 
		  @Override  
		  public View newView(Context context, Cursor cursor, ViewGroup parent) {
				// The row is inflated against the parent for layout params but not attached to it;
				// the adapter's list adds it.
				final View view = LayoutInflater.from(context).inflate(R.layout.ltpr_listwin_row,parent, false);
				bindView(view,context,cursor);
				view.setLongClickable(true);
			return view; 
		  } }//--END CursorAdaptor -----------

// 당첨번호 받기 : web 에서 받아 db 로 저장 ---------------------------------------------------------
 private class WinningFetchTask extends AsyncTask<String, String, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... args) {	

			HttpJsonClient httpJsonClient = new HttpJsonClient();
			
			//가장 최근(마지막) tr version read from db
			String lastTrVer;
			// The newest stored tr version is sent as the "tr" request parameter.
			lastTrVer =dbHelper.getLatestTrVersion();
			
            HashMap<String,String> params = new HashMap<>();
            params.put("tr", lastTrVer);

            // The base URL comes from the winServerUrl preference, with a fixed default when it is
            // unset, and the script path is appended.
            return httpJsonClient.request(getSharedPreferences("myPref", MODE_PRIVATE).getString("winServerUrl", "https://winning-numbers.example") + "/calgrp/lottoalimwin.php","GET", params);
        }   

        @Override
        protected void onPostExecute(JSONObject result) {
                // The failure text is the default and is replaced only after every item has been
                // stored without a JSONException.
                String toast = "자료 요청 중에 장애가 발생하였습니다. 다시 시도해 보세요.";
                if (result != null) {
                    try {
                        // A missing "lottoalimwin" key throws JSONException, which leaves the
                        // failure text in place.
                        JSONArray items = result.getJSONArray("lottoalimwin");

                        for (int i = 0; i < items.length(); i++){

                            JSONObject item = items.getJSONObject(i);
							// A missing or non-numeric field throws here. Items already upserted
							// earlier in the loop stay in the database, but the list is not
							// reloaded.
							int wLotSeq= item.getInt("lotseq");
							String wLotDate= item.getString("lotdate");
                            int w1= item.getInt("n1");
                            int w2= item.getInt("n2");
                            int w3= item.getInt("n3");
                            int w4= item.getInt("n4");
                            int w5= item.getInt("n5");
                            int w6=item.getInt("n6");
                             int wb= item.getInt("b1");
							String wtrVer= item.getString("trver");
							dbHelper.upsertWinning(wLotSeq,w1,w2,w3,w4,w5,w6,wb,wLotDate,wtrVer);

                        }
					 // Clicking the QR button re-highlights it and re-queries the database, so
					 // newly stored draws appear.
					 btnViewQr.performClick();
					 toast = "당첨번호 받기가 완료 되었습니다.";

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			 // Runs on every outcome, including a null result or a JSONException, so the text is
			 // always restored and re-enabled. Only a stored answer reports completion.
			 AppUtils.showCenterToast(getApplicationContext(), toast);
			 // The view is looked up again and written back into the shared field before it is
			 // restored.
			 txtTransWin=findViewById(R.id.txtTransWin);
			 txtTransWin.setText("당첨번호 받기");
			 txtTransWin.setEnabled(true);
			 txtTransWin.invalidate(); //refresh
        }
        //pre Process before doInBackGround
        @Override
        protected  void onPreExecute() {
			txtTransWin=findViewById(R.id.txtTransWin);
			txtTransWin.setText("당첨번호 받는 중...");
			// Disabling the text stops further taps from starting a second fetch while this one
			// runs.
			txtTransWin.setEnabled(false);
			txtTransWin.invalidate(); //refresh
           super.onPreExecute();
        }
    }
	   @Override
    	public void onDestroy() {
			// The held ad goes to destroy() before the activity is torn down.
			if (nativeAd != null) {
				nativeAd.destroy();
			}
		// A failure while clearing the cache is only printed, so the cursor close and
		// super.onDestroy below still run.
		try {
			AppUtils.clearCache(this);
		} catch (Exception e) {
			e.printStackTrace();
		}			
    	 // The cursor from the latest loadList is closed here; earlier ones were closed as they
    	 // were replaced.
    	 if (cursor != null) cursor.close();
    	 super.onDestroy();
    }

	@Override
	protected void onPause() {
		// The cache is cleared on every pause, and a failure is only printed so super.onPause is
		// always reached.
		try {
			AppUtils.clearCache(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

}//CLASS END
