/*
 * Shows the subcategories of one main category in a vertical list. onCreate reads the category's
 * name and id from the launching intent, titles the toolbar with the name, and asks the presenter
 * to load by id. The presenter later calls showCats on the main thread, which installs a fresh
 * adapter. The toolbar's up arrow behaves like the back button.
 */
package com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.androidofflinelibrary.ui.base.BaseActivity;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.Utils.FileManager;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui.adapters.NestedBookAdapter;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui.layoutsmanager.VerticalSpaceItemDecoration;
import com.zaldavel.commonlibraries.views.TextViewNormal;
import com.zaldavel.domain.entity.Cat2Model;

import icepick.Icepick;
import icepick.State;

import java.util.ArrayList;

public class NestedCatActivity extends BaseActivity<NestedCatPresenter.NestedCatView, NestedCatPresenter> implements NestedCatPresenter.NestedCatView{

    private RecyclerView recyclerView;
    private final int spanCount = 2;
    private Toolbar toolbar;

    private FileManager fileManager;

    @State
    String mainCatId;

    @State
    String mainCatName;

    @State
    ArrayList<Cat2Model> cat2Models;



    /**
     * Each call replaces the adapter wholesale, so a repeated load swaps the whole list rather
     * than merging into it.
     */
    @Override
    public void showCats(ArrayList cats) {
        NestedBookAdapter adapter = new NestedBookAdapter(this, cats);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored values for mainCatName and mainCatId are overwritten a few lines later by the
        // intent extras, so the intent decides them.
        Icepick.restoreInstanceState(this, savedInstanceState);
        setContentView(R.layout.activity_nested_cat);
        fileManager = new FileManager(this);

        recyclerView = findViewById(R.id.recycler_view);
        // Tells RecyclerView that adapter changes never resize the list view itself, which lets it
        // skip re-measuring.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Spacing between rows comes from the item_vertical_space dimension resource, already
        // converted to pixels.
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(this.getResources().getDimensionPixelSize(R.dimen.item_vertical_space)));

        mainCatName = getIntent().getStringExtra("main_cat_name");
        mainCatId = getIntent().getStringExtra("EXTRA_MAIN_CAT_ID");
        Log.i("AJC", mainCatId);

        toolbar = findViewById(R.id.toolbar);
        // The toolbar's built-in title is blanked; the name appears in the custom toolbar_title
        // view instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextViewNormal titleTextView = findViewById(R.id.toolbar_title);
        titleTextView.setText(mainCatName);

        presenter.loadCategories(mainCatId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();
        // The up arrow is handled as a back press, and the event still goes on to the superclass.
        if (id == android.R.id.home)
            super.onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public NestedCatPresenter createPresenter() {
        return new NestedCatPresenter();
    }
}
