/*
 * Checks that ToastRunnable shows its message as a toast when it has a context, and shows nothing
 * when the context is null.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import com.hach.fleet.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastRunnableTest {

    @Test
    public void showsTheMessageFromTheAppResources() {
        Context context = RuntimeEnvironment.getApplication();
        // The text comes from the app's string resource, so the assertion also checks that
        // resource's English value.
        new ToastRunnable(context, context.getString(R.string.something_went_wrong)).run();
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNullContextShowsNothing() {
        new ToastRunnable(null, "ignored").run();
        assertNull(ShadowToast.getLatestToast());
    }
}
