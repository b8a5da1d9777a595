/*
 * The start (not a test): Robolectric is the app's host. This creates the manifest's launcher
 * activity, or the one named by -Dactivity, on a TV-sized screen, lets it run for -Dseconds against
 * the channel server replacement, calls the activity's public method named by -Dcall (such as
 * loadChanelData or x, which nothing in the app calls), then delivers each D-pad key named in -Dkeys
 * through the view root, as the system does, printing the screen as text after each step.
 */
package com.lordarel.tvliveapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class StartApp {
    /**
     * Count of ShadowLog entries already printed, so that each print shows only the entries logged
     * since the one before it.
     */
    private int mLogsShown;

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // With no -Dactivity, the class comes from resolving the manifest's launcher intent in
        // this package; otherwise the name is appended to the package, so -Dactivity=MainActivity
        // gives com.lordarel.tvliveapp.MainActivity.
        String className = name.isEmpty() ? RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name : "com.lordarel.tvliveapp." + name;
        Activity activity = launch(Class.forName(className).asSubclass(Activity.class)).get();
        // -Dseconds is counted in tenths, so the default of 3 gives run(30), which is thirty steps
        // of 100 ms each.
        run(Integer.parseInt(System.getProperty("seconds", "3")) * 10);
        print(activity, "started " + className);
        String call = System.getProperty("call", "");
        if (!call.isEmpty()) {
            // getMethod finds only public methods with no parameters, inherited ones included; an
            // unknown name throws NoSuchMethodException, which ends the run.
            activity.getClass().getMethod(call).invoke(activity);
            run(5);
            print(activity, "after " + call + "()");
        }
        // Splitting an empty -Dkeys gives one empty string, and "up,,down" gives an empty middle
        // entry; both are skipped by the check below.
        for (String key : System.getProperty("keys", "").split(",")) {
            if (!key.isEmpty()) {
                String code = key.trim().toUpperCase();
                // keyCodeFromString gives 0 for a name it doesn't know. So "left" maps to
                // DPAD_LEFT, while "back" finds no DPAD_BACK and falls back to KEYCODE_BACK.
                int keyCode = KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + code);
                press(activity, keyCode != 0 ? keyCode : KeyEvent.keyCodeFromString("KEYCODE_" + code));
                run(5);
                // isFinishing shows when a key, such as BACK, has closed the activity.
                print(activity, "after " + code + (activity.isFinishing() ? " (activity finished)" : ""));
            }
        }
    }

    /**
     * Creates, starts and resumes the activity as a TV shows it: out of touch mode, its window
     * focused.
     */
    static <T extends Activity> ActivityController<T> launch(Class<T> activityClass) {
        // This is set before setup so the window is created out of touch mode, where views that
        // aren't focusable in touch mode can still take focus, as on a TV.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).setup();
        ViewRootImpl root = controller.get().getWindow().getDecorView().getViewRootImpl();
        ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
        return controller;
    }

    /** A key press and release through the view root, which moves focus when no view takes it. */
    static void press(Activity activity, int keyCode) {
        // Both events share one down time, which marks them as a single press.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().getViewRootImpl()
                    .dispatchInputEvent(new KeyEvent(now, now, action, keyCode, 0));
            // The looper is idled after each event so that focus moves and posted work run before
            // the release, and before the next step.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Each tenth sleeps 100 ms of real time, so background threads can finish and post their
     * results. It then advances the main looper's clock by 100 ms and runs whatever falls due. For
     * example, run(5) covers half a second.
     */
    private static void run(int tenths) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void print(Activity activity, String title) {
        System.out.println("==== " + title);
        System.out.println("group list " + shown(activity, R.id.ll_live_chanel_list)
                + ", program list " + shown(activity, R.id.ll_live_chanel_info_list)
                + ", arrow " + shown(activity, R.id.iv_arrow)
                + ", loading " + shown(activity, R.id.iv_loading)
                + ", speed " + shown(activity, R.id.tv_speed) + " '"
                + ((TextView) activity.findViewById(R.id.tv_speed)).getText() + "'");
        items(activity, R.id.recycler_chanel_list, "groups");
        items(activity, R.id.recycler_chanel_info_list, "programs");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : logs.subList(mLogsShown, logs.size())) {
            System.out.println("  log " + item.tag + ": " + item.msg);
        }
        mLogsShown = logs.size();
    }

    private static String shown(Activity activity, int id) {
        // isShown is true only when the view and every ancestor are visible and attached, so a
        // visible child of a hidden list reads "hidden".
        return activity.findViewById(id).isShown() ? "shown" : "hidden";
    }

    /** Each laid-out item: '*' marks it (selected group / playing program), '>' has focus. */
    private static void items(Activity activity, int id, String title) {
        ViewGroup list = activity.findViewById(id);
        StringBuilder line = new StringBuilder("  " + title + ":");
        // Only the children the RecyclerView has laid out are listed. The count printed after them
        // comes from the adapter and can be larger, for example 10 rows listed of 40 items.
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // Each item view is cast to TextView, so item layouts must be TextViews. A focused,
            // activated item prints as " >*" followed by its text.
            line.append(item.hasFocus() ? " >" : " ").append(item.isActivated() ? "*" : "")
                    .append(((TextView) item).getText());
        }
        System.out.println(line + " (" + ((RecyclerView) list).getAdapter().getItemCount() + " items)");
    }
}
