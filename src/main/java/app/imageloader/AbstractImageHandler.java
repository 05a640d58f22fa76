/*
 * Supplies the image handler's two steps: Picasso loads the URI into the view off the main thread
 * and shows the placeholder until the image arrives, and the placeholder is always an avatar built
 * from the context alone.
 */
package app.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * The default {@link ImageLoader.ImageHandler}: Picasso shows the image over the person avatar.
 */
public abstract class AbstractImageHandler implements ImageLoader.ImageHandler {

    @Override
    public void display(ImageView imageView, Uri imageUri, Drawable placeholder) {
        Picasso.get().load(imageUri).placeholder(placeholder).into(imageView);
    }

    @Override
    public Drawable createPlaceholder(Context context, String title) {
        return AvatarFactory.createAvatar(context);
    }
}
