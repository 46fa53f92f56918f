/*
 * Replays scripted user steps against MainActivity and reports what each step leaves on screen.
 * For each step, act sends a touch, a search query, a menu choice or Back to the top dialog or
 * activity. settle then runs the main looper and starts, pauses, stops, resumes and destroys
 * activities the way Android would. show prints the view texts, new log lines and any new toast,
 * and saves PNGs. The counters shots, toasts and logs keep each report to what is new since the
 * last step.
 */
package com.selnero.opentorah;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SearchView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs OpenTorah on Robolectric the way a device would: `mvn -q test -Dtest=Launcher`. It does the
 * device's part only (the external storage is mounted, AsyncTasks run), starts MainActivity, and
 * then makes the taps that -Dsteps lists, separated by '|':
 *   TEXT         tap the view showing TEXT (exactly, else the first that contains it)
 *   long:TEXT    press and hold it
 *   type:WORDS   type WORDS into the search field and submit them
 *   scroll       drag the list up by most of its height
 *   menu:ID      choose the action bar item with that id (home for the Up button)
 *   back         press Back
 * -Dqualifiers=+large (or xlarge, land...) changes the screen. After each step it prints the
 * texts of the screen and of any dialog, the toast, the app's log and the intents sent outside the app, and saves
 * the screen as a PNG under target/screens. Not matched by surefire's default includes, so
 * `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
    /** Tags that Robolectric's own start-up and back handling log under. */
    private static final List<String> HOST_TAGS = Arrays.asList("SystemFonts", "OverlayConfig", "WindowOnBackDispatcher");
    /**
     * Controllers of the live activities, oldest first; the last one is the screen that steps act
     * on.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Activities that settle stopped because another was started above them. Whichever one becomes
     * top again is restarted and resumed, and a finishing one found here skips its pause and stop.
     */
    private final List<Activity> stopped = new ArrayList<>();
    /**
     * Numbers the screenshots so the files sort in step order: 00-start, then 01-..., and so on.
     */
    private int shots;
    /**
     * Count of toasts already reported; only a rise in the shown-toast count prints a new one.
     */
    private int toasts;
    /**
     * Index of the first log entry not yet looked at.
     */
    private int logs;

    @Test
    public void launch() throws Exception {
        // Applied before any activity is built, so MainActivity starts with that configuration.
        String qualifiers = System.getProperty("qualifiers", "");
        if (!qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        // Clears pictures left from an earlier run; listFiles returns null when the folder does
        // not exist yet.
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        AppTest.device();

        // The first controller goes on the stack before settle, which then handles whatever
        // MainActivity asked for while starting.
        stack.add(Robolectric.buildActivity(MainActivity.class).setup());
        settle();
        show("start");
        // With no steps property, the split yields one empty string, which is skipped, so only the
        // start screen is reported.
        for (String step : System.getProperty("steps", "").split("\\|")) {
            if (!step.isEmpty()) {
                System.out.println(">> " + step);
                act(step);
                settle();
                show(step);
            }
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Searches the dialogs ever shown, newest first, and returns the latest one still showing, or
     * null.
     */
    private Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private void act(String step) {
        Dialog dialog = topDialog();
        // Steps go to a showing dialog's window when there is one, because it sits above the
        // activity.
        View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        if (step.equals("back")) {
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                top().onBackPressed();
            }
        } else if (step.startsWith("menu:")) {
            String name = step.substring(5);
            // Any other name is looked up as an id resource of the app's package; an unknown name
            // gives 0.
            int id = name.equals("home") ? android.R.id.home
                    : top().getResources().getIdentifier(name, "id", top().getPackageName());
            shadowOf(top()).clickMenuItem(id);
        } else if (step.startsWith("type:")) {
            SearchView searchView = (SearchView) find(root, v -> v instanceof SearchView);
            // Passing true submits the query, as the keyboard's search key would.
            searchView.setQuery(step.substring(5), true);
        } else if (step.equals("scroll")) {
            AbsListView list = (AbsListView) find(root, v -> v instanceof AbsListView);
            int[] at = new int[2];
            list.getLocationInWindow(at);
            // The drag runs from 90% to 10% of the list's height down its middle. For example, a
            // list at y=100 with height 1000 is dragged from y=1000 to y=200 in ten moves of 80
            // px, 100 ms apart, then held 500 ms at the end before lifting.
            float x = at[0] + list.getWidth() / 2f;
            float from = at[1] + list.getHeight() * 0.9f;
            float to = at[1] + list.getHeight() * 0.1f;
            long down = SystemClock.uptimeMillis();
            touch(root, down, MotionEvent.ACTION_DOWN, x, from, 0);
            for (int i = 1; i <= 10; i++) {
                touch(root, down, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 100);
            }
            touch(root, down, MotionEvent.ACTION_MOVE, x, to, 500);
            touch(root, down, MotionEvent.ACTION_UP, x, to, 0);
        } else {
            boolean hold = step.startsWith("long:");
            String text = hold ? step.substring(5) : step;
            // An exact match of the trimmed text anywhere in the tree wins before any containing
            // match is tried, so "Read" prefers a view showing just "Read" over one showing "Read
            // more".
            View view = find(root, showing(text, true));
            if (view == null) {
                view = find(root, showing(text, false));
            }
            if (view == null) {
                throw new AssertionError("no view shows \"" + text + "\"");
            }
            int[] at = new int[2];
            view.getLocationInWindow(at);
            float x = at[0] + view.getWidth() / 2f;
            float y = at[1] + view.getHeight() / 2f;
            long down = SystemClock.uptimeMillis();
            touch(root, down, MotionEvent.ACTION_DOWN, x, y, 0);
            // A hold lasts the long-press timeout plus the tap timeout plus 100 ms, so the long
            // press has fired before the finger lifts. A tap lifts after 50 ms.
            touch(root, down, MotionEvent.ACTION_UP, x, y,
                    hold ? ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100 : 50);
        }
    }

    /** Waits `after` ms of the device's time, then hands the event to the window as a finger would. */
    private void touch(View root, long down, int action, float x, float y, long after) {
        // Advances the paused main looper's clock and runs whatever falls due, so delayed
        // callbacks such as long-press detection fire at the right moment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(after));
        // Every event of one gesture shares the same down time; the event time is the clock after
        // waiting.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Runs what the main thread has queued, and starts, resumes and ends activities as Android would. */
    private void settle() {
        // Repeats until a whole pass changes nothing, because starting or finishing one activity
        // can queue further starts or finishes.
        for (boolean changed = true; changed; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            changed = false;
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                changed = true;
                // Intents with no component, or with another package's component, leave the app:
                // they are printed, not started. For a chooser, the wrapped intent's data and
                // extras are printed.
                if (intent.getComponent() == null
                        || !intent.getComponent().getPackageName().equals(top().getPackageName())) {
                    Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    Intent sent = inner != null ? inner : intent;
                    System.out.println("  intent: " + intent + (inner != null ? " " + inner : "")
                            + (sent.getData() != null ? " " + sent.getData() : "") + " " + extras(sent));
                    continue;
                }
                // The activity below is paused before the new one is built and stopped after it,
                // unless it is already finishing; the removal loop further down ends a finishing
                // one.
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                if (!below.get().isFinishing()) {
                    below.pause();
                }
                try {
                    Class<? extends Activity> cls =
                            Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    stack.add(Robolectric.buildActivity(cls, intent).setup());
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                if (!below.get().isFinishing()) {
                    below.stop();
                    // Remembered so it can be restarted when it is top again, and so teardown
                    // knows it is already stopped.
                    stopped.add(below.get());
                }
            }
            // Walks from the top down so that removing by index does not shift entries still to be
            // visited.
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = stack.get(i);
                if (controller.get().isFinishing()) {
                    changed = true;
                    stack.remove(i);
                    // An activity not in stopped is paused and stopped first. One that is in
                    // stopped is already stopped, and is removed from that list here.
                    if (!stopped.remove(controller.get())) {
                        controller.pause().stop();
                    }
                    controller.destroy();
                }
            }
            // Once every activity has finished there is nothing to show; show also returns early
            // on an empty stack.
            if (stack.isEmpty()) {
                System.out.println("== the app has closed");
                return;
            }
            // The activity now on top was stopped when something started above it, so it is
            // restarted and resumed, as on a return.
            if (stopped.remove(top())) {
                changed = true;
                stack.get(stack.size() - 1).restart().resume();
            }
        }
    }

    private static String extras(Intent intent) {
        Bundle extras = intent.getExtras();
        StringBuilder text = new StringBuilder();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // String arrays are joined with commas because their default toString shows no
                // contents; other values print through their own toString.
                text.append(key).append('=').append(value instanceof String[] ? String.join(",", (String[]) value) : value).append("; ");
            }
        }
        return text.toString();
    }

    private void show(String step) throws IOException {
        if (stack.isEmpty()) {
            return;
        }
        View decor = top().getWindow().getDecorView();
        System.out.println("== " + top().getClass().getSimpleName() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
        printTexts(decor, "  ");
        // The step becomes a file-safe name, with each run of other characters replaced by '_';
        // for example, "menu:home" as the fourth shot gives "03-menu_home".
        String name = String.format("%02d-%s", shots++, step.replaceAll("[^A-Za-z0-9]+", "_"));
        save(decor, name + ".png");
        Dialog dialog = topDialog();
        if (dialog != null) {
            View dialogDecor = dialog.getWindow().getDecorView();
            System.out.println("== dialog (" + dialogDecor.getWidth() + "x" + dialogDecor.getHeight() + ")");
            printTexts(dialogDecor, "  ");
            save(dialogDecor, name + "-dialog.png");
        }
        List<ShadowLog.LogItem> log = ShadowLog.getLogs();
        for (; logs < log.size(); logs++) {
            // Prints only INFO and above, skipping the framework tags in HOST_TAGS. The index
            // still moves past skipped entries, so they are not looked at again.
            if (log.get(logs).type >= Log.INFO && !HOST_TAGS.contains(log.get(logs).tag)) {
                System.out.println("  log: " + log.get(logs).tag + ": " + log.get(logs).msg);
            }
        }
        // Only the newest toast is printed, even if several appeared during one step.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The first shown view, in drawing order, that the test accepts. */
    private static View find(View v, Predicate<View> test) {
        // Hidden views and their subtrees are skipped, so only a visible view matches. Children
        // are tried depth first in index order.
        if (!v.isShown()) {
            return null;
        }
        if (test.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Predicate<View> showing(String text, boolean exact) {
        return v -> {
            if (!(v instanceof TextView)) {
                return false;
            }
            // Trimmed so that surrounding spaces or line breaks do not stop an exact match.
            String shown = ((TextView) v).getText().toString().trim();
            return exact ? shown.equals(text) : shown.contains(text);
        };
    }

    private static void printTexts(View v, String indent) {
        if (!v.isShown()) {
            return;
        }
        // Reports the keep-screen-on flag, which the app's screens set on their views from the
        // preference.
        if (v.getKeepScreenOn()) {
            System.out.println(indent + "[keeps the screen on]");
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                // Line breaks become " / " so each view's text stays on one output line.
                System.out.println(indent + t.toString().replace("\n", " / "));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printTexts(g.getChildAt(i), indent);
            }
        }
    }

    private static void save(View view, String name) throws IOException {
        // A view with no size yet is measured within 720x1280 px, which is the configured 360x640
        // dp at xhdpi, and laid out at the origin so that it has something to draw.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Paints black under the view, so its transparent parts come out black in the PNG.
        bitmap.eraseColor(Color.BLACK);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
