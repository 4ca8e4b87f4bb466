/*
 * Shows a web page or HTML snippet chosen by the loadWebUrl extra, in a WebView under a close
 * button that ends the activity. onCreate first applies the stored language and styles the button
 * from shared CoreConstant settings and extras. It then installs a default WebViewClient, opens a
 * progress dialog, and branches on the type string. register and the final fallback load fixed
 * CoreConstant URLs, news swaps in its own client, and route adds a scheme. Several types go
 * through webview_call, and contact renders inline HTML. Each client dismisses the progress dialog
 * when a page finishes, so the dialog must exist before any load starts.
 */
package com.ee.jaldatix.core.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmcore.R;

import java.util.Locale;

public class WebActivity extends FragmentActivity{

    private String urlType,urlToLoad;
    private LinearLayout web_activity_main;
    private Button close_btn;
    private ProgressDialog mProgressDialog;
    private WebView webView;

    /**
     * The flag is copied at construction; the array field refers to the same array object as
     * CoreConstant.
     */
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    private String[] fontsListCore = CoreConstant.FontsListCore;

    /**
     * textView reads font index 1 and textButton index 0, so textView needs at least two entries
     * in the list.
     */
    private void textView(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(getAssets(), fontsListCore[1]));
    }
    private void textButton(Button txt) {
        txt.setTypeface(Typeface.createFromAsset(getAssets(), fontsListCore[0]));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLocale();
        setContentView(R.layout.activity_webview);
        web_activity_main = (LinearLayout)findViewById(R.id.web_activity_main);
        close_btn = (Button) findViewById(R.id.close_btn);
        if (fontChangeCore) {
            // Both branches give the button font 0, so any non-empty list works; an empty list
            // keeps the default typeface.
            if (fontsListCore.length>0) {
                if (fontsListCore.length==1) {
                    textButton(close_btn);
                } else {
                    textButton(close_btn);
                }
            }
        }
        // New wrap_content params replace the layout's own, with gravity taken from CoreConstant.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp1.gravity = CoreConstant.WebActivityCloseButtonGravity;
        close_btn.setLayoutParams(lp1);
        Bundle extras = getIntent().getExtras();
        // urlType must be present, since the branch below calls equalsIgnoreCase on it.
        urlType = extras.getString("loadWebUrl");
        web_activity_main.setBackgroundColor(getResources().getColor(R.color.webview_bg_color));
        // With isBaseSecondry set, a non-zero color extra swaps the button text and uses
        // CoreConstant's default web background instead of webview_bg_color.
        if (CoreConstant.isBaseSecondry) {
            int bg_color = extras.getInt("color", 0);
            if (bg_color != 0) {
                close_btn.setText(getString(R.string.webview_close));
                web_activity_main.setBackgroundColor(getResources().getColor(CoreConstant.defaulteWebBgColor));
            }
        }
        // Applied last, so a closetext extra overrides any button text set above.
        String txt = extras.getString("closetext", null);
        Log.e("text","== "+txt);
        if (txt != null) {
            close_btn.setText(txt);
        }
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // This default client is used for every type except news; links are loaded in this same
        // WebView rather than handed to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;

            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                Log.d("WEBVIEW-SSL", "ERROR: " + error.getPrimaryError());
                // The handler waits for the user's answer; proceed or cancel settles the pending
                // load.
                AlertDialog.Builder b = new AlertDialog.Builder(webView.getContext());

                // let the user decide whether to continue despite the certificate error
                b.setMessage(R.string.ssl_warning);
                b.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                b.setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                AlertDialog dialog = b.create();
                dialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressDialog.dismiss();
            }
        });
        Log.e("WebActivity", "url_type: "+urlType);
        // Created after the client is installed but before any loadUrl call, so onPageFinished
        // finds it non-null.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.loading));
        mProgressDialog.show();
        // Only register is compared ignoring case; the other types must match exactly, and an
        // unknown type falls through to the forgot-password URL.
        if (urlType.equalsIgnoreCase("register")) {
            webView.loadUrl(CoreConstant.ArticlesAPI_RegisterURL);
        } else
        if (urlType.equals("news")) {
            urlToLoad = extras.getString("newsUrl");
            // This client replaces the default one. Returning false lets http and https links load
            // in place, while other schemes, such as mailto, are swallowed. Its own onPageFinished
            // dismisses the progress dialog.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        return false;
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.e("TAG", "Finished loading URL: " + url);
                    mProgressDialog.dismiss();
                }
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // load errors are ignored
                }
            });
            webView.loadUrl(urlToLoad);
            Log.e("WebActivity", "urlToLoad: "+urlToLoad);
        } else if (urlType.equals("route")) {
            urlToLoad = extras.getString("routeurl");
            if (!urlToLoad.startsWith("http")) {
                urlToLoad = "https://"+urlToLoad;
            }
            Log.e("WebActivity", "routeurl: "+urlToLoad);
            webView.loadUrl(urlToLoad);
        } else if (urlType.equals("webview")) {
            // webview, dialog_forgot, dialog_register and subscribe all pass the url extra to
            // webview_call.
            webview_call(extras, extras.getString("url"));
        }else if (urlType.equals("about")) {
            urlToLoad = extras.getString("url");
            webView.loadUrl(urlToLoad);
        } else if (urlType.equals("dialog_forgot")) {
            webview_call(extras, extras.getString("url"));
        } else if (urlType.equals("dialog_register")) {
            webview_call(extras, extras.getString("url"));
        } else if (urlType.equals("subscribe")) {
            webview_call(extras, extras.getString("url"));
        } else if (urlType.equals("contact")) {
            String contact = extras.getString("contact");
            // Contact text is rendered as local HTML with zoom off, using font size 16 on tablets
            // and 14 on phones; relative paths resolve against the app's assets through the base
            // URL.
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setBuiltInZoomControls(false);
            if (CommonUtility.isTablet(this)) {
                webView.getSettings().setDefaultFontSize(16);
            } else {
                webView.getSettings().setDefaultFontSize(14);
            }
            webView.getSettings().setSupportZoom(false);
            // The viewport meta tag is prepended to the contact markup so the page is laid out at
            // device width.
            webView.loadDataWithBaseURL("file:///android_asset/","<meta name=\"viewport\" content=\"width=device-width, target-densityDpi=medium-dpi\"/>"+contact,"text/html","utf-8",null);
            extras.getInt("color");
            extras.getInt("textcolor");
            close_btn.setAllCaps(false);
        } else {
            webView.loadUrl(CoreConstant.ArticlesAPI_ForgotPassURL);
        }
    }

    /**
     * Called before setContentView so the inflated layout and string lookups use the stored
     * language.
     */
    private void setLocale() {
        String set_language = SharedPreferenceManager.get_language(getApplicationContext());
        Log.e("MDFK","set_language: "+set_language);
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        // The stored language string becomes the locale; setLocale is applied only on API 17 and
        // later, so older devices just reapply their current configuration.
        Locale myLocale = new Locale(set_language);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(myLocale);
        }
        res.updateConfiguration(conf, res.getDisplayMetrics());

        Resources res1 = getResources();
        Configuration conf1 = res1.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf1.setLocale(myLocale);
        }
        res1.updateConfiguration(conf1, res1.getDisplayMetrics());
    }

    private void webview_call(Bundle extras, String urlToLoad) {
        close_btn.setAllCaps(false);
        Log.e("WebActivity", "Web Url: " + urlToLoad);
        // Any URL containing .pdf anywhere, not only at the end, goes through the viewer, with the
        // URL appended as is.
        if (urlToLoad.contains(".pdf")) {
            // PDFs are shown through the Google Docs viewer
            urlToLoad = "https://docs.google.com/viewer?url=" + urlToLoad;
            Log.e("WebActivity", "is a pdf " + urlToLoad);
            webView.loadUrl(urlToLoad);
        } else {
            // Non-PDF pages get font size 20 on tablets and 25 on phones, the reverse of the
            // contact branch, which is larger on tablets.
            if (CommonUtility.isTablet(this)) {
                webView.getSettings().setDefaultFontSize(20);
            } else {
                webView.getSettings().setDefaultFontSize(25);
            }
            webView.loadUrl(urlToLoad);
        }
    }


    public void onCloseButtonClicked(View view) {
        finish();
    }

}
