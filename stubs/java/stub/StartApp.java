/*
 * Start command of Press Shop Planning on its host here, Robolectric (no device or emulator):
 * starts the web service stand-in (PressShopService), saves its link as the app's own service
 * setting, opens the launcher activity named in the manifest (the login screen) and writes a
 * picture of that screen to target/start.png.
 *
 *   mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package stub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.telmelia.mepl.pressshopplanning.CustomTextUtil.SystemSession;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        PressShopService service = PressShopService.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            new SystemSession(context).addData("websrevicelink", service.link());

            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

            writeScreen(activity, "target/start.png");
            System.out.println(launcher.getSimpleName() + " started against " + service.link()
                    + "; its screen is in target/start.png");
        } finally {
            service.stop();
        }
    }

    /** Draws the activity's window at 480x800 into a PNG file. */
    public static void writeScreen(Activity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
