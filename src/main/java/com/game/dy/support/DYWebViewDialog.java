/*
 * Shows a dialog over the support activity that loads a URL in a JavaScript-enabled WebView, sized
 * to a fraction of the screen. DYUtils's handler creates it after openInnerURL. Link clicks load
 * only when nativeInnerURLDialogShouldLoad approves. Downloads go to an ACTION_VIEW intent, and
 * cancelling by back or touch outside calls nativeInnerURLDialogOnClose.
 */
package com.game.dy.support;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dy.game.lib.R;

public class DYWebViewDialog extends Dialog implements DialogInterface.OnCancelListener {
	
	public DYWebViewDialog(String url, float scale) {
		super(DYSupportActivity.getInstance(), R.style.dy_dialog);
		setContentView(R.layout.dy_webview_dialog);
		setCanceledOnTouchOutside(true);
		setOnCancelListener(this);
		
		int screenWidth = DYUtils.screenWidth();
		int screenHeight = DYUtils.screenHeight();
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Each side is scaled and truncated, e.g. 1080x1920 at 0.8 gives 864x1536.
		params.width = (int)(screenWidth * scale);
		params.height = (int)(screenHeight * scale);
		final Window window = getWindow();
		window.setAttributes(params);  
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		WebView webView = findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new DYWebViewClient());
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Intent downIntent = new Intent(Intent.ACTION_VIEW);
			    downIntent.setData(Uri.parse(url));
			    DYSupportActivity.getInstance().startActivity(downIntent);
			}
		});
		webView.loadUrl(url);
	}
	
    private class DYWebViewClient extends WebViewClient {  
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) { 
        	if (DYUtils.nativeInnerURLDialogShouldLoad(url)) {
        		view.loadUrl(url);
        	}
            // Returning true always stops the WebView's own navigation, so a link native code
            // rejects leaves the current page shown.
            return true; 
        }  
    }  

	/**
	 * Runs only on cancel, not when dismiss() is called in code, so native code is notified only
	 * for user cancels.
	 */
	public void onCancel(DialogInterface dialog) {
		DYUtils.nativeInnerURLDialogOnClose();
	}
}
