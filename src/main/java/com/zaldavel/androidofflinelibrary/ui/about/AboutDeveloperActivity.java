/*
 * Shows the About Developer screen with a staged intro and logs an "OpenAboutDeveloper" event when
 * created. After a 1000 ms delay posted on the header, the logo plays its animation. When that
 * ends, the content block slides up and the title and subtitle appear; when the slide ends, the
 * body text animates in. The chain runs through animation end listeners, so each stage waits for
 * the one before.
 */
package com.zaldavel.androidofflinelibrary.ui.about;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.util.CustomEvenetFirebase;
import com.zaldavel.androidofflinelibrary.util.LanguageUtil;

public class AboutDeveloperActivity extends Activity {

    ImageView logoImage;
    TextView titleText, subtitleText, bodyText;
    RelativeLayout headerLayout, contentLayout;

    /**
     * Delay before the intro and duration of the content slide, both in milliseconds.
     */
    private final int initialDelay = 1000;
    private final int animationDuration = 500;

    /**
     * Called while the object is built, so the LanguageUtil call happens before onCreate loads any
     * resources.
     */
    public AboutDeveloperActivity() {

        LanguageUtil.applyLocaleToWrapper(this);
    }

    /**
     * Depends on setContentView having run, because the ids are looked up in that layout.
     */
    private void bindViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.R0);

        logoImage = (ImageView) findViewById(R.id.m0);

        titleText = (TextView) findViewById(R.id.n0);
        subtitleText = (TextView) findViewById(R.id.I1);

        contentLayout = (RelativeLayout) findViewById(R.id.K);
        bodyText = (TextView) findViewById(R.id.a);

        // Parses the HTML string resource into styled text; SPANNABLE keeps it as a Spannable so
        // the link movement method can act on its links.
        bodyText.setText(Html.fromHtml(getResources().getString(R.string.b)),
                TextView.BufferType.SPANNABLE);
        bodyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initialize() {
        bindViews();
        scheduleIntro();
    }

    private void scheduleIntro() {
        // Defers the first animation by initialDelay through the header view's message queue.
        headerLayout.postDelayed(new Runnable() {
            public void run() {
                animateLogo();
            }
        }, initialDelay);
    }


    public void animateBodyText() {
        bodyText.post(new Runnable() {
            public void run() {
                Animation animation =
                        AnimationUtils.loadAnimation(getApplicationContext(),
                                R.anim.a);
                bodyText.startAnimation(animation);
                bodyText.setVisibility(View.VISIBLE);
            }
        });
    }

    public void slideInContent() {
        // Posting lets the position and height be read on the next UI-thread turn, after the logo
        // callback has returned.
        contentLayout.post(new Runnable() {
            public void run() {
                final int[] location = new int[2];
                contentLayout.getLocationInWindow(location);
                // The from-y value is the content height plus its y position in the window, e.g.
                // 400 + 300 = 700 px below its final place, slid to 0 over animationDuration.
                Animation a = new TranslateAnimation(0.0f, 0.0f,
                        contentLayout.getHeight() + location[1], 0.0f);
                a.setDuration(animationDuration);
                a.setFillAfter(true);
                a.setInterpolator(new AccelerateDecelerateInterpolator());
                a.setAnimationListener(new Animation.AnimationListener() {

                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        animateBodyText();
                    }
                });
                contentLayout.startAnimation(a);
                titleText.setVisibility(View.VISIBLE);
                subtitleText.setVisibility(View.VISIBLE);
            }
        });
    }

    public void animateLogo() {
        Animation animation =
                AnimationUtils.loadAnimation(AboutDeveloperActivity.this,
                        R.anim.b);
        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                slideInContent();
            }
        });
        logoImage.startAnimation(animation);
        // Made visible as the animation starts, so the logo appears while it animates.
        logoImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b);


        initialize();

        CustomEvenetFirebase ce = new CustomEvenetFirebase();
        ce.logActivityEvent("OpenAboutDeveloper", this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

}
