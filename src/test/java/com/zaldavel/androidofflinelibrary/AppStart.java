package com.zaldavel.androidofflinelibrary;

import android.app.Activity;
import android.view.View;

import com.zaldavel.androidofflinelibrary.ui.starter.tabbed.TabbedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README): places the sample expansion file (unless -Dsample=none), launches the
 * launcher activity with the real AndroidApplication, lets it settle, prints the screen's texts and writes
 * target/screenshots/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Storage is mounted in both cases; -Dsample=none only skips placing the file.
        SampleLibrary.mountSharedStorage();
        if (!"none".equals(System.getProperty("sample"))) {
            System.out.println("expansion file: " + SampleLibrary.placeExpansionFile(RuntimeEnvironment.getApplication()));
        }
        Activity activity = Robolectric.buildActivity(TabbedActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The result is not checked: the printed texts and the screenshot show whatever state the
        // screen reached.
        SampleLibrary.settle(() -> root.findViewById(R.id.M) != null && SampleLibrary.texts(root).contains("History"));
        System.out.println("== " + activity.getClass().getSimpleName() + " ==\n" + SampleLibrary.texts(root));
        if (ShadowToast.getLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // Drawing the screenshot relies on the NATIVE graphics mode set on the class.
        System.out.println("screenshot: " + SampleLibrary.screenshot(root, "start"));
    }
}
