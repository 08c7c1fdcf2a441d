/*
 * Copies the activity's three @State fields into a Bundle on save and back out on restore, using
 * the same string keys in both directions; renaming a key on one side only loses that field.
 */
package com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class NestedCatActivity$$Icepick<T extends NestedCatActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui.NestedCatActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // There is no bundle on a fresh start, so the fields keep their defaults.
    if (state == null) {
      return;
    }
    target.mainCatName = H.getString(state, "mainCatName");
    target.mainCatId = H.getString(state, "mainCatId");
    target.cat2Models = H.getParcelableArrayList(state, "cat2Models");
    // The superclass's own state is restored after this class's fields and saved before them.
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "mainCatName", target.mainCatName);
    H.putString(state, "mainCatId", target.mainCatId);
    H.putParcelableArrayList(state, "cat2Models", target.cat2Models);
  }
}
