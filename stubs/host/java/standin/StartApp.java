/*
 * Stand-in for the Android device: starts the app under Robolectric against the running stand-in
 * server (R.string.server_url), launching the manifest's launcher activity and then each activity
 * that the app starts. For each screen it reaches it prints the activity and its visible text and
 * writes a picture of it under target/start/. It does the host's part and no more; the login that
 * a user would type can be handed in with -Dlogin=account:password.
 *
 * Run it with the README's start command (mvn test -Dtest=StartApp ...).
 */
package standin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralneren.basic.education.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Unlike a device, whose main looper runs all the time, here it only runs inside settle, so posted
 * work and network answers arrive only while a screen is being settled.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final File OUT = new File("target/start");
    private static final long QUIET_MILLIS = Long.getLong("quiet", 8000);

    @Test
    public void start() throws IOException {
        OUT.mkdirs();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Intent intent = launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        int screen = 0;
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
            settle(activity, 1000);
            show(activity, ++screen);
            typeLogin(activity);
            intent = next(activity);
        }
        System.out.println("No further screen started; the start ends here.");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper in step with the real clock, so that network answers arrive.
     */
    private static void settle(Activity activity, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && shadowOf(activity).peekNextStartedActivity() == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        }
    }

    private static Intent next(Activity activity) {
        settle(activity, QUIET_MILLIS);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The login comes from the login system property, not from a user; a value without a colon
     * sets an empty password.
     */
    private static void typeLogin(Activity activity) {
        String login = System.getProperty("login");
        View account = activity.findViewById(R.id.et_account);
        if (login == null || account == null) {
            return;
        }
        String[] parts = login.split(":", 2);
        ((EditText) account).setText(parts[0]);
        ((EditText) activity.findViewById(R.id.et_password)).setText(parts.length > 1 ? parts[1] : "");
        System.out.println("Typed the login of " + parts[0] + " and tapped 登录");
        activity.findViewById(R.id.btn_login).performClick();
    }

    private static void show(Activity activity, int screen) throws IOException {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== Screen " + screen + ": " + activity.getClass().getName());
        for (String text : texts) {
            System.out.println("   " + text);
        }
        // A window that was never laid out reports zero size, so the picture falls back to 1080 by
        // 1920.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(OUT, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
