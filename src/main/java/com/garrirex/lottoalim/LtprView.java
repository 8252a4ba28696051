/*
 * Shows the latest lottery draw stored in the local database alongside the user's saved number
 * rows for that draw, marking each row's matching numbers and prize rank. refreshView is the
 * central redraw: it reads the highest stored draw sequence, fills the draw header through
 * showDrawNumbers, and fills the list through loadRows and LottoRowAdapter. WinDataFetchTask
 * downloads draw results from a server whose base URL comes from shared preferences, writes them
 * to the database and then calls refreshView. It starts from the fetch button, from onCreate when
 * stored data lags more than a week, or from an intent carrying a "msg" extra. A native ad loaded
 * in onCreate is held in nativeAd, so it can be destroyed when replaced or when the activity ends.
 */
package com.garrirex.lottoalim;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LtprView extends Activity {
    private RelativeLayout winLayout;
    private LinearLayout notEnteredLayout;
    private LottoDatabase lottoDb;
    /**
     * Owned by the activity and read by the list adapter. loadRows closes the previous cursor
     * before replacing it, and onDestroy closes the last one.
     */
    private Cursor cursor;
    private TextView winMsgView;
    /**
     * Reassigned by findViewById in several places. It must be set before the first refreshView
     * call, because refreshView toggles its visibility.
     */
    private TextView winView;
    private NativeAd nativeAd;
    /**
     * Elapsed-realtime timestamp of the last fetch click that was accepted. The click handler
     * compares against it to drop repeat taps.
     */
    private long lastClickTime = 0;
    /**
     * Set by refreshView to the highest draw sequence in the database. Zero means no draw is
     * stored yet.
     */
    private int currentSeq = 0;

    /**
     * 당첨번호 가져가기
     */
    private class WinDataFetchTask extends AsyncTask<String, String, JSONObject> {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work starts. It disables the fetch view
            // and shows a progress message until onPostExecute restores them.
            winView = findViewById(R.id.txtTransWin);
            winView.setEnabled(false);
            winView.invalidate();
            winMsgView = findViewById(R.id.txtTransWinMsg);
            winMsgView.setVisibility(View.VISIBLE);
            winMsgView.setText("당첨번호 받는 중입니다...");
            winMsgView.invalidate();
            super.onPreExecute();
        }
        @Override
        protected JSONObject doInBackground(String... params){
            // Runs off the UI thread. It sends two GET parameters: tr, the latest version string
            // stored in the database, and tim, the current local time as a 14-digit yyyyMMddHHmmss
            // string. Whatever the client returns is handed to onPostExecute, which treats null as
            // a failed request.
            HttpJsonClient httpJsonClient = new HttpJsonClient();
            String tr = lottoDb.getLatestTrVersion();
            String tim = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("tr", tr);
            map.put("tim", tim);

            // The server base URL is read from the "winServerUrl" preference, with a built-in
            // default when the key is absent, and the script path is appended to it.
            JSONObject json = httpJsonClient.request(getSharedPreferences("myPref", MODE_PRIVATE).getString("winServerUrl", "https://lotto-server.example") + "/calgrp/lottoalimwin.php", "GET", map);
            return json;
        }
        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                // A null response leaves the database unchanged and shows the failure toast. The
                // button re-enable and refresh below still run.
                if (json != null) {
                    // Expects a top-level "lottoalimwin" array whose elements carry lotseq,
                    // lotdate, n1 to n6, b1 and trver. A missing key throws JSONException into the
                    // catch below. Elements written before the failing one stay in the database.
                    JSONArray winArr = json.getJSONArray("lottoalimwin");
                    for (int i = 0; i < winArr.length(); i++) {
                        JSONObject obj = winArr.getJSONObject(i);
                        int lotSeq = obj.getInt("lotseq");
                        String lotDate = obj.getString("lotdate");
                        int n1 = obj.getInt("n1");
                        int n2 = obj.getInt("n2");
                        int n3 = obj.getInt("n3");
                        int n4 = obj.getInt("n4");
                        int n5 = obj.getInt("n5");
                        int n6 = obj.getInt("n6");
                        int b1 = obj.getInt("b1");

                        String trVer = obj.getString("trver");
                        // Each array element is written as received. The bonus number goes in as
                        // b1 and the version string as trVer.
                        lottoDb.upsertWinning(lotSeq, n1, n2, n3, n4, n5, n6, b1, lotDate, trVer);
                    }
                }
                AppUtils.showCenterToast(getApplicationContext(), json != null ? "당첨번호 받기가 완료 되었습니다.\n추첨일이 틀리면 다시 받으세요." : "자료 요청 중에 장애가 발생하였습니다. 다시 시도해 보세요.");
            } catch (JSONException jsonExp) {
                AppUtils.showCenterToast(getApplicationContext(),"자료 요청 중에 장애가 발생하였습니다. 다시 시도해 보세요.");
                jsonExp.printStackTrace();
            }
            // Runs after success, after a null response and after a JSON error alike. refreshView
            // then redraws from the database. If the latest draw still has no record,
            // showDrawNumbers makes the message view visible again right after it is hidden here.
            winView.setEnabled(true);
            winView.invalidate();
            winMsgView.setVisibility(View.INVISIBLE);
            refreshView();
        }
    }

    /**
     * Reads one draw's stored text and lays it out in the header. The text is a set of fields
     * separated by runs of the letter m: [0] sequence, [1] yyyyMMdd date, [2]–[7] the six numbers,
     * [8] the bonus number. A text without any m is treated as "not drawn yet".
     */
    private void showDrawNumbers(int seq) {
        TextView winSeq = findViewById(R.id.txtLottoSeq);
        TextView winDate = findViewById(R.id.txtLottoDate);

        Button btnN1 = findViewById(R.id.btnN1);
        Button btnN2 = findViewById(R.id.btnN2);
        Button btnN3 = findViewById(R.id.btnN3);
        Button btnN4 = findViewById(R.id.btnN4);
        Button btnN5 = findViewById(R.id.btnN5);
        Button btnN6 = findViewById(R.id.btnN6);
        Button btnB1 = findViewById(R.id.btnB1);
        String winningText = lottoDb.getWinningText(seq);

        if (winningText.contains("m")) {
            final String[] resultVal = winningText.split("[m]+");
            winSeq.setText(resultVal[0]);
            String yyyy = resultVal[1].substring(0, 4);
            // Month and day pass through Integer.parseInt to drop leading zeros. For example, the
            // date field "YYYY0305" is shown as "YYYY.3.5".
            String mm = String.valueOf(Integer.parseInt(resultVal[1].substring(4, 6)));
            String dd = String.valueOf(Integer.parseInt(resultVal[1].substring(6)));
            winDate.setText(yyyy + "." + mm + "." + dd);
            btnN1.setText(resultVal[2]);
            btnN2.setText(resultVal[3]);
            btnN3.setText(resultVal[4]);
            btnN4.setText(resultVal[5]);
            btnN5.setText(resultVal[6]);
            btnN6.setText(resultVal[7]);
            btnB1.setText(resultVal[8]);
            // Each ball's text is parsed back to an int so setBallBackground can pick its colour
            // band. A non-numeric field would throw NumberFormatException here.
            setBallBackground(btnN1, Integer.parseInt(btnN1.getText().toString()));
            setBallBackground(btnN2, Integer.parseInt(btnN2.getText().toString()));
            setBallBackground(btnN3, Integer.parseInt(btnN3.getText().toString()));
            setBallBackground(btnN4, Integer.parseInt(btnN4.getText().toString()));
            setBallBackground(btnN5, Integer.parseInt(btnN5.getText().toString()));
            setBallBackground(btnN6, Integer.parseInt(btnN6.getText().toString()));
            setBallBackground(btnB1, Integer.parseInt(btnB1.getText().toString()));
        } else {
            // Not-drawn case: the sequence is still shown, the balls are blanked, and value 0
            // selects the empty ball background. The message tells the user to press the fetch
            // button.
            winSeq.setText(String.valueOf(seq));
            winDate.setText("    .  .  ");
            btnN1.setText("");
            btnN2.setText("");
            btnN3.setText("");
            btnN4.setText("");
            btnN5.setText("");
            btnN6.setText("");
            btnB1.setText("");
            setBallBackground(btnN1, 0);
            setBallBackground(btnN2, 0);
            setBallBackground(btnN3, 0);
            setBallBackground(btnN4, 0);
            setBallBackground(btnN5, 0);
            setBallBackground(btnN6, 0);
            setBallBackground(btnB1, 0);
            winMsgView = findViewById(R.id.txtTransWinMsg);
            winMsgView.setVisibility(View.VISIBLE);
            winMsgView.setText("제 " + String.valueOf(seq) + " 회는 아직 추첨되지 않았습니다.\n\n"
                    + "추첨일이 지났다면 최신 당첨번호가 자동으로 업데이트 되지 않았으므로 [당첨번호 받기] 버튼을 한 번 누르세요.");
            winMsgView.invalidate();
        }
    }

    /**
     * Closes the previous cursor before querying the rows for seqid and binds a fresh adapter to
     * the list each time.
     */
    private void loadRows(int seqid) {
        if (cursor != null) cursor.close();
        cursor = lottoDb.queryNumbersByLotseq(seqid);
        LottoRowAdapter la = new LottoRowAdapter(this, cursor);
        ListView listView = findViewById(android.R.id.list);
        listView.setAdapter(la);
    }

    /**
     * Binds one saved number row per cursor row. The cursor must provide the columns lotqrp,
     * grpseq, n1–n6, the winning numbers w1–w6 and the bonus wb.
     */
    private class LottoRowAdapter extends CursorAdapter {
        LayoutInflater inflater;

        public LottoRowAdapter(Context context, Cursor c) {
            super(context, c);
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.ltpr_view_row, parent, false);
            bindView(v, context, cursor);
            // Row views are marked long-clickable so the list can deliver long presses on them.
            v.setLongClickable(true);
            return v;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView lotqrp = view.findViewById(R.id.txtLotGrp);
            TextView grpseqqrp = view.findViewById(R.id.txtLotGrpSeq);

            TextView n1 = view.findViewById(R.id.num1);
            TextView n2 = view.findViewById(R.id.num2);
            TextView n3 = view.findViewById(R.id.num3);
            TextView n4 = view.findViewById(R.id.num4);
            TextView n5 = view.findViewById(R.id.num5);
            TextView n6 = view.findViewById(R.id.num6);

            TextView viewWin = view.findViewById(R.id.txtWinResult);

            String lotQrp = cursor.getString(cursor.getColumnIndex("lotqrp"));
            lotqrp.setText(lotQrp);
            int grpSeq = cursor.getInt(cursor.getColumnIndex("grpseq"));
            // Group sequence 1–5 is shown as the letters A–E. Any other value leaves the label
            // blank.
            switch (grpSeq) {
                case 1:
                    grpseqqrp.setText("A");
                    break;
                case 2:
                    grpseqqrp.setText("B");
                    break;
                case 3:
                    grpseqqrp.setText("C");
                    break;
                case 4:
                    grpseqqrp.setText("D");
                    break;
                case 5:
                    grpseqqrp.setText("E");
                    break;
                default:
                    grpseqqrp.setText("");
                    break;
            }
            n1.setText(cursor.getString(cursor.getColumnIndex("n1")));
            n2.setText(cursor.getString(cursor.getColumnIndex("n2")));
            n3.setText(cursor.getString(cursor.getColumnIndex("n3")));
            n4.setText(cursor.getString(cursor.getColumnIndex("n4")));
            n5.setText(cursor.getString(cursor.getColumnIndex("n5")));
            n6.setText(cursor.getString(cursor.getColumnIndex("n6")));

            // Builds the winning numbers as six zero-padded two-digit values joined by '#'. For
            // example, 3, 11, 25, 30, 41, 45 becomes "03#11#25#30#41#45". Each saved number is
            // then padded the same way and found with indexOf. Because each search string is two
            // digits and every boundary is '#', only whole values can match, so "03" never matches
            // inside "30".
            String winNumbers = String.format("%02d", cursor.getInt(cursor.getColumnIndex("w1"))) + "#";
            winNumbers += String.format("%02d", cursor.getInt(cursor.getColumnIndex("w2"))) + "#";
            winNumbers += String.format("%02d", cursor.getInt(cursor.getColumnIndex("w3"))) + "#";
            winNumbers += String.format("%02d", cursor.getInt(cursor.getColumnIndex("w4"))) + "#";
            winNumbers += String.format("%02d", cursor.getInt(cursor.getColumnIndex("w5"))) + "#";
            winNumbers += String.format("%02d", cursor.getInt(cursor.getColumnIndex("w6")));
            String bonusNumbers = String.format("%02d", cursor.getInt(cursor.getColumnIndex("wb")));

            // hit counts how many of the six saved numbers appear among the six winning numbers.
            // bonusHit becomes 1 only when exactly five matched and one saved number equals the
            // bonus.
            int hit = 0;
            int bonusHit = 0;
            if (winNumbers.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n1")))) > -1) {
                n1.setBackgroundResource(R.drawable.view_lottoball_match);
                n1.setTextColor(Color.parseColor("#FFFFFF"));
                hit++;
            } else {
                n1.setBackgroundResource(R.drawable.view_lottoball_blank);
                n1.setTextColor(Color.parseColor("#9E9E9E"));
            }
            if (winNumbers.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n2")))) > -1) {
                n2.setBackgroundResource(R.drawable.view_lottoball_match);
                n2.setTextColor(Color.parseColor("#FFFFFF"));
                hit++;
            } else {
                n2.setBackgroundResource(R.drawable.view_lottoball_blank);
                n2.setTextColor(Color.parseColor("#9E9E9E"));
            }
            if (winNumbers.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n3")))) > -1) {
                n3.setBackgroundResource(R.drawable.view_lottoball_match);
                n3.setTextColor(Color.parseColor("#FFFFFF"));
                hit++;
            } else {
                n3.setBackgroundResource(R.drawable.view_lottoball_blank);
                n3.setTextColor(Color.parseColor("#9E9E9E"));
            }
            if (winNumbers.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n4")))) > -1) {
                n4.setBackgroundResource(R.drawable.view_lottoball_match);
                n4.setTextColor(Color.parseColor("#FFFFFF"));
                hit++;
            } else {
                n4.setBackgroundResource(R.drawable.view_lottoball_blank);
                n4.setTextColor(Color.parseColor("#9E9E9E"));
            }
            if (winNumbers.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n5")))) > -1) {
                n5.setBackgroundResource(R.drawable.view_lottoball_match);
                n5.setTextColor(Color.parseColor("#FFFFFF"));
                hit++;
            } else {
                n5.setBackgroundResource(R.drawable.view_lottoball_blank);
                n5.setTextColor(Color.parseColor("#9E9E9E"));
            }
            if (winNumbers.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n6")))) > -1) {
                n6.setBackgroundResource(R.drawable.view_lottoball_match);
                n6.setTextColor(Color.parseColor("#FFFFFF"));
                hit++;
            } else {
                n6.setBackgroundResource(R.drawable.view_lottoball_blank);
                n6.setTextColor(Color.parseColor("#9E9E9E"));
            }
            // The bonus is checked only at five hits. The first position, in n1..n6 order, that
            // equals the bonus gets the bonus ball style, replacing the blank style set above.
            if (hit == 5) {
                if (bonusNumbers.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n1")))) > -1) {
                    n1.setBackgroundResource(R.drawable.view_lottoball_bonus);
                    n1.setTextColor(Color.parseColor("#FFFFFF"));
                    bonusHit = 1;
                } else if (bonusNumbers.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n2")))) > -1) {
                    n2.setBackgroundResource(R.drawable.view_lottoball_bonus);
                    n2.setTextColor(Color.parseColor("#FFFFFF"));
                    bonusHit = 1;
                } else if (bonusNumbers.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n3")))) > -1) {
                    n3.setBackgroundResource(R.drawable.view_lottoball_bonus);
                    n3.setTextColor(Color.parseColor("#FFFFFF"));
                    bonusHit = 1;
                } else if (bonusNumbers.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n4")))) > -1) {
                    n4.setBackgroundResource(R.drawable.view_lottoball_bonus);
                    n4.setTextColor(Color.parseColor("#FFFFFF"));
                    bonusHit = 1;
                } else if (bonusNumbers.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n5")))) > -1) {
                    n5.setBackgroundResource(R.drawable.view_lottoball_bonus);
                    n5.setTextColor(Color.parseColor("#FFFFFF"));
                    bonusHit = 1;
                } else if (bonusNumbers.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n6")))) > -1) {
                    n6.setBackgroundResource(R.drawable.view_lottoball_bonus);
                    n6.setTextColor(Color.parseColor("#FFFFFF"));
                    bonusHit = 1;
                }
            }
            // Rank mapping: 6 hits gives 1 등, 5 hits plus the bonus gives 2 등, 5 hits gives 3 등, 4
            // gives 4 등, 3 gives 5 등. Anything else stays "x".
            String rank = "x";
            if (hit == 5 && bonusHit == 1) {
                rank = "2 등";
            } else if (hit == 3) {
                rank = "5 등";
            } else if (hit == 4) {
                rank = "4 등";
            } else if (hit == 5) {
                rank = "3 등";
            } else if (hit == 6) {
                rank = "1 등";
            }
            // When all six winning values are zero, the rank text is left blank instead of showing
            // "x".
            if (winNumbers.equals("00#00#00#00#00#00")) rank = "";
            viewWin.setText(rank);
        }
    }

    /**
     * Returns true when the newest stored draw date is earlier than the Saturday one week before
     * this week's Saturday. Both dates are yyyyMMdd strings compared as integers, which orders
     * them the same way as calendar dates. The stored date must be an eight-digit numeric string,
     * or parseInt throws. Which Saturday set(DAY_OF_WEEK) picks depends on the calendar's week
     * definition, which follows the default locale.
     */
    private boolean isDataOutdated() {
        String winningDate = lottoDb.getLatestWinningDate();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        cal.add(Calendar.DATE, -7);
        Date myDate = cal.getTime();
        String criticalDate = new SimpleDateFormat("yyyyMMdd").format(myDate);
        if (Integer.parseInt(winningDate) < Integer.parseInt(criticalDate)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Registers each asset view with the NativeAdView and fills the headline, body and call to
     * action. It chooses between the media view and the icon and hides the price and stars.
     * setNativeAd is called last, after every asset view is registered.
     */
    private void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        final MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Any ImageView the media view adds as a child gets adjustViewBounds, so its height
        // follows the image's aspect ratio.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                }
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        // The regex inserts a zero-width space after every character except the last, so "AB C"
        // becomes A, ZWSP, B, ZWSP, space, ZWSP, C. This lets the line break anywhere before the
        // END ellipsis applies.
        String headline = nativeAd.getHeadline().replaceAll(".(?!$)", "$0\u200B");
        ((TextView) adView.getHeadlineView()).setText(headline);
        // Set the Text view text ellipsize
        ((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // A missing body uses INVISIBLE rather than GONE, so the layout keeps the body's space.
        if (nativeAd.getBody() == null){
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

            // Show the body tv
            String bodyText = nativeAd.getBody().replaceAll(".(?!$)", "$0\u200B");
            ((TextView) adView.getBodyView()).setText(bodyText);
            // Set the Text view text ellipsize
            ((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
        }

        if (nativeAd.getCallToAction() == null){
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Each call first resets to media shown and icon gone, so the default for every ad is the
        // media view.
        MediaContent mediaContent = nativeAd.getMediaContent();
        mediaView.setVisibility(View.VISIBLE);
        adView.getIconView().setVisibility(View.GONE);

        // The media view is swapped for the icon only when the media holds video, an icon
        // exists and the aspect ratio is below 0.8. Otherwise media shows and the icon stays gone.
        if (mediaContent.hasVideoContent() && nativeAd.getIcon() != null && mediaContent.getAspectRatio() < 0.8) {
            mediaView.setVisibility(View.GONE);
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Price and star rating are always hidden, even after being registered above.
        adView.getPriceView().setVisibility(View.GONE);
        adView.getStarRatingView().setVisibility(View.GONE);

        adView.setNativeAd(nativeAd);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadAd works asynchronously. The database is opened before any step that reads it:
        // refreshView, isDataOutdated and the fetch task.
        setContentView(R.layout.ltpr_view);

        loadAd();

        lottoDb = new LottoDatabase(this);
        lottoDb.open();

        // Goback to Main
        final Button btnGoBack = findViewById(R.id.btnGoBack);
        // Returns to LtprMain with SINGLE_TOP and CLEAR_TOP, so an existing LtprMain instance is
        // reused and activities above it are cleared. A missing activity is ignored, and this
        // screen finishes either way.
        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(LtprView.this, LtprMain.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } catch (ActivityNotFoundException e) {
                }
                finish();
            }
        });

        winView = findViewById(R.id.txtTransWin);
        winView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preventing multiple clicks
                if (SystemClock.elapsedRealtime() - lastClickTime < 1300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                new WinDataFetchTask().execute();
            }
        });

        winLayout = findViewById(R.id.layLottoWin);
        notEnteredLayout = findViewById(R.id.layNotEntered);
        // Shows the stored data immediately, before any fetch started below finishes.
        refreshView();
        SharedPreferences myPref = getSharedPreferences("myPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = myPref.edit();
        // SyncStart is reset to 0 on every create. commit writes the preference synchronously.
        editor.putInt("SyncStart", 0);
        editor.commit();
        Intent smsintent = getIntent();
        // A launching intent carrying a non-null "msg" extra starts a fetch through
        // handleSyncIntent.
        // Any other open fetches by itself when the stored draws are outdated.
        if (smsintent != null && smsintent.hasExtra("msg")) {
            // An intent whose "msg" extra is present but null starts neither a fetch nor the
            // staleness check, and it leaves SyncStartWin untouched.
            if (smsintent.getStringExtra("msg") != null) {
                handleSyncIntent(smsintent);
            }
        } else {
            // Without a "msg" extra, SyncStartWin is reset to 0. A fetch then runs only when the
            // stored draws are outdated.
            editor.putInt("SyncStartWin", 0);
            editor.commit();
            if (isDataOutdated()) {
                new WinDataFetchTask().execute();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Cache clearing failures are printed and swallowed, so super.onPause still runs.
        try {
            AppUtils.clearCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the held ad, clears the cache and closes the list's cursor before the activity
        // is torn down.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        try {
            AppUtils.clearCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) cursor.close();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getIntent return this new intent. handleSyncIntent may start a fetch for
        // it.
        setIntent(intent);
        handleSyncIntent(intent);
        super.onNewIntent(intent);
        // After handling, the extras, action, data and flags are cleared, so a later getIntent
        // read will not find the "msg" extra again. refreshView then redraws from the current
        // database while any fetch is still running.
        intent.replaceExtras(new Bundle());
        intent.setAction("");
        intent.setData(null);
        intent.setFlags(0);
        refreshView();
    }

    /**
     * Starts a fetch only for a non-null intent whose "msg" extra holds a non-null string.
     * SyncStartWin is committed as 1 before the task starts.
     */
    private void handleSyncIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (!intent.hasExtra("msg")) {
            return;
        }
        if (intent.getStringExtra("msg") == null) {
            return;
        }
        SharedPreferences myPref = getSharedPreferences("myPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = myPref.edit();
        editor.putInt("SyncStartWin", 1);
        editor.commit();
        new WinDataFetchTask().execute();
    }

    private void loadAd() {
        final AdLoader.Builder builder = new AdLoader.Builder(this, "YOUR_AD_UNIT_ID");

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // isDestroyed exists only above JELLY_BEAN. There, an ad that arrives after the
                // activity is destroyed is released and dropped.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN ) {
                    if (isDestroyed()) {
                        nativeAd.destroy();
                        return;
                    }
                }

                // The previously held ad is destroyed before being replaced, so the activity holds
                // at most one ad.
                if (LtprView.this.nativeAd != null) {
                    LtprView.this.nativeAd.destroy();
                }
                LtprView.this.nativeAd = nativeAd;
                FrameLayout frameLayout = findViewById(R.id.AdsHolder);
                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_view, null);
                populateAdView(nativeAd, adView);
                // The holder is emptied before adding the new view, so it only ever shows the
                // latest ad.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // Load failures are ignored, and the holder keeps whatever it already showed.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        };

        builder.withAdListener(adListener).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Maps a ball value to a colour band: 1–10, 11–20, 21–30, 31–40 and 41–45. For example, 27
     * selects lottoball3. Any other value, including the 0 used for blank balls, gets the empty
     * style.
     */
    private void setBallBackground(Button btn, int val) {
        if (val >= 1 && val <= 10) {
            btn.setBackgroundResource(R.drawable.circle_button_lottoball1);
        } else if (val >= 11 && val <= 20) {
            btn.setBackgroundResource(R.drawable.circle_button_lottoball2);
        } else if (val >= 21 && val <= 30) {
            btn.setBackgroundResource(R.drawable.circle_button_lottoball3);
        } else if (val >= 31 && val <= 40) {
            btn.setBackgroundResource(R.drawable.circle_button_lottoball4);
        } else if (val >= 41 && val <= 45) {
            btn.setBackgroundResource(R.drawable.circle_button_lottoball5);
        } else {
            btn.setBackgroundResource(R.drawable.circle_button_lottoball_view_none);
        }
    }

    private void refreshView() {
        LinearLayout linearLottoSeq = findViewById(R.id.layBallinfo);
        // A zero maximum sequence means no draw is stored. In that case only the "not entered"
        // layout is shown and the fetch view is hidden.
        currentSeq = lottoDb.maxLotseq();
        if (currentSeq == 0) {
            linearLottoSeq.setVisibility(View.GONE);
            winView.setVisibility(View.GONE);
            winLayout.setVisibility(View.GONE);
            notEnteredLayout.setVisibility(View.VISIBLE);
        } else {
            linearLottoSeq.setVisibility(View.VISIBLE);
            winView.setVisibility(View.VISIBLE);
            // The draw header is filled before the layout becomes visible, and the list is then
            // loaded for the same sequence.
            showDrawNumbers(currentSeq);
            winLayout.setVisibility(View.VISIBLE);
            notEnteredLayout.setVisibility(View.GONE);
            loadRows(currentSeq);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first. LtprMain is then brought forward with
        // SINGLE_TOP and CLEAR_TOP, the same way as the go-back button.
        super.onBackPressed();
        try {
            Intent intent = new Intent(LtprView.this, LtprMain.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
        finish();
    }
}
