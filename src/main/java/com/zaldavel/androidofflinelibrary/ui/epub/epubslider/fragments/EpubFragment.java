/*
 * Shows one manifest item of the shared book in an EpubWebView, with a progress bar while it
 * loads. newInstance stores the item in the arguments, and onViewCreated reads it back. It then
 * binds the views, shows the progress bar, registers the fragment as the web view's listener and
 * loads the item's URI. The page's resource requests come back through interceptRequest, which
 * serves the font and stylesheet from app assets and everything else from the Book in BookHolder.
 * onLoadStarted and onLoadFinished toggle the progress bar, and onDestroyView shuts the web view
 * down.
 */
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

import com.hannesdorfmann.mosby.mvp.MvpView;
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

public class EpubFragment extends BaseFragment<MvpView, SliderEpubPresenter>
        implements MvpView, EpubListener, EpubTapListener, EpubProgressListener, JavascriptListener {
    private final int minWidth = 160;
    private final int minHeight = 50;
    FrameLayout frameLayout;
    EpubWebView webView;
    ProgressBar progressBar;
    private ManifestItem manifestItem;

    public static EpubFragment newInstance(ManifestItem manifestItem) {
        Bundle bundle = new Bundle();
        // The "manifest_item" key must match the one read back in onViewCreated.
        bundle.putParcelable("manifest_item", manifestItem);
        EpubFragment fragment = new EpubFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater
                .inflate(R.layout.x, group, false);
    }

    @Override
    public SliderEpubPresenter createPresenter() {
        return new SliderEpubPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        frameLayout = view.findViewById(R.id.w0);
        webView = view.findViewById(R.id.z0);
        progressBar = view.findViewById(R.id.O0);

        // Without arguments, manifestItem stays null and loadBook has no href to load.
        if (getArguments() != null)
            manifestItem = getArguments().getParcelable("manifest_item");

        // Shown before loading starts so it stays up until onLoadFinished hides it.
        setProgressVisible(true);

        // Listeners are registered before loadBook so the first load callbacks and resource
        // requests already reach this fragment.
        registerListeners();

        loadBook();
    }

    private void loadBook() {
        // BookHolder must already hold the book; the same instance later answers interceptRequest.
        webView.setBook(BookHolder.getInstance().getBook());
        // The manifest href is turned into a URI by Book.hrefToUri before loading.
        webView.loadUri(Book.hrefToUri(manifestItem.getHref()));
    }

    private void registerListeners() {
        webView.setProgressListener(this);
        webView.setJavascriptListener(this);
        webView.setTapListener(this);
        webView.setEpubListener(this);
    }

    @Override
    public WebResourceResponse interceptRequest(String uri) {
        // The bundled font and stylesheet are served from the app's assets
        if (uri.contains("Mosawi.ttf"))
            return AssetUtil.getInstance().getFileResponse(getContext(),
                    "font/Mosawi.ttf", "application/x-font-ttf");

        // Matching is by substring, so any URI containing "Style0001.css", whatever its folder,
        // gets the asset copy.
        if (uri.contains("Style0001.css"))
            return AssetUtil.getInstance().getCssResponse(getContext(),
                    "css/Style0001.css");

        Uri iri = Uri.parse(uri);
        // Defaults to an empty MIME type and null data, which is returned unchanged when the book
        // has no resource for the URI.
        WebResourceResponse response = new WebResourceResponse("",
                "UTF-8", null);

        // Every URI that is not the font or stylesheet is looked up inside the book itself.
        ResourceResponse rr = BookHolder.getInstance().getBook().fetchResource(iri);
        if (rr != null) {
            response.setData(rr.getInputStream());
            response.setMimeType(rr.getMimeType());
        }

        return response;
    }

    @Override
    public void onTextSelected(String text) {
    }

    @Override
    public void onUriClicked(Uri uri) {
    }

    @Override
    public void onDoubleTap() {

    }

    public void onSwipeLeft() {

    }

    @Override
    public void onLongTap() {

    }

    @Override
    public void onSingleTap() {

    }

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
    public WebView.HitTestResult getLastHitTestResult() {
        return null;
    }

    @Override
    public void onScrollChanged(int x, int y) {
    }

    @Override
    public void onLoadStarted() {
        setProgressVisible(true);
    }

    @Override
    public void onLoadFinished() {
        setProgressVisible(false);
    }

    @Override
    public void onChapterEnd() {

    }

    @Override
    public void onJavascriptResult(String content) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // webView is only set in onViewCreated, so it is null if no view was ever created.
        if (webView != null) {
            // Reading is paused and content cleared before listeners are removed and the view
            // released, so no callback reaches this fragment after teardown.
            webView.pauseReading();
            webView.clearContent();
            webView.removeListeners();
            webView.release();
        }
    }

    private void setProgressVisible(boolean isVisible) {
        // Guards calls that arrive before onViewCreated has bound the views.
        if (progressBar == null)
            return;

        if (isVisible) {
            progressBar.setVisibility(View.VISIBLE);
            // Visibility is set first so the 200 ms fade to full alpha is visible.
            progressBar.animate().setDuration(200).alpha(1.0f).start();
        } else {
            progressBar.animate().setDuration(200).alpha(0.0f).start();
            progressBar.setVisibility(View.GONE);
        }
    }
}
