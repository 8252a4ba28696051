/*
 * Shows one web page with a banner ad, a title bar and a close button. loadStartPage reads the URL
 * and title from "goWebUrl" and "goWebTitle" in the "myPref" preferences, on create and again on
 * each new intent. The page stays hidden behind a progress layout until it has fully loaded, and
 * touches on it are swallowed. The app cache directory is emptied whenever the screen pauses or is
 * destroyed.
 */
package com.garrirex.lottoalim;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class LtprWeb extends Activity {

    private WebView webView;
    private LinearLayout progressBar;
    private int loadCount = 0;

    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ltpr_web);

        AdView mAdView = findViewById(R.id.adAdmobView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // 뒤로가기 버튼은 화면을 닫는다.
        Button goBackButton = findViewById(R.id.btnGoBack);
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView=findViewById(R.id.webView);
        progressBar=findViewById(R.id.progrBar);

        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // Each progress step hides the page and shows the progress layout. Only at 100 are
                // they swapped back, so a partly loaded page is never visible.
                webView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);

                if (newProgress == 100)
                {
                    webView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });

        // 페이지 화면 Move 스크롤방지
        webView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning true consumes every touch before the WebView handles it, so the page
                // cannot be scrolled or tapped and is display-only.
                return true;//true. it means disable command
            }

        });

        webView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);

        // 카운트 클리어 ..딱 1회만 동기를 위해
        SharedPreferences pref = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // "SyncStart" is reset to 0 with commit, which writes synchronously, so the value is
        // stored before the page load starts.
        editor.putInt("SyncStart", 0);
        editor.commit();

        loadStartPage();
    }

    private void loadStartPage()
    {
        SharedPreferences pref = getSharedPreferences("myPref", Activity.MODE_PRIVATE);

        String goUrl = pref.getString("goWebUrl","https://policy.example/policy/app.php");
        String titleName = pref.getString("goWebTitle", "로또6/45");

        TextView txtTopMsg = findViewById(R.id.txtTopMsg);
        txtTopMsg.setText(titleName);

        // Opening and closing an empty document through a script blanks whatever page the WebView
        // showed before. This matters when onNewIntent reuses this screen for a different URL.
        webView.loadUrl("javascript:document.open();document.close();");
        webView.setWebViewClient(new UrlWebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webView.loadUrl(goUrl);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onDestroy() {
        try
        {
            AppUtils.clearCache(LtprWeb.this);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Re-reading the preferences here lets a new intent show a URL and title stored after the
        // screen was first created.
        loadStartPage();
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        try
        {
            AppUtils.clearCache(LtprWeb.this);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        super.onPause();
    }

    private class UrlWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loading every link in this same view and returning true keeps navigation inside this
            // WebView instead of handing the URL to another app.
            view.loadUrl(url);
            return true;
        }
    }


}
