// Stands in for Mosby MVP 2 (com.hannesdorfmann.mosby.mvp), rebuilt on androidx from its callers.
package com.hannesdorfmann.mosby.mvp;

public interface MvpView {
}
