package nexus.gs.harshvardhansingh.nexusgs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
        // The extra is encoded as one query value.
        String url = "http://www.media.example/player.php?filename="+Uri.encode(getIntent().getExtras().getString("url"));
        webView.getSettings().setJavaScriptEnabled(true);
        final Activity activity = this;
       webView.setWebChromeClient(new WebChromeClient(){
           @Override
           public void onProgressChanged(WebView view, int progress)
           {
               // The callback gives 0–100; window progress runs 0–10000, so the value is scaled by
               // 100 here. Example: 50 becomes 5000, half way.
               activity.setProgress(progress * 100);
           }
       });
       webView.setWebViewClient(new WebViewClient(){
           @Override
           public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
               // On a load error of the page itself (not of an image or script in it) the player is
               // replaced by the error screen and closed, so Back does not return to it.
               if (!request.isForMainFrame()) return;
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
