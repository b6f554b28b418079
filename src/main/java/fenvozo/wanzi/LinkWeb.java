/*
 * Opens the page at MenuUi.urlHead plus herotop.jsp in an in-app WebView with JavaScript, zoom and
 * scroll bars enabled. A WebChromeClient subclass feeds load progress into the layout's progress
 * bar: it shows the bar while the page loads and hides it when progress reaches 100.
 * onCreateDialog builds a non-cancelable loading dialog around the same bar.
 */
package fenvozo.wanzi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class LinkWeb extends Activity{
	WebView webView;
	WebViewClient wv;
	
	ProgressBar pbLoadingBar;
	
	WebChromeCallback mWebChromeCallback;
    Dialog dLoadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		setContentView(R.layout.linkweb);
        webView = (WebView)findViewById(R.id.wv1);
        wv = new WebViewClient();
        
        wv.shouldOverrideUrlLoading( webView, MenuUi.urlHead + "herotop.jsp");
        webView.getSettings().setJavaScriptEnabled(true); 
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginsEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setSupportZoom(true);
        // With a WebViewClient set, links followed in the page load inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(wv);
        webView.setHorizontalScrollBarEnabled( true );
        webView.setVerticalScrollBarEnabled( true );
        webView.loadUrl( MenuUi.urlHead + "herotop.jsp");
        mWebChromeCallback = new WebChromeCallback();
        webView.setWebChromeClient( mWebChromeCallback );
        webView.requestFocus();
        
        // The bar is looked up after loading starts. Progress callbacks arrive on the main thread
        // only after onCreate returns, so the field is set before they use it.
        pbLoadingBar = (ProgressBar) findViewById(R.id.loadingbar);
 
        
	}
	
	
    private class WebChromeCallback extends WebChromeClient{  
        public WebChromeCallback(){  
        }
        
        @Override  
        public void onProgressChanged( WebView view, final int newProgress ){
        	Log.i("newProgress", "newProgress = "  + newProgress );
        	pbLoadingBar.setProgress( newProgress );
        	pbLoadingBar.setVisibility( View.VISIBLE );
        	setProgressBarIndeterminateVisibility( true );
        	if( newProgress == 100 ){
        		Log.i("load over!", "load over!!!");
        		pbLoadingBar.setVisibility( View.GONE );
        	}
        }
    }
    
    /**
     * Keeps the built dialog in dLoadingDialog as well as returning it. Its OK button adds no
     * action to the default dismiss.
     */
    protected Dialog onCreateDialog( int id ){

    	dLoadingDialog  = new AlertDialog.Builder( this )
                .setIcon( R.drawable.ui_loading_turn)//设置标题的图片
                .setTitle( R.string.loading_word)
                .setView( pbLoadingBar )
                .setCancelable( false )
                .setMessage( R.string.loading_common )
                .setPositiveButton(R.string.btn_word_ok , new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();//创建
                
    	return dLoadingDialog;
    }

}
