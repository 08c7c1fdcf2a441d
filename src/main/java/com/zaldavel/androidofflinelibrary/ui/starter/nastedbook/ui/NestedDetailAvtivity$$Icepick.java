/*
 * Saves the activity's category name and book list to a Bundle and restores them, skipping restore
 * when no Bundle exists. Superclass state is restored after these fields and saved before them,
 * and both directions must keep the same keys.
 */
package com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class NestedDetailAvtivity$$Icepick<T extends NestedDetailAvtivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui.NestedDetailAvtivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.catName = H.getString(state, "catName");
    target.bookList = H.getParcelableArrayList(state, "bookList");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "catName", target.catName);
    H.putParcelableArrayList(state, "bookList", target.bookList);
  }
}
