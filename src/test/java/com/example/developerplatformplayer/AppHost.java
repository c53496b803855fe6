/*
 * Finds the launcher activity whose class name ends with the chosen simple name, then loops over
 * screens. For each screen it builds and sets up the activity and spins the main looper in 100 ms
 * steps, waiting for the activity to start another one. It then prints the view tree under
 * android.R.id.content. The loop ends when no next activity appears or after five screens.
 */
package com.example.developerplatformplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app with Robolectric as its host, for a person to look at; not one of the tests.
 * Robolectric creates the manifest's application; this starts the launcher activity SplashActivity
 * (or the other launcher, -Dlauncher=LoginActivity), follows each activity it starts and prints what each screen shows.
 * Run: mvn -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent next = null;
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
            // The leading dot makes "LoginActivity" match only that whole simple name. If several
            // names match, the last wins. If none match, next stays null and nothing runs.
            if (info.activityInfo.name.endsWith("." + System.getProperty("launcher", "SplashActivity"))) {
                next = new Intent(main).setClassName(app, info.activityInfo.name);
            }
        }
        // The cap of five stops a chain of activities that keep starting one another.
        for (int screens = 0; next != null && screens < 5; screens++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume, so its layout exists
            // before the wait.
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Cleared so the inner loop waits for a start made by this activity.
            next = null;
            // At most 100 rounds of 100 ms of looper time plus a 10 ms real sleep. That is about
            // 11 s of real time per screen, and the sleep gives background threads time to post
            // their work.
            for (int step = 0; step < 100 && next == null; step++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
                next = Shadows.shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("== " + type.getSimpleName());
            // The tree is printed after the wait, so it shows the screen as it stands after the
            // posted work has run.
            print(activity.findViewById(android.R.id.content), "");
        }
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof ImageView) {
            line += ((ImageView) view).getDrawable() != null ? " [image]" : " [no image]";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of children is indented two more spaces.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
