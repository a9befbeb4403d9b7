/*
 * Loads one page into the layout's WebView when the activity is created, taking the address from
 * the launching intent's "webUrl" extra. Nothing reloads the page later, so showing another page
 * needs a new launch.
 */
package com.galsavio.android.crazyonetwo.shell.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.galsavio.android.crazyonetwo.shell.R;

/** Shows the page at the extra "webUrl". */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl(getIntent().getStringExtra("webUrl"));
    }
}
