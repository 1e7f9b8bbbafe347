/*
 * Loads bundled font files from the app's assets into Typeface objects. loadTypeFaces fills all
 * the static fields in one pass from an activity, and they stay null until it runs. loadTypeFace
 * builds a fresh Typeface for any file under fonts/ each time it is called.
 */
package in.runtime.android.dailyhadeeth.utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;

public class TypeFaceLoader {

    public static Typeface SOURCESANS ;
    public static Typeface ROBOTO_LIGHT;
    public static Typeface ROBOTO_BLACK;
    public static Typeface ROBOTO_REGULAR;
    public static Typeface ROBOTO_MEDIUM;
    public static Typeface ROBOTOSLAB_BOLD;
    public static Typeface ROBOTOSLAB_REGULAR;


    public static void loadTypeFaces(Activity activity)
    {
        SOURCESANS = Typeface.createFromAsset(activity.getAssets(), "fonts/SourceSansPro-Bold.otf");
        ROBOTOSLAB_BOLD  = Typeface.createFromAsset(activity.getAssets(), "fonts/RobotoSlab-Bold.ttf");
        ROBOTOSLAB_REGULAR  = Typeface.createFromAsset(activity.getAssets(), "fonts/RobotoSlab-Regular.ttf");
        ROBOTO_LIGHT  = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Light.ttf");
        ROBOTO_BLACK  = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Black.ttf");
        ROBOTO_REGULAR  = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");
        ROBOTO_MEDIUM  = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Medium.ttf");
    }

    /**
     * Takes a file name relative to the fonts/ asset folder, such as "Roboto-Light.ttf", and does
     * no caching.
     */
    public static Typeface loadTypeFace(String fontName, Context appContext)
    {
        return Typeface.createFromAsset(appContext.getAssets(), "fonts/" + fontName);
    }
}
