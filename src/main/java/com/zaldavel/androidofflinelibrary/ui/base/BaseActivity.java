/*
 * Base for the app's Mosby MVP activities that keeps the activity's theme in step with a stored
 * theme preference. onCreate creates a composite subscription and then subscribes to the
 * preference. Each emission calls onThemeChanged, which reads the preference back and passes it to
 * applyTheme. The theme subscription lasts until onDestroy, while the composite is released in
 * onStop. Under running-low memory pressure the shared search-result holder is cleared.
 */
package com.zaldavel.androidofflinelibrary.ui.base;

import android.content.ComponentCallbacks2;
import android.os.Bundle;

import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.androidofflinelibrary.ui.search.holders.SearchResultHolder;
import com.zaldavel.androidofflinelibrary.util.LanguageUtil;
import com.zaldavel.domain.entity.ThemeType;
import com.zaldavel.domain.preferences.PrefManager;
import com.orhanobut.logger.Logger;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity<V extends MvpView, P extends MvpPresenter<V>>
        extends MvpActivity<V, P> {

    /**
     * Kept apart from the composite so that onStop leaves it running; it lasts from onCreate until
     * onDestroy.
     */
    private Subscription themeSubscription = null;
    /**
     * Stays true until the first theme emission is handled, so only that first call applies the
     * theme without recreating.
     */
    private boolean firstThemeChange = true;
    /**
     * Created in each onCreate; onStop unsubscribes and nulls it, but only when it holds at least
     * one subscription.
     */
    CompositeSubscription subscriptions;


    public BaseActivity() {

        // Runs during construction, before onCreate and before any theme is applied.
        LanguageUtil.applyLocaleToWrapper(this);
    }

    /**
     * The emitted value is used only for logging; the theme applied is whatever the preference
     * holds when this runs.
     */
    private void onThemeChanged(ThemeType themeType) {

        Logger.d("change theme: %s", themeType.toString());
        // The first emission only sets the theme; later ones recreate the activity.
        applyTheme((ThemeType) PrefManager.getInstance(this).themePreference().get(), !firstThemeChange);
        firstThemeChange = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        subscriptions = new CompositeSubscription();

        subscribeToTheme();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (null != this.themeSubscription) {
            this.themeSubscription.unsubscribe();
        }
    }

    @Override
    public void onStart() {

        super.onStart();


    }

    @Override
    protected void onStop() {
        super.onStop();
        // An empty composite is left in place; a non-empty one is unsubscribed for good and
        // dropped.
        if (this.subscriptions != null && this.subscriptions.hasSubscriptions()) {
            this.subscriptions.unsubscribe();
            this.subscriptions = null;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Determine which lifecycle or system event was raised.
        switch (level) {

            // Only the three running-low levels do anything; every other level falls through with
            // no effect.
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:

                break;

            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:

                // The device is running low on memory while the app is running.
                SearchResultHolder.getInstance().clear();
                break;

            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
            case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:

                break;

            default:
                break;
        }
    }

    @Override
    public void setContentView(int layoutResourceID) {

        super.setContentView(layoutResourceID);
    }

    protected void applyTheme(ThemeType themeType, boolean recreate) {

        Logger.d("%b", recreate);

        int themeId;
        // LIGHT selects style a, and every other ThemeType selects style b.
        switch (themeType) {
            case LIGHT:
                themeId = R.style.a;
                break;
            default:
                themeId = R.style.b;
        }

        // When recreate is true, the activity is rebuilt after setTheme so its layout is inflated
        // again with the new style.
        setTheme(themeId);
        if (recreate) {
            recreate();
        }
    }

    protected void subscribeToTheme() {

        // Drops any live earlier subscription, so repeated calls leave a single listener on the
        // preference.
        if (null != this.themeSubscription && !this.themeSubscription.isUnsubscribed()) {
            this.themeSubscription.unsubscribe();
        }
        this.themeSubscription = PrefManager.getInstance(this).themePreference().asObservable()
                .subscribe(themeType -> BaseActivity.this.onThemeChanged((ThemeType) themeType));
    }
}
