package flipboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import flipboard.activities.ContentDrawerActivity;
import flipboard.app.R;
import flipboard.stubs.FlapServer;

/**
 * README's start command (not a test): runs the replacement server with the seed named by the
 * "seed" property (default stubs/seed.json; relative to the checkout), launches ContentDrawerActivity,
 * prints the visible texts of its window and writes the window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Path seed = Paths.get("..").resolve(System.getProperty("seed", "stubs/seed.json"));
        FlapServer server = TestServer.start(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
        try {
            ContentDrawerActivity activity = Robolectric.buildActivity(ContentDrawerActivity.class).setup().get();
            ViewGroup grid = (ViewGroup) activity.findViewById(R.id.left_drawer_toc_grid);
            TestServer.await(() -> grid.getChildCount() > 0);
            View window = activity.getWindow().getDecorView();
            printTexts(window);
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote " + Paths.get("target/start.png").toAbsolutePath().normalize());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
