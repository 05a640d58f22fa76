/*
 * Builds the default avatar drawable: a person glyph from the drawer icon font, drawn in the
 * drawer library's accent color on its primary color.
 */
package app.imageloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.icons.MaterialDrawerFont;

@SuppressLint("InlinedApi")
public class AvatarFactory {

    /**
     * Creates the default person avatar.
     */
    public static Drawable createAvatar(Context context) {

        IconicsDrawable drawable = new IconicsDrawable(context, MaterialDrawerFont.Icon.mdf_person);
        drawable.colorRes(com.mikepenz.materialdrawer.R.color.accent);
        drawable.backgroundColorRes(com.mikepenz.materialdrawer.R.color.primary);
        // A 56dp square with 16dp padding on each side leaves about a 24dp area for the glyph.
        drawable.sizeDp(56);
        drawable.paddingDp(16);

        return drawable;
    }

}
