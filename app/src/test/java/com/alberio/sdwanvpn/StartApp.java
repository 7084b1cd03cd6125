package com.alberio.sdwanvpn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a launcher does, with Robolectric as the host: the backend stand-in (TestBackend), then the
 * activity of the manifest's MAIN/LAUNCHER filter and the screens it goes on to by itself; prints the texts of each
 * shown screen and writes a PNG of it.
 * Run only when named: mvn -q test -pl app -am -Dtest=StartApp [-Dstart.png=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void startStandIns() {
        // The stand-ins of stubs/ that the app needs: the backend stand-in (TestBackend, also registered as a Robolectric
        // plugin, so it is up before the Application is created).
        TestBackend.start();
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        // The host's part: launch the screen, show it, and open the screen it starts by itself (the splash after its
        // delay); the first is saved to start.png, the next ones to start-2.png, ...
        for (int screen = 1; launch != null && launch.getComponent() != null && screen <= 5; screen++) {
            Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Started " + cls.getName() + "; texts of the screen:");
            View decor = activity.getWindow().getDecorView();
            printTexts(decor);
            writePng(decor, screen == 1 ? png : new File(png.getPath().replaceFirst("(\\.png)?$", "-" + screen + ".png")));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            launch = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void writePng(View decor, File png) throws Exception {
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
