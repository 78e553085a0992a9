/*
 * Helpers that drive Robolectric activities the way a person uses the app. open builds a screen
 * from an intent whose extras come in key/value pairs, and follow and nextStarted take the intent
 * a screen started from Robolectric's queue, removing it there. type, tap, menu and tapCell act on
 * views, while shown, text, toast and cells read them back. waitFor is what lets server replies
 * land: it turns the main looper and sleeps in turns until a condition holds, and toastAfter and
 * logIn build on it.
 */
package com.pelletro.storeswiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toolbar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What a person does on the app's screens: open, type, tap, wait and read. */
final class Screens {

    /**
     * StartTest compares the start screen's loading text with this string when the server is down.
     */
    static final String NETWORK = "Looks like there is some issue in your network connection";

    private Screens() {
    }

    /**
     * The extras are read as key/value pairs, so ("reg_bus_id", "7") puts one extra; an odd count
     * throws ArrayIndexOutOfBoundsException when the last key looks for its value.
     */
    static Intent intent(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    static <T extends Activity> T open(Class<T> screen, String... extras) {
        // setup() takes the activity through create, start, resume and visible, so views and their
        // listeners are ready on return.
        return Robolectric.buildActivity(screen, intent(screen, extras)).setup().get();
    }

    /** Opens the screen that {@code from} started last, from the intent it built. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Robolectric removes this intent from its queue, so a second call sees an earlier intent
        // or null.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", started);
        // Comparing class names fails with a clear message before the wrong screen type is built.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * Also consumes the intent; null means nothing was started since the last read.
     */
    static String nextStarted(Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    /** Runs the main looper, where replies arrive, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // The 10-second limit is wall-clock time. Each round idles the looper 20 ms of its own
        // clock and then sleeps 20 ms of real time, so replies from server threads have time to be
        // posted.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void type(Activity screen, int id, String text) {
        // The view must be an EditText; any other type throws ClassCastException here.
        EditText field = screen.findViewById(id);
        field.requestFocus();
        // Robolectric's activity answers getCurrentFocus() from what the test tells it
        shadowOf(screen).setCurrentFocus(field);
        field.setText(text);
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static void menu(Activity screen, int toolbar, int item) {
        ((Toolbar) screen.findViewById(toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    static boolean shown(Activity screen, int id) {
        // Checks only this view's own flag, so it can be true inside a hidden parent.
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String toast() {
        // Null when no toast has been shown since the last reset.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Does what a person does, then waits for the toast that it brings and returns its text. */
    static String toastAfter(Runnable steps) {
        // Resetting first keeps an older toast from ending the wait at once.
        ShadowToast.reset();
        steps.run();
        waitFor(() -> toast() != null);
        return toast();
    }

    /** The text of view {@code id} in each cell that the grid or list shows. */
    static List<String> cells(Activity screen, int grid, int id) {
        AdapterView<?> list = screen.findViewById(grid);
        List<String> texts = new ArrayList<>();
        // A hidden list gives an empty result, and only the children laid out now are read, not
        // every adapter item.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static View cell(AdapterView<?> list, int position) {
        // Builds a fresh view from the adapter instead of taking the child on screen, so positions
        // not laid out work too.
        return list.getAdapter().getView(position, null, list);
    }

    static void tapCell(Activity screen, int grid, int position) {
        AdapterView<?> list = screen.findViewById(grid);
        // The position also serves as the item id.
        list.performItemClick(cell(list, position), position, position);
    }

    /** Logs in through LogInPage, as its callers open it. */
    static void logIn(String regBusId, String ctn) {
        // The login screen takes the business from the reg_bus_id extra; the wait ends when the
        // screen finishes itself after a good login.
        LogInPage login = open(LogInPage.class, "reg_bus_id", regBusId);
        type(login, R.id.etxt_ctn_loginPage, ctn);
        tap(login, R.id.btn_enter_loginPage);
        waitFor(login::isFinishing);
    }
}
