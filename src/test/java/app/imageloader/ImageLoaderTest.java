/*
 * Checks how ImageLoader treats URIs. A file URI is refused and leaves the view empty. An http URI
 * from MockWebServer is accepted, shows an IconicsDrawable at once, and that drawable is replaced
 * when the PNG arrives.
 */
package app.imageloader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.ImageView;

import com.lorsavex.AppTest;
import com.lorsavex.Screens;
import com.mikepenz.iconics.IconicsDrawable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class ImageLoaderTest extends AppTest {

    @Test
    public void httpImagesShowOverTheAvatarOthersAreRefused() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        assertFalse(ImageLoader.getInstance().load(view, Uri.parse("file:///sdcard/avatar.png"), "Ann"));
        assertNull(view.getDrawable());

        // Real PNG bytes from the app's resources, so the download decodes. The relative path
        // resolves against the test's working directory.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/app_logo.png"));
        // With no action parameter, AppTest's dispatcher matches this request by its path.
        replies.put("/avatar.png", new MockResponse().setBody(new Buffer().write(png)));
        assertTrue(ImageLoader.getInstance().load(view, Uri.parse(server.url("/avatar.png").toString()), "Ann"));
        assertTrue(view.getDrawable() instanceof IconicsDrawable);
        assertTrue(Screens.waitFor(() -> !(view.getDrawable() instanceof IconicsDrawable)));
    }
}
