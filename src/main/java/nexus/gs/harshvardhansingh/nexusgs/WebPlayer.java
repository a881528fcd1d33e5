package nexus.gs.harshvardhansingh.nexusgs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebPlayer extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_player);
        webView = (WebView)findViewById(R.id.web);
        // The extra is appended unencoded; only spaces are escaped, when the URL is loaded.
        String url = "http://www.media.example/player.php?filename="+getIntent().getExtras().getString("url");
        webView.getSettings().setJavaScriptEnabled(true);
        final Activity activity = this;
       webView.setWebChromeClient(new WebChromeClient(){
           @Override
           public void onProgressChanged(WebView view, int progress)
           {
               // The callback gives 0–100; window progress runs 0–10000, so the value is scaled by
               // 1000 here. Example: 50 becomes 50000, above that range.
               activity.setProgress(progress * 1000);
           }
       });
       webView.setWebViewClient(new WebViewClient(){
           @Override
           public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
               // On a load error the player is replaced by the error screen and closed, so Back
               // does not return to it.
               Intent intent = new Intent(WebPlayer.this,ErrorActivity.class);
               startActivity(intent);
               finish();
           }
       });
        webView.loadUrl(url.replace(" ","%20"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the activity teardown to free its resources.
        webView.destroy();

    }
    @Override
    public void onStop()
    {
        super.onStop();
    }



    }
