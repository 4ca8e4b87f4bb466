/*
 * Static helpers that store and read the font-size step in one private preferences file.
 */
package nl.jaldatix.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reader settings kept across articles: the font-size step of the article seekbar (0..3).
 */
public class SharedPreferenceManagerReaderMod
{
    private static final String PREFS = "reader_mod";
    private static final String FONT_SIZE = "font_size";

    private static SharedPreferences prefs(Context context)
    {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getFontSize(Context context)
    {
        // Returns step 0 until a size has been saved.
        return prefs(context).getInt(FONT_SIZE, 0);
    }

    public static void setFontSize(Context context, int size)
    {
        // apply writes to disk in the background, while getFontSize sees the new value at once.
        prefs(context).edit().putInt(FONT_SIZE, size).apply();
    }
}
