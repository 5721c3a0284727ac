package quavadex;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import quavadex.ProgramFiles.R;
import quavadex.ProgramFiles.S2A_CheckNetwork;
import quavadex.ProgramFiles.Y_SystemInfo;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void networkCheckScreenShowsItsButton() {
        Y_SystemInfo.v_package_name = "eduapplet.vidyapeeth";
        S2A_CheckNetwork activity = Robolectric.buildActivity(S2A_CheckNetwork.class).setup().get();
        Button button = activity.findViewById(R.id.btnCheckNetwork);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("Begin Test", activity.getSupportActionBar().getTitle());
    }
}
