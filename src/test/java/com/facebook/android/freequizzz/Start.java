/*
 * Prints the app's screens as text under Robolectric: start builds the launcher activity, then for
 * each action sleeps past the click guard, dispatches it, lets queued work run with settle, and
 * prints screen. screen walks the views recursively and adds dialogs, the toast, the next intent
 * and any process kill, with dialogsSeen carried over between prints. FacebookQuizTest reuses
 * views for dialog text.
 */
package com.facebook.android.freequizzz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric, its host: launches the manifest's launcher activity and
 * prints the screen. -Dactions=a,b,... then plays on, one action at a time, printing the screen
 * after each: a view id to click (quizz10, answer2, fblogin), menu:ITEM_ID, touch:X:Y on the
 * quiz screen, back, or dismiss (closes the popup).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded by name and built with the launch intent itself, so the activity
        // gets the intent a real launch would; with no launcher activity, launch is null and this
        // throws.
        Activity activity = Robolectric.buildActivity(
            Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
            .setup().get();
        System.out.println("== started " + launch.getComponent().getClassName() + "\n" + screen(activity));
        // With no actions, the default "" splits to one empty string, which is skipped below, as
        // are empty entries from ",,".
        for (String action : System.getProperty("actions", "").split(",")) {
            if (action.isEmpty()) {
                continue;
            }
            // the app takes a click only 500 ms after the one before it
            Thread.sleep(600);
            // menu needs one part after the colon and touch needs two; fewer throw
            // ArrayIndexOutOfBoundsException.
            String[] words = action.split(":");
            if (words[0].equals("back")) {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else if (words[0].equals("dismiss")) {
                ShadowDialog.getLatestDialog().dismiss();
            } else if (words[0].equals("menu")) {
                shadowOf(activity).clickMenuItem(id(words[1]));
            } else if (words[0].equals("touch")) {
                // Coordinates are relative to quizzLayout, which is present only on the quiz
                // screen.
                activity.findViewById(R.id.quizzLayout).dispatchTouchEvent(MotionEvent.obtain(0, 0,
                    MotionEvent.ACTION_DOWN, Float.parseFloat(words[1]), Float.parseFloat(words[2]), 0));
            } else {
                activity.findViewById(id(words[0])).performClick();
            }
            settle();
            System.out.println("== " + action + "\n" + screen(activity));
        }
    }

    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
            .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Lets the app's background requests and delayed rounds finish on the main looper. */
    private static void settle() throws InterruptedException {
        // About 1 s of real time: the sleeps let background threads post results and the idles run
        // them, with a last idle after the loop.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts the dialogs already covered by earlier prints; it is static, so it carries across
     * screen calls in the JVM.
     */
    private static int dialogsSeen;

    /** The shown views with a text or an id, then the popup and the last toast and intent. */
    static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        views(activity.getWindow().getDecorView(), out);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = 0; i < dialogs.size(); i++) {
            Dialog dialog = dialogs.get(i);
            // An open dialog always prints; a closed one prints only if it is new since the last
            // print, so a dialog that opened and closed within one action shows once.
            if (dialog.isShowing() || i >= dialogsSeen) {
                out.append(dialog.isShowing() ? "popup:\n" : "popup, closed since:\n");
                views(dialog.getWindow().getDecorView(), out);
            }
        }
        dialogsSeen = dialogs.size();
        out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        // peek leaves the intent queued, so it repeats until something takes it.
        Intent started = shadowOf(activity).peekNextStartedActivity();
        out.append("started: ").append(started == null ? null : started.toUri(0)).append('\n');
        if (ShadowProcess.wasKilled(Process.myPid())) {
            out.append("the app's process ended\n");
        }
        return out.toString();
    }

    static void views(View view, StringBuilder out) {
        // Returning here skips the whole subtree of an invisible or gone view.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (text instanceof Spanned) {
            // Each ImageSpan sits on a U+FFFC placeholder; each span, in getSpans order, swaps the
            // first placeholder left for [source].
            for (ImageSpan span : ((Spanned) text).getSpans(0, text.length(), ImageSpan.class)) {
                text = text.toString().replaceFirst("\uFFFC", "[" + span.getSource() + "]");
            }
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            // An ImageView prints its drawable's resource name, or nothing when the shadow records
            // no resource id.
            text = image > 0 ? "image " + view.getResources().getResourceEntryName(image) : null;
        }
        // A view prints when its id is an app resource id, with top byte 0x7f, or when it has
        // text; a framework id alone does not qualify.
        if (view.getId() > 0 && view.getId() >>> 24 == 0x7f || text != null && text.length() > 0) {
            out.append("  ").append(view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "")
                .append(' ').append(view.getClass().getSimpleName())
                .append(text == null ? "" : " \"" + text + "\"").append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
