package app.imageloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Suppresses the inlined-API lint warning for the whole class, not just one method.
 */
@SuppressLint("InlinedApi")
public class AvatarFactory {

    /**
     * Creates the default person avatar.
     */
    public static Drawable createAvatar(Context context) {

        e.d.a.a_2 drawable = new e.d.a.a_2(context, e.d.b.d.a_2.a_3.mdf_person);
        drawable.e(e.d.b.a_2.accent);
        drawable.c(e.d.b.a_2.primary);
        drawable.n(56);
        drawable.j(16);

        return drawable;
    }

}
