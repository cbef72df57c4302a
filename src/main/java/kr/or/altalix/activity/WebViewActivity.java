/*
 * Shows one web page under a title bar, both taken from the starting intent's extras, and closes
 * itself when the home text is tapped.
 */
package kr.or.altalix.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import kr.or.altalix.R;
import kr.or.altalix.util.Util;

/**
 * 웹 페이지 보기 (extras: title, url)
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Util.applySystemInsets(findViewById(R.id.root));

        TextView titleText = findViewById(R.id.txvTitle);
        // A missing title extra leaves the title empty.
        titleText.setText(getIntent().getStringExtra("title"));
        TextView goHomeText = findViewById(R.id.txvGoHome);
        goHomeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
