/*
 * Starts the app on this machine: both server stand-ins, then the launcher activity under
 * Robolectric (the host here), and saves a picture of its screen to target/launcher.png.
 * Run through the README's start command; it is not part of the test suite.
 */
package stubserver;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.soldera.fanyi.ui.activity.MainActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServers server = StubServers.start(Integer.getInteger("stub.port", 18089));
        IatServer.launch();
        System.out.println("app server: " + server.baseUrl() + ", IAT server: wss://localhost/v2/iat");
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("launcher screen saved to target/launcher.png");
    }
}
