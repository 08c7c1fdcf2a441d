package com.zaldavel.androidofflinelibrary.ui.epub.epubslider.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.androidofflinelibrary.ui.base.BaseFragment;
import com.zaldavel.androidofflinelibrary.ui.epub.epubslider.holders.BookHolder;
import com.zaldavel.androidofflinelibrary.util.assets.AssetUtil;
import com.zaldavel.fineepublib.epubviewer.EpubWebView;
import com.zaldavel.fineepublib.epubviewer.ResourceResponse;
import com.zaldavel.fineepublib.epubviewer.epub.Book;
import com.zaldavel.fineepublib.epubviewer.epub.ManifestItem;
import com.zaldavel.fineepublib.interfaces.EpubListener;
import com.zaldavel.fineepublib.interfaces.EpubProgressListener;
import com.zaldavel.fineepublib.interfaces.EpubTapListener;
import com.zaldavel.fineepublib.interfaces.JavascriptListener;

public class EpubFragment extends BaseFragment<Object, SliderEpubPresenter>
        implements EpubListener, EpubTapListener, EpubProgressListener, JavascriptListener {
    private final int minWidth = 160;
    private final int minHeight = 50;
    FrameLayout frameLayout;
    EpubWebView webView;
    ProgressBar progressBar;
    private ManifestItem manifestItem;

    public static EpubFragment newInstance(ManifestItem manifestItem) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("manifest_item", manifestItem);
        EpubFragment fragment = new EpubFragment();
        fragment.Q1(bundle);
        return fragment;
    }

    @Override
    public View T0(
            LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        return inflater
                .inflate(R.layout.x, group, false);
    }

    @Override
    public SliderEpubPresenter d() {
        return new SliderEpubPresenter();
    }

    @Override
    public void n1(View view, Bundle savedInstanceState) {
        super.n1(view, savedInstanceState);

        frameLayout = view.findViewById(R.id.w0);
        webView = view.findViewById(R.id.z0);
        progressBar = view.findViewById(R.id.O0);

        if (d0() != null)
            manifestItem = d0().getParcelable("manifest_item");

        setProgressVisible(true);

        registerListeners();

        loadBook();
    }

    private void loadBook() {
        webView.setBook(BookHolder.getInstance().getBook());
        webView.loadPage(Book.hrefToUrl(manifestItem.getHref()));
    }

    private void registerListeners() {
        webView.setProgressListener(this);
        webView.setJavascriptListener(this);
        webView.setTapListener(this);
        webView.setEpubListener(this);
    }

    @Override
    public WebResourceResponse onInterceptRequest(String uri) {
        // The bundled font and stylesheet are served from the app's assets
        if (uri.contains("Mosawi.ttf"))
            return AssetUtil.getInstance().getAssetResponse(f0(),
                    "Mosawi.ttf", "application/x-font-ttf");

        if (uri.contains("Style0001.css"))
            return AssetUtil.getInstance().getCssResponse(f0(),
                    "Style0001.css");

        Uri iri = Uri.parse(uri);
        WebResourceResponse response = new WebResourceResponse("",
                "UTF-8", null);

        ResourceResponse rr = BookHolder.getInstance().getBook().getResource(iri);
        if (rr != null) {
            response.setData(rr.getData());
            response.setMimeType(rr.getMimeType());
        }

        return response;
    }

    @Override
    public void onTextSelected(String text) {
    }

    @Override
    public void onLinkClick(Uri uri) {
    }

    @Override
    public void onDoubleTap() {

    }

    @Override
    public void onSwipeLeft() {

    }

    @Override
    public void onLongTap() {

    }

    @Override
    public void onTap() {

    }

    @Override
    public void onSwipeRight() {

    }

    @Override
    public void onProgressChanged(int percent) {
    }

    @Override
    public void onImageClick(Uri uri) {

    }

    @Override
    public void onChapterStart() {

    }

    @Override
    public WebView.HitTestResult getHitTestResult() {
        return null;
    }

    @Override
    public void onScrollChanged(int f, int ol) {
    }

    @Override
    public void onLoadStart() {
        setProgressVisible(true);
    }

    @Override
    public void onLoadFinish() {
        setProgressVisible(false);
    }

    @Override
    public void onChapterEnd() {

    }

    @Override
    public void onJavascriptResult(String content) {
    }

    @Override
    public void W0() {
        super.W0();
        if (webView != null) {
            webView.pauseContent();
            webView.clearContent();
            webView.removeListeners();
            webView.release();
        }
    }

    private void setProgressVisible(boolean isVisible) {
        if (progressBar == null)
            return;

        if (isVisible) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.animate().setDuration(200).alpha(1.0f).start();
        } else {
            progressBar.animate().setDuration(200).alpha(0.0f).start();
            progressBar.setVisibility(View.GONE);
        }
    }
}
