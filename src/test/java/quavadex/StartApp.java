package quavadex;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import quavadex.ProgramFiles.R;
import quavadex.ProgramFiles.Z0_UserPin;

/**
 * The start as a user meets it: with the service stand-in running, the launcher screen opens and
 * shows the PIN screen, saved to target/z0_userpin.png (mvn -B test -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTest {

    @Test
    public void theLauncherShowsThePinScreen() throws Exception {
        Z0_UserPin screen = Robolectric.buildActivity(Z0_UserPin.class).setup().visible().get();
        View root = screen.getWindow().getDecorView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnLogin).getVisibility());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/z0_userpin.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
