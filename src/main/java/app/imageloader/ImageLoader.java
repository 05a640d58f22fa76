package app.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Singleton that passes images to a pluggable {@link ImageHandler},
 * by default only for http and https URIs.
 */
public class ImageLoader {

    private ImageHandler handler;
    private boolean allowAllSchemes = false;
    /**
     * Created on the first getInstance call and kept in this static field afterwards.
     */
    private static ImageLoader instance;

    private ImageLoader(ImageHandler handler) {
        this.handler = handler;
    }

    /**
     * Returns the ImageLoader singleton.
     *
     * @return an {@link ImageLoader} instance
     */
    public static ImageLoader getInstance() {
        if (instance == null) {

            instance = new ImageLoader(new AbstractImageHandler() {});
        }

        return instance;
    }

    /**
     * Hands an image to the handler, together with a placeholder built from the title.
     *
     * @param view an {@link ImageView} to show the image in
     * @param imageUri an image URI
     * @param title a text the placeholder is built from
     * @return false if the URI scheme is not allowed, true otherwise
     */
    public boolean load(ImageView view, Uri imageUri, String title) {

        // With allowAllSchemes false, any scheme other than http or https is refused before the
        // handler sees the URI, including a URI with no scheme (getScheme returns null).
        if (!allowAllSchemes) {
            String scheme = imageUri.getScheme();
            // Only load remote images on http/https
            if (!"http".equals(scheme) && !"https".equals(scheme)) {
                return false;
            }
        }

        // With no handler nothing is shown, yet true is still returned; the result reports only
        // the scheme check.
        if (handler != null) {

            // The placeholder is built first because display takes it as an argument.
            Drawable placeholder = handler.createPlaceholder(view.getContext(), title);
            handler.display(view, imageUri, placeholder);
        }

        return true;
    }


    /**
     * Displays images and creates their placeholders.
     */
    public interface ImageHandler {

        void display(ImageView imageView, Uri imageUri, Drawable placeholder);

        Drawable createPlaceholder(Context context, String title);
    }
}
