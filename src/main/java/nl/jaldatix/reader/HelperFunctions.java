package nl.jaldatix.reader;

import android.content.Context;
import android.content.res.Configuration;

public class HelperFunctions {

    /**
     * Determine if the device is a tablet based on the screen layout size.
     * 
     * Consider tablet if the screen size is large or xlarge.
     * 
     * @param context
     * @return true if the screen size is large or xlarge
     */
    public static boolean isTablet(Context context)
    {
        // The mask keeps only the size bits of screenLayout, so other layout flags don't change
        // the result.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    
    /**
     * Replace the [TITLE] tag and [DESCRIPTION] tag with the parameters provided
     * 
     * 
     * @param context
     * @param resource
     *              The share text resource
     * @param title
     * @param description
     * @return the share text with the tags replaced
     */
    public static String shareTextReplace(Context context, int resource, String title, String description){
    	String shareText = context.getResources().getString(resource);
    	// Every occurrence is replaced. Title goes first, so a title that itself contains
    	// "[DESCRIPTION]" gets that part replaced too. A null title or description throws.
    	shareText = shareText.replace("[TITLE]", title);
    	shareText = shareText.replace("[DESCRIPTION]", description);
    	
		return shareText;
    }
    
}
