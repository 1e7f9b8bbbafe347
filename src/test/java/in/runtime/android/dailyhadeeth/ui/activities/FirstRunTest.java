package in.runtime.android.dailyhadeeth.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.runtime.android.dailyhadeeth.R;
import in.runtime.android.dailyhadeeth.utilities.AppTestCase;

public class FirstRunTest extends AppTestCase {

    @Test
    public void launcherStartsFirstSetup() {
        HadeethMainActivity activity = Robolectric.buildActivity(HadeethMainActivity.class).setup().get();
        idle();
        Intent welcome = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeScreenActivity.class.getName(), welcome.getComponent().getClassName());
        System.out.println(textOf(activity.getWindow().getDecorView()));
        System.out.println(textOf(latestDialog().getWindow().getDecorView()));
        assertTrue(((TextView) activity.findViewById(R.id.tvMain)).getText().length() > 0);
    }
}
