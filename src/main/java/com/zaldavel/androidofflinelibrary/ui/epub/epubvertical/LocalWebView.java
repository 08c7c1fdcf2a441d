/*
 * Subclasses the library web view so that a book's stylesheet and font requests are served from
 * the app's bundled assets. Local chapter links are sent to the reading activity instead of being
 * loaded. interceptRequest tests the URL against a fixed chain of substring checks, and the first
 * match decides the response. Any URL that matches none of the checks goes to the parent's
 * interception.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical;

import android.content.Context;
import android.view.View;
import android.webkit.WebResourceResponse;

import com.zaldavel.androidofflinelibrary.util.assets.AssetUtil;
import com.zaldavel.fineepublib.epubviewer.jsepub.webview.NormalWebView;

public class LocalWebView extends NormalWebView {

	public LocalWebView(Context context) {
		super(context);
		// The hardware layer is set right after the parent constructor has run, so it is in place
		// before any content is loaded.
		super.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	/**
	 * Empty override: the parent's implementation is not run when this method is called.
	 */
	@Override
	public void setupWebSettings() {

	}

	/**
	 * Empty override: the parent's implementation is not run when this method is called.
	 */
	@Override
	public void setupWebClients() {

	}

	@Override
	public WebResourceResponse interceptRequest(String url) {
		if (url.contains("Style0001.css")) {
			return AssetUtil.getInstance().getCssResponse(getContext(), "css/Style0001.css");
		} else if (url.contains("Mosawi.ttf")) {
			return AssetUtil.getInstance().getFileResponse(getContext(), "font/Mosawi.ttf", "application/x-font-ttf");
		} else if (url.contains("Vazir.ttf")) {
			return AssetUtil.getInstance().getFileResponse(getContext(), "font/Vazir.ttf", "application/x-font-ttf");
		} else if (url.contains("nazanin.ttf")) {
			return AssetUtil.getInstance().getFileResponse(getContext(), "font/nazanin.ttf", "application/x-font-ttf");
		} else if (url.contains("DroidKufi.ttf")) {
			return AssetUtil.getInstance().getFileResponse(getContext(), "font/DroidKufi.ttf", "application/x-font-ttf");
		} else if (url.contains("NormalAR.ttf")) {
			return AssetUtil.getInstance().getFileResponse(getContext(), "font/NormalAR.ttf", "application/x-font-ttf");
		} else if (url.contains("NormalAR2.ttf")) {
			return AssetUtil.getInstance().getFileResponse(getContext(), "font/NormalAR2.ttf", "application/x-font-ttf");
		} else if (url.contains("NormalFA.ttf")) {
			return AssetUtil.getInstance().getFileResponse(getContext(), "font/NormalFA.ttf", "application/x-font-ttf");
		} else if (url.contains("NormalFA2.ttf")) {
			return AssetUtil.getInstance().getFileResponse(getContext(), "font/NormalFA2.ttf", "application/x-font-ttf");
		} else if (url.contains("NormalEN.ttf")) {
			return AssetUtil.getInstance().getFileResponse(getContext(), "font/NormalEN.ttf", "application/x-font-ttf");
		} else if (url.contains("NormalEN2.ttf")) {
			return AssetUtil.getInstance().getFileResponse(getContext(), "font/NormalEN2.ttf", "application/x-font-ttf");
		} else if (url.contains("HeadingAR.ttf")) {
			return AssetUtil.getInstance().getFileResponse(getContext(), "font/HeadingAR.ttf", "application/x-font-ttf");
		} else if (url.contains("HeadingAR2.ttf")) {
			return AssetUtil.getInstance().getFileResponse(getContext(), "font/HeadingAR2.ttf", "application/x-font-ttf");
		} else if (url.contains("HeadingFA.ttf")) {
			return AssetUtil.getInstance().getFileResponse(getContext(), "font/HeadingFA.ttf", "application/x-font-ttf");
		} else if (url.contains("HeadingFA2.ttf")) {
			return AssetUtil.getInstance().getFileResponse(getContext(), "font/HeadingAR2.ttf", "application/x-font-ttf");
		} else if (url.contains("HeadingEN.ttf")) {
			return AssetUtil.getInstance().getFileResponse(getContext(), "font/HeadingEN.ttf", "application/x-font-ttf");
		} else if (url.contains("HeadingEN2.ttf")) {
			return AssetUtil.getInstance().getFileResponse(getContext(), "font/HeadingEN2.ttf", "application/x-font-ttf");
		} else if (url.contains("Symbols.ttf")) {
			return AssetUtil.getInstance().getFileResponse(getContext(), "font/Symbols.ttf", "application/x-font-ttf");
		} else if (url.contains("Symbols2.ttf")) {
			return AssetUtil.getInstance().getFileResponse(getContext(), "font/Symbols2.ttf", "application/x-font-ttf");
		} else if (url.contains("Hadith.ttf")) {
			return AssetUtil.getInstance().getFileResponse(getContext(), "font/Hadith.ttf", "application/x-font-ttf");
		} else if (url.contains("Hadith2.ttf")) {
			return AssetUtil.getInstance().getFileResponse(getContext(), "font/Hadith2.ttf", "application/x-font-ttf");
		} else if (url.contains("Qoran.ttf")) {
			return AssetUtil.getInstance().getFileResponse(getContext(), "font/Qoran.ttf", "application/x-font-ttf");
		} else if (url.contains("Qoran2.ttf")) {
			return AssetUtil.getInstance().getFileResponse(getContext(), "font/Qoran2.ttf", "application/x-font-ttf");
		} else if (url.contains("Special.ttf")) {
			return AssetUtil.getInstance().getFileResponse(getContext(), "font/Special.ttf", "application/x-font-ttf");
		} else if (url.contains("Special2.ttf")) {
			return AssetUtil.getInstance().getFileResponse(getContext(), "font/Special2.ttf", "application/x-font-ttf");
		} else if (url.startsWith("http://localhost") && (url.contains("xhtml") || url.contains("html"))) {
			// internal chapter links are handed to the activity instead of being loaded here
			EpubVerticalDelegate.getInstance().getActivity().goToChapterHref(getPathFromUrl(url));
			// A non-null response with an empty MIME type and no stream is returned, so the
			// request never reaches the parent's handling. This branch covers any localhost URL
			// containing "html", which includes "xhtml".
			return new WebResourceResponse("", "UTF-8", null);
		}

		// Anything not matched above, including non-localhost pages, is left to NormalWebView.
		return super.interceptRequest(url);
	}

}
