/*
 * Drives the app the way a user would with Robolectric, from Splash through sign-in and the OTP
 * dialog to home, then the business-services catalogue and each home tile in turn, printing the
 * visible text of every screen it reaches. The two show overloads and collect share no state:
 * show(Activity) idles the main looper so pending posts have run, then hands the window's decor
 * view to show(String, View), which walks it depth-first through collect. The single test keeps
 * the home activity and its grid alive across the whole tile loop, so every tile is clicked on the
 * same home screen.
 */
package com.pe.rupees;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stub.State;

/**
 * The app's start, as a person would go through it: Splash, Login (with the OTP step of a new
 * device), then home, the business-services catalogue its link opens, and the screen each home
 * tile opens. Prints what each screen shows; asserts nothing. Run it with the README's start
 * command.
 */
public class StartExample extends BaseTest {

    static void show(String title, View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        System.out.println("=== " + title + " ===\n" + sb);
    }

    /**
     * Returns at the first view that is not VISIBLE, so a GONE or INVISIBLE parent also hides
     * every child under it.
     */
    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty text falls back to the hint, so an empty field still prints its
            // placeholder; a missing hint gives null, which the next check drops.
            CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (text != null && text.length() > 0) {
                // Marks fields as "  [text]", buttons as "  <text>" and other text as plain
                // indented lines; a Button is itself a TextView, which is why it reaches this
                // branch at all.
                sb.append(v instanceof EditText ? "  [" + text + "]" : v instanceof android.widget.Button ? "  <" + text + ">" : "  " + text).append('\n');
            }
        }
        // A ViewGroup is never a TextView, so at most one of the two branches handles a given
        // view's own content before its children are visited in index order.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    static void show(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        // getTitle can be null, in which case the header shows only the activity's class name.
        show(a.getClass().getSimpleName() + (a.getTitle() != null ? " — " + a.getTitle() : ""), a.getWindow().getDecorView());
    }

    @Test
    public void start() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        show(splash);
        // Moves the paused main looper's clock forward by one second, so tasks Splash posted with
        // a delay of up to that long run before its started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Login login = open(started(splash));
        ((EditText) login.findViewById(R.id.edittext_username)).setText(State.SEED_MOBILE);
        ((EditText) login.findViewById(R.id.edittext_password)).setText(State.SEED_PASSWORD);
        show(login);
        login.findViewById(R.id.button_login).performClick();
        // Any other dialog shown first does not end the wait; only a dialog that contains the OTP
        // field does.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ed_otp) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        // Reads the code stored on the seed account in State, so no real message is needed to get
        // past the new-device step.
        String code = State.find(State.SEED_MOBILE).otp;
        System.out.println("(the stand-in's SMS: OTP " + code + ")");
        ((EditText) otp.findViewById(R.id.ed_otp)).setText(code);
        show("OTP dialog", otp.getWindow().getDecorView());
        otp.findViewById(R.id.ib_submit).performClick();
        // A one-element array lets the lambda store the intent it found, because a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started(login)) != null);
        MainActivity home = open(next[0]);
        androidx.recyclerview.widget.RecyclerView grid = home.findViewById(R.id.rv_services);
        // Waits for both the notification badge and a grid holding more than 25 tiles, so the
        // printout shows home after both have loaded.
        waitFor(() -> home.rl_notification_count.getVisibility() == View.VISIBLE && grid.getAdapter().getItemCount() > 25);
        show(home);

        // the business-services link, and the catalogue it opens
        home.findViewById(R.id.tv_business_services).performClick();
        Activity catalogue = open(started(home));
        waitFor(() -> ((androidx.recyclerview.widget.RecyclerView) catalogue.findViewById(R.id.rv_services)).getAdapter().getItemCount() > 1);
        show(catalogue);

        // each home tile once, and the screen it opens
        int tiles = grid.getAdapter().getItemCount();
        for (int i = 0; i < tiles; i++) {
            // Takes child i of the laid-out grid, so this assumes each tile sits at the child
            // index equal to its adapter position.
            View tile = GridTest.laidOut(grid).getChildAt(i);
            tile.performClick();
            Intent screen = started(home);
            String name = ((TextView) tile.findViewById(R.id.textview_service_name)).getText().toString();
            // A tile that starts no activity is only reported, and the loop moves on without
            // opening anything.
            if (screen == null) {
                System.out.println("=== tile " + name + ": opens nothing ===");
                continue;
            }
            System.out.print("=== tile " + name + " → ");
            Activity opened = open(screen);
            // Forty rounds of a 25 ms sleep followed by a looper idle give about one second of
            // real time, so results from background threads can post back and run on the main
            // thread before the screen is printed.
            for (int wait = 0; wait < 40; wait++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            show(opened);
        }
    }
}
