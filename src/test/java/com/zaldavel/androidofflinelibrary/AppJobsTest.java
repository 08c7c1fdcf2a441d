/*
 * Tests, under Robolectric, jobs a user reaches from the tabbed launcher: the about screen, the
 * drawer actions, the language switch, crash reporting, and a closed screen's theme. Each test
 * builds TabbedActivity through start(), which places the sample expansion file and waits for the
 * screen to settle. The test then clicks views and reads the intents that were started through
 * next(). Those intents come off a queue held by the application's shadow, so each test reads them
 * in the order the activities were started. Where the content of a started screen matters, that
 * screen is built from the captured intent and inspected.
 */
package com.zaldavel.androidofflinelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.OpenableColumns;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.f2prateek.rx.preferences.Preference;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.zaldavel.androidofflinelibrary.ui.about.AboutActivity;
import com.zaldavel.androidofflinelibrary.ui.about.AboutDeveloperActivity;
import com.zaldavel.androidofflinelibrary.ui.crash.CrashReporterActivity;
import com.zaldavel.androidofflinelibrary.ui.search.ExternalSearchActivity;
import com.zaldavel.androidofflinelibrary.ui.starter.tabbed.TabbedActivity;
import com.zaldavel.domain.entity.ThemeType;
import com.zaldavel.domain.preferences.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;
import java.util.Locale;
import java.util.zip.ZipFile;

/** Issue 9: about, drawer, language, crash report — through TabbedActivity as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /**
     * The application's shadow queues every started activity for next(), and PrefManager reads the
     * stored preferences through this application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The expansion file is placed before the activity is built, so setup already finds it. The
     * start fails unless the view R.id.M exists and "History" appears somewhere on the screen
     * within the settle period.
     */
    private TabbedActivity start() throws Exception {
        SampleLibrary.placeExpansionFile(app);
        TabbedActivity activity = Robolectric.buildActivity(TabbedActivity.class).setup().get();
        assertTrue(SampleLibrary.settle(() -> activity.findViewById(R.id.M) != null
                && SampleLibrary.texts(activity.getWindow().getDecorView()).contains("History")));
        return activity;
    }

    /**
     * Each call removes one intent from the application's queue of started activities and returns
     * null once it is empty, so calls must follow the order in which the activities were started.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The header button K1 must start AboutActivity. That screen is then built from the same
     * intent so its body text and link handling can be checked.
     */
    @Test
    public void aboutFromHeaderButtonAndBottomBar() throws Exception {
        TabbedActivity activity = start();
        activity.findViewById(R.id.K1).performClick();
        Intent intent = next();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        TextView body = about.findViewById(R.id.b);
        assertTrue(body.getText().toString().startsWith("Offline Library"));
        // LinkMovementMethod is what makes links inside the body text respond to taps.
        assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);

        ((BottomNavigationView) activity.findViewById(R.id.M)).setSelectedItemId(R.id.a2);
        // Selecting a2 on the bottom bar shows the about text inside the tabbed screen itself. The
        // settle result is not asserted, because the assertion that follows fails anyway if the
        // text never appears.
        SampleLibrary.settle(() -> activity.findViewById(R.id.h6_about_text) != null);
        assertTrue(SampleLibrary.texts(activity.findViewById(R.id.G0)).startsWith("Offline Library"));
    }

    /**
     * Each drawer item is chosen once with the drawer open, and the drawer must be shut before the
     * next pass. That gives exactly one started intent per item, stored at the item's index.
     */
    @Test
    public void drawerItemsStartTheirScreensAndCloseTheDrawer() throws Exception {
        TabbedActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.H0);
        NavigationView navigation = activity.findViewById(R.id.tabbed_navigation);
        int[] items = {R.id.W0, R.id.Y0, R.id.X0, R.id.o0};
        Intent[] started = new Intent[items.length];
        for (int i = 0; i < items.length; i++) {
            // The drawer is reopened without animation on every pass, because the previous item
            // closed it.
            drawer.openDrawer(Gravity.START, false);
            navigation.getMenu().performIdentifierAction(items[i], 0);
            // One second of main-looper time lets the closing slide post all of its steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            drawer.computeScroll(); // the drawing frame that ends the closing slide (Robolectric does not draw)
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(drawer.isDrawerOpen(Gravity.START));
            // started[i] lines up with items[i], so the checks below can refer to each item by
            // index.
            started[i] = next();
        }
        assertEquals(AboutActivity.class.getName(), started[0].getComponent().getClassName());
        // The share and contact items start chooser intents, and the real action is the intent
        // nested under EXTRA_INTENT.
        Intent share = started[1].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, started[1].getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com"));
        Intent mail = started[2].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The subject and body are percent-encoded: a space becomes %20 and the comma becomes %2C.
        assertEquals("mailto:support@mail.example?subject=About%20Offline%20Library&body=Hello%2C",
                mail.getData().toString());
        assertEquals(AboutDeveloperActivity.class.getName(), started[3].getComponent().getClassName());
    }

    /**
     * The header's language views must store the language in the preferences and apply it both to
     * Locale.getDefault and to the application's resource configuration. Clicking r0 gives "en";
     * clicking g then gives "ar".
     */
    @Test
    public void languageViewsStoreTheLanguageAndApplyTheLocale() throws Exception {
        TabbedActivity activity = start();
        View header = ((NavigationView) activity.findViewById(R.id.tabbed_navigation)).getHeaderView(0);
        header.findViewById(R.id.r0).performClick();
        assertEquals("en", PrefManager.getInstance(app).languagePreference().get());
        assertEquals("en", Locale.getDefault().getLanguage());
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());

        header.findViewById(R.id.g).performClick();
        assertEquals("ar", Locale.getDefault().getLanguage());
        assertEquals("ar", app.getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * The uncaught-exception handler the app installs must kill the process and start
     * CrashReporterActivity with the log directory in the "crash" extra. The report button must
     * then mail a zip of that log.
     */
    @Test
    public void crashIsLoggedAndReportedByMail() throws Exception {
        TabbedActivity activity = start();
        // Calling the default handler directly reproduces what the runtime does with an uncaught
        // exception. ShadowProcess only records the kill, so the test keeps running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent intent = next();
        assertEquals(CrashReporterActivity.class.getName(), intent.getComponent().getClassName());
        File logs = new File(intent.getStringExtra("crash"));
        // The first file in the log directory must hold the exception's class and message.
        assertTrue(new String(Files.readAllBytes(logs.listFiles()[0].toPath())).contains("IllegalStateException: boom"));

        CrashReporterActivity reporter = Robolectric.buildActivity(CrashReporterActivity.class, intent).setup().get();
        ((ViewGroup) ((ViewGroup) reporter.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick(); // its button
        Intent mail = shadowOf(reporter).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        File zip = new File(logs.getParent(), "log.zip");
        // the mail app is given the zip through the app's content provider, with the permission to read it
        Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI together with FLAG_GRANT_READ_URI_PERMISSION lets the mail app read the
        // file without having access to the app's own storage.
        assertEquals("content", stream.getScheme());
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor shared = app.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            // The size the provider reports must equal the length of the zip on disk, which proves
            // the URI resolves to that file.
            assertEquals(zip.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
        try (ZipFile z = new ZipFile(zip)) {
            // The zip's first entry is the log file, stored under a "Logs/" folder.
            assertEquals("Logs/" + logs.listFiles()[0].getName(), z.entries().nextElement().getName());
        }
    }

    /**
     * Once an activity has been destroyed, switching the theme preference to DARK must not change
     * its theme. Its isLightTheme attribute must still resolve to true.
     */
    @Test
    public void aClosedScreenNoLongerFollowsTheTheme() {
        ActivityController<ExternalSearchActivity> controller = Robolectric.buildActivity(ExternalSearchActivity.class).setup();
        ExternalSearchActivity closed = controller.get();
        controller.pause().stop().destroy(); // as back closes it
        Preference theme = PrefManager.getInstance(app).themePreference();
        theme.set(ThemeType.DARK);
        TypedValue light = new TypedValue();
        // A resolved boolean attribute has non-zero data when it is true.
        closed.getTheme().resolveAttribute(R.attr.isLightTheme, light, true);
        theme.set(ThemeType.LIGHT);
        assertTrue(light.data != 0); // still the light theme it closed with
    }
}
