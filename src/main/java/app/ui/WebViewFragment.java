/*
 * Shows a web page whose URL arrives in the fragment arguments under webViewUrl, with JavaScript
 * and DOM storage turned on. WebPageClient keeps each navigation inside this WebView and shows or
 * hides the loading indicator as pages start and finish.
 */
package app.ui;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.hach.fleet.R;

import app.fleet2.ServiceFactory;

public class WebViewFragment extends BaseFragment
{
    //region Instance Variables (1)

    public ProgressBar loadingIndicator;

    //endregion Instance Variables

    //region Public Methods (4)

    @Override
    public void setupView(ServiceFactory factory, View view)
    {
		WebView webView = view.findViewById(R.id.web_view);
        loadingIndicator = view.findViewById(R.id.av_loading_indicator);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebPageClient());

		// With no arguments, or no URL in them, nothing is loaded and the WebView stays empty.
		String urlToLoad = null;
		if (getArguments() != null)
			urlToLoad = getArguments().getString("webViewUrl");

		if (urlToLoad != null)
			webView.loadUrl(urlToLoad);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.tl_fragment_webview;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    //endregion Public Methods

    //region Inner Classes (1)

    public final class WebPageClient extends WebViewClient
    {
		/**
		 * Both overloads return false, so the WebView loads each link itself rather than handing
		 * it elsewhere; this request-based form applies from API level 24, and the string form
		 * covers older versions.
		 */
		@TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            request.getUrl();
            return false;
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Uri.parse(url);
            return false;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            // Shown again at each page start, including pages reached by following links inside
            // the view.
            loadingIndicator.setVisibility(View.VISIBLE);
        }

        public void onPageFinished(WebView view, String url)
        {
            // INVISIBLE hides the indicator but, unlike GONE, keeps its layout space.
            loadingIndicator.setVisibility(View.INVISIBLE);
            super.onPageFinished(view, url);
        }
    }

    //endregion Inner Classes
}
