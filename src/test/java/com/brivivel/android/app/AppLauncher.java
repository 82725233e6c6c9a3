/*
 * Renders the app's main screen with the navigation drawer open into a PNG and prints every
 * non-empty visible text, for looking at the layout rather than asserting on it. The fixed
 * qualifiers give the same 360 by 640 dp xhdpi screen on each run, and native graphics mode makes
 * drawing produce real pixels. launch polls the events list, opens the drawer, draws the decor
 * view into an ARGB_8888 bitmap, then walks the view tree with printTexts.
 */
package com.brivivel.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.brivivel.android.app.activities.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: starts the app in Robolectric with the stand-ins running, opens the menu, writes
 * target/screenshot.png and prints the visible texts. Its name matches none of surefire's default
 * includes, so it runs only when asked: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // the menu fills in as the stand-in answers
        ViewGroup events = activity.findViewById(R.id.events_list);
        // At most 100 rounds of 50 ms, about five seconds; if the list is still empty, the capture
        // goes ahead anyway.
        for (int i = 0; i < 100 && events.getChildCount() == 0; i++) {
            // Idling runs the main-thread tasks that fill the list once responses arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // false skips the animation, so the drawer is fully open after a single idle.
        drawer.openDrawer(activity.findViewById(R.id.navigation_menu), false);
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which setupActivity has already
        // measured.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so it resolves against the working directory.
        File out = new File("target/screenshot.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("[AppLauncher] wrote " + out.getAbsolutePath());
        printTexts(root);
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[AppLauncher] text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
