/*
 * Shows one book chapter in a vertically scrolling web view and keeps the reading position in step
 * with the host activity. On view creation it reads the manifest item and its position from the
 * arguments, shows the spinner and asks the presenter for the page HTML. showContent then builds
 * the web view and wires its tap, scroll and render callbacks to this fragment. The first render
 * either jumps to a search hit or restores the saved scroll position, then hides the spinner, and
 * later scrolls report a book-wide percent to the activity. Style changes and anchor jumps are
 * sent as JavaScript calls with escaped arguments, and the web view is destroyed along with the
 * fragment's view.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.androidofflinelibrary.search.models.SearchInfoHolder;
import com.zaldavel.androidofflinelibrary.ui.base.BaseFragment;
import com.zaldavel.androidofflinelibrary.ui.epub.epubslider.holders.BookHolder;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.EpubVerticalDelegate;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.LocalWebView;
import com.zaldavel.fineepublib.epubviewer.epub.Book;
import com.zaldavel.fineepublib.epubviewer.epub.ManifestItem;
import com.zaldavel.fineepublib.epubviewer.jsepub.client.JsPictureListener;
import com.zaldavel.fineepublib.epubviewer.jsepub.webview.BaseWebView;
import com.zaldavel.fineepublib.interfaces.EpubScrollListener;
import com.zaldavel.fineepublib.interfaces.EpubTapListener;
import com.orhanobut.logger.Logger;

import java.util.Locale;

public class VerticalEpubFragment extends BaseFragment<VerticalEpubPresenter.View, VerticalEpubPresenter> implements VerticalEpubPresenter.View, JsPictureListener.WebViewPictureListener, StyleListener, EpubTapListener, EpubScrollListener {

    FrameLayout contentContainer;
    ProgressBar  progressBar;
    /**
     * Relays render events from the web view; it is detached in onDestroyView so it stops calling
     * back into this fragment.
     */
    protected JsPictureListener pictureListener;

    /**
     * Null until showContent runs and again after onDestroyView, which is why the style setters
     * and the scroll handlers check it.
     */
    private BaseWebView webView;
    private ManifestItem manifestItem;
    /**
     * Index of this chapter among the manifest items; it is compared with the saved last-seen
     * index to decide between search scrolling, position restore, or opening at the top.
     */
    private int positionItem;
    /**
     * Anchor to jump to once the page has rendered; it is cleared after use.
     */
    private String pendingHashTag;
    private int pageContentHeight = 0;
    /**
     * True until the first onPageRendered, which is the only render that restores the position and
     * hides the spinner.
     */
    private boolean firstLoad = true;

    private int scrollPercent = 100;


    /**
     * Packs the chapter and its index into arguments so they survive fragment recreation;
     * onViewCreated reads them back under the same keys.
     */
    public static VerticalEpubFragment newInstance(ManifestItem manifestItem, int position) {
        Bundle args = new Bundle();
        args.putParcelable("manifest_item", manifestItem);
        args.putInt("position_item", position);

        VerticalEpubFragment fragment = new VerticalEpubFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public VerticalEpubPresenter createPresenter() {
        return new VerticalEpubPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vertical_epub, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        contentContainer = (FrameLayout) view.findViewById(R.id.content_container);

        if (getArguments() != null) {
            manifestItem = getArguments().getParcelable("manifest_item");
            positionItem = getArguments().getInt("position_item");
        }

        // The spinner stays up until the first render; the load below is asynchronous and ends in
        // showContent, with either raw or search-marked HTML.
        setProgressVisible(true);

        (presenter).loadPage(getContext(), Book.hrefToUri(manifestItem.getHref()), EpubVerticalDelegate.getInstance().getActivity().getBookPref().getClasses(), positionItem);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSingleTap() {
        if (EpubVerticalDelegate.getInstance() != null && EpubVerticalDelegate.getInstance().getActivity() != null) {
            EpubVerticalDelegate.getInstance().getActivity().onReaderTap();
        }
    }

    @Override
    public void onLinkClicked(String link) {
        onUriClicked(Uri.parse(link));
    }

    @Override
    public void onUriClicked(Uri link) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, link));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace(); // no app opens such links
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaching first stops a late picture callback from reaching a fragment whose view is
        // gone.
        if (pictureListener != null) {
            pictureListener.setListener(null);
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        
        // Any exception from reaching the activity here is caught and logged, so view teardown
        // still completes.
        try {
            EpubVerticalDelegate.getInstance().getActivity().removeStyleListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrolled(int y) {
        updateBookPercent(y);
    }

    @Override
    public void onStartTag(String startTag) {
    }

    @Override
    public void onPageRendered() {
        // Example: on the first render of chapter 3, with search mode on and last-seen index 3,
        // the page scrolls to the hit. Otherwise restoreScrollPosition runs, and it only moves a
        // chapter whose index is the last-seen one.
        if (firstLoad) {
            firstLoad = false;

            if (EpubVerticalDelegate.getInstance().getActivity().isSearchMode() && EpubVerticalDelegate
                    .getInstance().getActivity().getBookPref().getLastSeenIndex() == positionItem) {
                scrollToSearchResult();
            } else {
                restoreScrollPosition();
            }

            setProgressVisible(false);
            // Cached once, after the first render.
            pageContentHeight = webView.getPageContentHeight();
        }

        // This check runs on every render, not only the first, so a hash tag set before loading
        // finished is applied as soon as the page is ready.
        if (pendingHashTag != null) {
            navigateToHashTag(pendingHashTag);
            pendingHashTag = null;
        }
    }

    @Override
    public void onRenderStarted() {
    }

    @Override
    public void showContent(String html) {
        // A new web view is built for each content delivery. It is inserted at index 0, so it is
        // drawn beneath the progress bar and the container's other children.
        webView = new LocalWebView(getContext());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        pictureListener = new JsPictureListener(this);
        webView.setPictureListener(pictureListener);
        webView.setTapListener(this);
        webView.setScrollListener(this);
        // The web view gets the shared book object before it loads the HTML.
        webView.setBook(BookHolder.getInstance().getJsBook());
        webView.loadHtml(html);
        webView.setLayoutParams(layoutParams);

        contentContainer.addView(webView, 0);
    }

    @Override
    public WebView.HitTestResult getLastHitTestResult() {
        return webView.getHitTestResult();
    }

    @Override
    public void setFontSize(String fontSize) {
        if (webView == null) return; // the page is still loading (it shows the style it was loaded with)
        // Locale.US keeps the formatting stable. The argument is escaped so quotes or backslashes
        // in it cannot end the single-quoted JavaScript string.
        String action = String.format(Locale.US, "javascript:setFontSize('%s');", escapeJsString(fontSize));
        webView.loadJavascript(action);
    }

    @Override
    public void setLineHeight(String lineHeight) {
        if (webView == null) return;
        String action = String.format(Locale.US, "javascript:setLineHeight('%s');", escapeJsString(lineHeight));
        webView.loadJavascript(action);
    }

    @Override
    public void changeReaderColor(String hexColor) {
        if (webView == null) return;
        String action = String.format(Locale.US, "javascript:changeReaderColor('%s');", escapeJsString(hexColor));
        webView.loadJavascript(action);
    }

    @Override
    public void changeTypeFace(String fontName) {
        if (webView == null) return;
        String action = String.format(Locale.US, "javascript:changeTypeFace('%s');", escapeJsString(fontName));
        webView.loadJavascript(action);
    }

    private void scrollToSearchResult() {
        SearchInfoHolder queryHolder = EpubVerticalDelegate.getInstance().getActivity().getSearchInfoHolder();
        if (queryHolder != null) {
            if (webView != null) {
                // The hit index becomes part of an element id; for example, hit 4 targets
                // search_4.
                String index = String.valueOf(queryHolder.getHitIndex());
                String action = String.format(Locale.US, "scrollToSearchResult('search_%s');", index);
                webView.loadJavascript(action);
            }
        }
    }

    private void navigateToHashTag(String hashTag) {
        String action = String.format(Locale.US, "javascript:navigateToHashTag('%s');", escapeJsString(hashTag));
        // Callers reach this only from onPageRendered, after showContent has created webView.
        webView.loadJavascript(action);
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == 0x7f || c == '\u2028' || c == '\u2029') {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Converts the scroll offset into a book-wide percent through the presenter. The -1 the
     * presenter returns when no book is loaded, and any zero, are dropped, so the activity keeps
     * its last value.
     */
    private void updateBookPercent(int scrollY) {
        Logger.d("setBookPercent: %d", scrollY);
        if (webView != null) {
            float percent = (presenter).calculatePercent(scrollY, webView.getPageContentHeight());
            if (percent > 0) {
                EpubVerticalDelegate.getInstance().getActivity().setBookPercent(percent);
            }
        }
    }

    private void restoreScrollPosition() {
        // Only the chapter last seen gets its saved percent back; other chapters open at the top.
        if (EpubVerticalDelegate.getInstance().getActivity().getBookPref().getLastSeenIndex() == positionItem) {
            float scrollPercent = EpubVerticalDelegate.getInstance().getActivity().getBookPref().getLastSeenPercent();
            int y = webView.getScrollYForPercent(scrollPercent);
            webView.scrollTo(0, y);
            onScrolled(y);
            updateBookPercent(y);
        }
    }

    /**
     * Returns the fraction of this chapter scrolled, from 0 to 1, not a book-wide percent; it is 0
     * before the web view exists.
     */
    public float getScrollPercent() {
        if (webView == null)
            return 0;
        else
            return (float)webView.getScrollY() / (float)webView.getPageContentHeight();
    }

    public ManifestItem getManifestItem() {
        return manifestItem;
    }

    public void setPendingHashTag(String pendingHashTag) {
        this.pendingHashTag = pendingHashTag;
        // a page already rendered gets no more onPageRendered: go to the anchor now
        if (!firstLoad && pendingHashTag != null) {
            onPageRendered();
        }
    }

    /**
     * Returns quietly if called before the view is bound.
     */
    private void setProgressVisible(boolean visible) {

        if (progressBar == null) {
            return;
        }

        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.animate()
                    .setDuration(200)
                    .alpha(1f)
                    .start();
        } else {
            progressBar.animate()
                    .setDuration(200)
                    .alpha(0f)
                    .start();
            progressBar.setVisibility(View.GONE);
        }
    }

}
