/*
 * Starts the entry animation of a module's view, using the module's Animation settings. Article
 * modules get a fixed 1.5-second fade from 0.4 to transparent. Other modules off the loaded page
 * with a negative start interval are hidden at once. The rest fade in after their start delay and,
 * for move types, slide in from an edge.
 */
package nl.jaldatix.reader.magazine;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;

import nl.jaldatix.reader.views.OverlayView;

public class ViewAnimation
{

    /**
     * module.Animation must be non-null. targetOverlay supplies the width and height used for the
     * slide offsets.
     */
    public static void createAnimation( Module module, View view, Boolean onLoadedPage, OverlayView targetOverlay )
    {
        // The view is made visible first; what shows on screen from here on depends on alpha and
        // the animations below.
        view.setVisibility(View.VISIBLE);
        float startAlpha = 0.0f;
        float endAlpha = 1.0f;
        boolean alphaAnimation = true;
        int duration, startInterval;
        duration = module.Animation.Duration;
        startInterval = module.Animation.StartInterval;
        // Article modules override the defaults with a 1500 ms fade from 0.4 to 0 and no movement.
        // Forcing onLoadedPage keeps them out of the hide branch, and their delay still comes from
        // StartInterval.
        if (module.ModuleType == Module.ModuleTypes.Article){
            view.setAlpha(0.4f);
            startAlpha = 0.4f;
            endAlpha = 0.0f;
            onLoadedPage = true;
            alphaAnimation = false;
            duration = 1500;
        }
        // A negative StartInterval off the loaded page means hide: a zero-duration fade to 0 with
        // fillAfter keeps the view transparent.
        if ( onLoadedPage == false && module.Animation.StartInterval <= -1 )
        {
            // hide the view immediately
            AlphaAnimation animation = new AlphaAnimation( 1.0f, 0.0f );
            animation.setDuration( 0 );
            animation.setFillBefore( true );
            animation.setFillAfter( true );
            animation.setStartOffset( 0 );
            animation.setRepeatCount( 0 );
            view.setAnimation( animation );
        }
        else
        {
            int x = 0;
            int y = 0;
            int transitionType = module.Animation.AnimationType;
            // Overlay size is read at call time; before layout getWidth and getHeight return 0,
            // which would give zero offsets.
            int width = targetOverlay.getWidth();
            int height =  targetOverlay.getHeight();

            // Only types 2 and 3 set a start offset. Any other type leaves x and y at 0 and only
            // fades.
            if (transitionType == 2 || transitionType == 3)
            {
                //move
                Log.d("ANIMATION","MOVE");

                switch ( module.Animation.Position )
                {
                    case 1: // from right
                        // Starts one overlay width to the right; with a width of 1080,
                        // translationX runs from 1080 to 0.
                        x = width;

                        Log.d("ANIMATION"," - from Right "+x+" to 0");
                        break;
                    case 2: // from left
                        // From the left, the offset is the module's own width, not the overlay's.
                        x = -module.Width;

                        Log.d("ANIMATION"," -"+width+" from Left "+x+" to 0");
                        break;
                    case 3: //from top
                        y = -height;

                        Log.d("ANIMATION"," - from Top "+y+" to 0");
                        break;
                    case 4: //from bottom
                        y = height;

                        Log.d("ANIMATION"," - from Bottom "+y+" to 0");
                        break;
                   case 0:
                       Log.d("ANIMATION","from NONE!");
                       break;
                    default:
                        break;
                }
            }
            // Both translations end at 0, the view's laid-out position. All animators in the set
            // share the duration and start delay set below.
            AnimatorSet animation = new AnimatorSet();
            if (alphaAnimation) {
                animation.playTogether(
                        ObjectAnimator.ofFloat( view, "translationX", x, 0 ),
                        ObjectAnimator.ofFloat( view, "translationY", y, 0 ),
                        ObjectAnimator.ofFloat( view, "Alpha", startAlpha, endAlpha )
                );
            }
            else{
                animation.playTogether(
                        ObjectAnimator.ofFloat( view, "Alpha", startAlpha, endAlpha )
                );
            }
            animation.setDuration( duration );
            animation.setStartDelay( startInterval );
            animation.start();

        }

    }

}
