/*
 * Wraps the first WebView found in a given layout. The constructor searches the view tree
 * depth-first, and a layout with no WebView leaves the field null. InitiaoWebView turns on
 * JavaScript, sets UTF-8 as the default encoding and keeps link clicks inside this view. goBack
 * reports whether there was a page to step back to.
 */
package com.alrilio.driver.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 包装页面布局里的WebView：页面内的链接在本WebView中打开
 */
public class CustomWebView {
	private WebView mWebView;

	public CustomWebView(Activity activity, View conView) {
		this.mWebView = findWebView(conView);
	}

	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				WebView webView = findWebView(group.getChildAt(i));
				if (webView != null) {
					return webView;
				}
			}
		}
		return null;
	}

	public void InitiaoWebView() {
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView the URL has been handled. Loading it here keeps
				// navigation inside this view instead of passing the link to another app.
				view.loadUrl(url);
				return true;
			}
		});
	}

	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	/**
	 * 能后退时后退一页并返回true
	 */
	public boolean goBack() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return false;
	}
}
