/*
 * Launches the app as a phone would and prints its first settled screen. launch asks the package
 * manager for the MAIN/LAUNCHER activity and builds it; StartTest reuses it. settle turns the main
 * looper until describe's text changes and then holds still. describe walks the view tree through
 * walk and collect, turning toolbars, spinners, lists, inputs and other texts into one line each.
 * show is run by Start through JUnitCore and starts the store server before launching, so the
 * screen's requests are answered.
 */
package com.pelletro.storeswiki.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toolbar;

import com.pelletro.storeswiki.stub.StoreServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens the activity that the manifest names for MAIN/LAUNCHER, as Android would, lets its
 * requests finish, and prints its screen: the toolbar, each spinner's choice, each list's or
 * grid's cells, and the other texts shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherScreen {

    /**
     * The only test here, so running this class runs exactly one screen print.
     */
    @Test
    public void show() throws Exception {
        // The server comes up before the activity so its first requests get answers.
        StoreServer.start();
        Activity activity = launch();
        // Gives the first load up to 15 seconds.
        String screen = settle(activity, 15000);
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        System.out.print(screen);
    }

    /** Resolves the manifest's launcher activity and starts it. */
    public static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage keeps the query to the app's own activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // An empty result ends the run with this exception instead of an
        // IndexOutOfBoundsException.
        if (found.isEmpty()) {
            throw new IllegalStateException("The manifest names no launcher activity");
        }
        String name = found.get(0).activityInfo.name;
        main.setClassName(app, name);
        // The launcher intent is handed to the activity, so getIntent() gives MAIN/LAUNCHER as on
        // a device.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
    }

    /** Runs the main looper until the screen has changed and then stayed the same for a second. */
    public static String settle(Activity activity, long timeoutMillis) throws InterruptedException {
        // The loop stops only once the text differs from this first snapshot and has stayed the
        // same for over a second. For example, a loading text at 0 ms and a store list at 400 ms
        // that is unchanged at 1450 ms ends the loop. A screen that never changes runs the full
        // timeout and returns the first text.
        String first = describe(activity.getWindow().getDecorView());
        String last = first;
        long stableSince = System.currentTimeMillis();
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // idle() runs the tasks due now without moving the looper's clock.
            shadowOf(Looper.getMainLooper()).idle();
            String now = describe(activity.getWindow().getDecorView());
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            } else if (!now.equals(first) && System.currentTimeMillis() - stableSince > 1000) {
                break;
            }
            // The real sleep lets background threads post their replies before the next idle.
            Thread.sleep(50);
        }
        return last;
    }

    /** The visible texts of a view tree, one line each; a list or grid shows the cells it counts. */
    public static String describe(View root) {
        StringBuilder out = new StringBuilder();
        walk(root, out);
        return out.toString();
    }

    private static void walk(View view, StringBuilder out) {
        // A hidden view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Toolbar) {
            // Only the title is printed, and the toolbar's children are not walked.
            out.append("[toolbar] ").append(((Toolbar) view).getTitle()).append('\n');
            return;
        } else if (view instanceof Spinner) {
            // A spinner with nothing selected prints "null".
            Object choice = ((Spinner) view).getSelectedItem();
            out.append("[spinner] ").append(choice).append('\n');
            return;
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            // Unlike Screens.cells, every adapter position is built, so rows not on screen are
            // counted too; each cell's texts are joined with " | ".
            for (int i = 0; i < list.getCount(); i++) {
                List<String> texts = new ArrayList<>();
                collect(list.getAdapter().getView(i, null, list), texts);
                out.append("[cell] ").append(String.join(" | ", texts)).append('\n');
            }
            return;
        } else if (view instanceof EditText) {
            // A missing hint prints as "null".
            out.append("[input] ").append(((EditText) view).getHint()).append(": ").append(((EditText) view).getText()).append('\n');
            return;
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Same visibility and empty-text rules as walk, with no special view types, gathering the
     * texts of one cell in tree order.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
