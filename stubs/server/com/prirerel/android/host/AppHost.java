// Stand-in for the Android system that hosts the app (the program's start here): starts the backend replacement on
// 127.0.0.1 with its seed, points the app at it (system property bon.backend), then has Robolectric start the
// manifest's launcher activity through the launcher intent and prints what the screen shows.
package com.prirerel.android.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prirerel.backend.BonServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class AppHost {

    public static void main(String[] args) {
        BonServer server = BonServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.setProperty("bon.backend", server.baseUrl());
        System.out.println("backend replacement: " + server.baseUrl());
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Does the host's part: PicassoProvider as the manifest declares it, then the launcher intent. */
    public static Activity launch() {
        if (!providerStarted) {
            Robolectric.setupContentProvider(PicassoProvider.class);
            providerStarted = true;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        try {
            Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
            intent.setClassName(RuntimeEnvironment.getApplication(), launcher.getName());
            Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean providerStarted;

    /** The texts and controls shown on the activity's screen, one per line. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        print(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    static void print(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            String hint = view instanceof EditText && text.getHint() != null ? " (" + text.getHint() + ")" : "";
            out.append("  ").append(view.getClass().getSimpleName()).append(' ').append(id).append(": ")
                    .append(text.getText()).append(hint).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void start() {
            System.out.print(screen(launch()));
        }
    }
}
