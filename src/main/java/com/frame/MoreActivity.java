/*
 * Fills the window with a WebView that loads the URL in the more_url string resource.
 */
package com.frame;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.anniegame.mountainmoto.R;

/**
 * The featured games page.
 */
public class MoreActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getString(R.string.more_url));
	}
}
