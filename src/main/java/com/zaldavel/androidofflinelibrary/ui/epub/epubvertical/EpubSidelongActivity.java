/*
 * Side screen with tabs for a book's table of contents and its bookmarks. onCreate sets up the
 * toolbar, reads the book address from the intent and fills a ViewPager whose tabs come from its
 * adapter. The activity listens to both lists: choosing a contents entry or a bookmark finishes it
 * with RESULT_OK and an intent of extras, while back or the up arrow finishes it with
 * RESULT_CANCELED. Deleting a bookmark goes through EpubSidelongPresenter, which calls
 * showBookmarkDeleted when it completes.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.androidofflinelibrary.ui.base.BaseActivity;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.adapters.EpubSidelongAdapter;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.adapters.SidelongBookmarkAdapter;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.adapters.SidelongTocAdapter;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.fragments.SidelongBookmarkFragment;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.fragments.SidelongTocFragment;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.fragments.SidelongTreeTocFragment;
import com.zaldavel.commonlibraries.constant.Config;
import com.zaldavel.commonlibraries.views.TextViewNormal;
import com.zaldavel.data.database.models.Bookmark;
import com.zaldavel.fineepublib.epubviewer.epub.NavPoint;

public class EpubSidelongActivity extends BaseActivity<EpubSidelongView, EpubSidelongPresenter>
        implements EpubSidelongView, SidelongTocAdapter.TocClickListener,
        SidelongBookmarkAdapter.BookmarkClickListener {
    TextViewNormal titleView;
    /**
     * Read from the "book_address" extra and passed to the bookmark fragment.
     */
    private String bookAddress;
    TabLayout tabLayout;
    ViewPager viewPager;
    Toolbar toolbar;

    @Override
    public EpubSidelongPresenter createPresenter() {
        return new EpubSidelongPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d);

        tabLayout = findViewById(R.id.t0);
        viewPager = findViewById(R.id.v0);

        toolbar = findViewById(R.id.u0);
        titleView = findViewById(R.id.C);

        // The toolbar's own title is cleared before the toolbar becomes the action bar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The up arrow arrives as android.R.id.home and is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must be read before setupPager, which hands it to the bookmark fragment.
        bookAddress = getIntent().getStringExtra("book_address");

        setupPager(viewPager);
        // The tabs are built from the adapter already on the pager, so this must come after
        // setupPager.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupPager(ViewPager viewPager) {
        EpubSidelongAdapter adapter = new EpubSidelongAdapter(getSupportFragmentManager());

        // Config.tocType chooses a tree or flat contents page; for any other value only the
        // bookmarks tab is added. Pages appear in the order they are added, contents first.
        if (Config.tocType == Config.TocType.Tree) {
            SidelongTreeTocFragment treeTocFragment = new SidelongTreeTocFragment();
            treeTocFragment.setTocClickListener(this);
            adapter.addFragment(treeTocFragment, getString(R.string.p));
        } else if (Config.tocType == Config.TocType.Normal) {
            SidelongTocFragment tocFragment = new SidelongTocFragment();
            tocFragment.setTocClickListener(this);
            adapter.addFragment(tocFragment, getString(R.string.p));
        }

        SidelongBookmarkFragment bookmarkfragment
                = SidelongBookmarkFragment.newInstance(bookAddress);
        bookmarkfragment.setBookmarkClickListener(this);
        adapter.addFragment(bookmarkfragment, getString(R.string.o));

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBookmarkDelete(Bookmark bookmark) {
        // The toast comes later, through showBookmarkDeleted, once the presenter's delete
        // finishes.
        presenter.deleteBookmark(bookmark);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTocClick(int index, NavPoint navPoint) {
        // Bookmark fields get -1, so a click on entry 3 returns sidelong_toc 3, sidelong_bookmark
        // -1 and percent -1.0.
        finishWithResult(SidelongResultType.Toc, index, navPoint, -1, -1);
    }

    @Override
    public void onBookmarkClick(Bookmark bookmark) {
        // Contents fields get -1 and null; the bookmark's navigation index and scroll percent are
        // returned.
        finishWithResult(SidelongResultType.Bookmark, -1, null,
                bookmark.getNavIndex(), bookmark.getScrollPercent());
    }

    /**
     * All five extras are always written; the result type tells which group holds real values.
     */
    public void finishWithResult(SidelongResultType type, int tocIndex, NavPoint navPoint,
                                 int bookmarkIndex, float bookmarkScrollPercent) {
        Intent intent = new Intent();
        intent.putExtra("sidelong_result_type", type);
        intent.putExtra("sidelong_toc", tocIndex);
        intent.putExtra("sidelong_toc_nav", navPoint);
        intent.putExtra("sidelong_bookmark", bookmarkIndex);
        intent.putExtra("sidelong_bookmark_percent", bookmarkScrollPercent);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showBookmarkDeleted() {
        Toast.makeText(this, R.string.g, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Marks the screen as closed without a choice.
        setResult(RESULT_CANCELED);
        finish();
        super.onBackPressed();
    }
}
