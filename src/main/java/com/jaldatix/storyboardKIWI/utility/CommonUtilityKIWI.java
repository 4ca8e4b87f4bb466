/*
 * Static helpers shared across the app for activity launches and transitions, screen metrics,
 * toasts and alerts, slide animations, progress dialogs, price and currency text, bitmap scaling,
 * opening an issue PDF in MuPDFActivity and storing the chosen language id. The class keeps no
 * state of its own. The language id lives in the "Selected_Language" shared preferences, and
 * formatPrice and openMagazine read from the Core singleton's setup. The three alert builders
 * follow one pattern: the light device-default theme from Lollipop on, not cancelable, and a
 * single OK button that calls any listener before closing.
 */
package com.jaldatix.storyboardKIWI.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnSubscribeAlertClickListener;
import com.example.nmcore.R;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class CommonUtilityKIWI {

    /**
     * Starts the intent without transition animation and finishes the current activity.
     */
    public static void startActivityNoTransition(Activity act, Intent currentIntent, boolean clearTop) {
        // With clearTop, if the target activity is already in the task, the activities above it
        // are closed rather than a new instance being stacked on top.
        if (clearTop)
            currentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(currentIntent);
        // Must follow startActivity; the zero resource ids mean no enter or exit animation.
        act.overridePendingTransition(0, 0);
        act.finish();
    }
    
    
    /**
     * Get Launch Intent of this package
     *
     * @param act
     * @return
     */
    public static Intent getLaunchIntent(Activity act) {

        // Asks the package manager for this package's launcher intent and adds CLEAR_TOP, so an
        // existing launcher activity is brought back to the top of its task.
        String pkgName = act.getBaseContext().getPackageName();
        Intent launchIntent = act.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(pkgName);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return launchIntent;

    }


    /**
     * Converts using the display density and truncates toward zero, e.g. 10dp at density 1.5 is
     * 15px, and 7dp at 1.5 is 10.5, returned as 10.
     */
    public static int dpToPx(Resources resource, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resource.getDisplayMetrics());

    }
    
    public static int getScreenWidth(Context context) {
        // A null context yields 0 instead of reaching the window service.
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.widthPixels;
    }

    /**
     * Reads the metrics of the default display through the window service; widthPixels and
     * heightPixels come back in raw pixels.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager localWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        localWindowManager.getDefaultDisplay().getMetrics(localDisplayMetrics);
        return localDisplayMetrics;
    }
    /**
     * Print Log
     *
     * @param log
     */
    public static void showLog(String log) {

        Log.v(CoreSetup.TAG, log);
    }

    /**
     * Show Toast
     *
     * @param context
     * @param toastMessage
     */
    public static void showToast(Context context, String toastMessage) {

        // Any exception from creating or showing the toast is printed rather than thrown, so
        // callers never handle a failed toast.
        try {

            Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    public static void showAlert(Context context, String title, String message) {

        AlertDialog.Builder alertDialogBuilder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            alertDialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);

        } else {
            alertDialogBuilder = new AlertDialog.Builder(context);

        }


        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        // With cancelable false, neither the back key nor an outside tap dismisses the alert; only
        // OK closes it.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        alertDialogBuilder.show();
    }

    public static void showDownloadAlert(final Context context, String title, String message, final Object magObject, final OnAlertClickListener listener) {

        AlertDialog.Builder alertDialogBuilder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            alertDialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);

        } else {
            alertDialogBuilder = new AlertDialog.Builder(context);

        }


        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // The listener, if any, gets the fixed action "start_download" with the passed
                // object and false, before the alert is cancelled.
                if (listener != null) {

                    listener.onAlertClicked("start_download", magObject, false);
                }
                dialogInterface.cancel();
            }
        });

        // showing Alert Message
        alertDialogBuilder.show();
    }

    /**
     * Same alert as the one above, but OK hands the subscription, transaction id and purchase id
     * unchanged to the listener before closing.
     */
    public static void showAlert(final Context context, String title, String message, final OnSubscribeAlertClickListener listener, final SubscriptionDto subscriptionDto, final String transactionID, final String purchaseID) {

        AlertDialog.Builder alertDialogBuilder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            alertDialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);

        } else {
            alertDialogBuilder = new AlertDialog.Builder(context);

        }


        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if (listener != null) {

                    listener.onSubscribeAlertClicked(subscriptionDto, transactionID, purchaseID);
                }

                dialogInterface.cancel();
            }
        });


        alertDialogBuilder.show();
    }

    /**
     * Slide to Right of the View.
     *
     * @param view
     * @param animationListener
     */
    public static void slideToRight(View view, Animation.AnimationListener animationListener) {

        // Moves the view right by its own current width over 100 ms. With fillAfter false it snaps
        // back to its place when done, so the listener's onAnimationEnd is where a caller hides or
        // swaps it. A view not yet laid out has width 0 and does not move.
        TranslateAnimation slideRight = new TranslateAnimation(0, view.getWidth(),
                0, 0);
        slideRight.setDuration(100);
        slideRight.setFillAfter(false);
        slideRight.setAnimationListener(animationListener);
        view.startAnimation(slideRight);

    }

    /**
     * Slide to Left of the view
     *
     * @param view
     * @param animationListener
     */
    public static void slideToLeft(View view, Animation.AnimationListener animationListener) {

        // Mirror of slideToRight, moving by minus the view width.
        TranslateAnimation slideLeft = new TranslateAnimation(0, -view.getWidth(),
                0, 0);
        slideLeft.setDuration(100);
        slideLeft.setFillAfter(false);
        slideLeft.setAnimationListener(animationListener);
        view.startAnimation(slideLeft);
    }

    /**
     * @param context-Pass your context
     * @param title-Pass Title
     * @param message-Pass Message
     * @param cancelable      -Pass cancelable
     * @return
     */
    public static ProgressDialog getProgressDialog(Context context, String title, String message, boolean cancelable) {

        // Returns the dialog without showing it; the caller shows and dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        return progressDialog;
    }

    /**
     * @param context-Pass your context
     * @return
     */
    public static ProgressDialog getProgressDialog(Context context) {

        ProgressDialog progressDialog = new ProgressDialog(context);
        return progressDialog;
    }

    public static String getDeviceInfo() {
        // Joins manufacturer, model and OS release with underscores and turns each space into %20,
        // e.g. manufacturer "M", model "Tab 2" and release "9" give "M_Tab%202_9".
        String deviceInfo = (Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE).replace(" ", "%20");

        return deviceInfo;
    }

    public static boolean isTablet(Context context) {
        // Treats the large and extra-large screen-size buckets as tablets; small and normal
        // screens, and an undefined size, count as phones.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. Call it right after
     * startActivity or finish, so the push-up animations replace the default transition.
     */
    public static void pushUpActivity(Context ctx) {

        ((Activity) ctx).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    public static void pushDownActivity(Context ctx) {

        ((Activity) ctx).overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }

    
    public static String getPriceWithCurrency(String price) {
    	
        // Formats with German number rules and puts the German currency symbol in front with no
        // space, e.g. "1234.5678" becomes "€1.234,568" (at most three decimals). The input goes
        // through Double.parseDouble, so it must use a dot as the decimal point, and a non-number
        // throws NumberFormatException.
        Locale myLocale = new Locale("de","DE");
        NumberFormat nf = NumberFormat.getInstance(myLocale);
        DecimalFormatSymbols fmt = new DecimalFormatSymbols(myLocale);
    
	    return fmt.getCurrencySymbol() + nf.format(Double.parseDouble(price));
    }
    
    
      public static  String[] removeElement(String[] input, String deleteMe) {

	     // Matches are counted first so the result array can be sized exactly. With no match, the
	     // same array instance is returned rather than a copy. For example, removing "b" from [a,
	     // b, c, b] gives a new two-element array [a, c].
	     int count = 0;
	
	        for (String item : input) {
	
	            if (item.equals(deleteMe)) {
	
	                count++;
	
	            }
	
	        }
	
	        if (count == 0) {
	
	            return input;
	
	        }
	
	           String[] result = new String[input.length - count];
	
	        int j = 0;
	
	        // Kept items stay in their original order.
	        for (String item : input) {
	
	            if (!item.equals(deleteMe)) {
	
	                result[j] = item;
	
	                j++;
	
	            }
	
	        }
	
	        return result;
	
      }

	public static void openMagazine(Context context, long issueID, String location, String pageName) {
		
		// The location is joined directly to the issue id, so it must end with a path separator.
		// For example, "/data/mags/" and id 42 open "/data/mags/42/42.pdf" and pass
		// "/data/mags/42/" as the overlay folder.
		Log.d("MAGAZINEOPEN", "opening pdf " + location + issueID + "/" + issueID + ".pdf");
        
		Uri uri = Uri.parse(location + issueID + "/" + issueID + ".pdf");
        Intent intent = new Intent(context, MuPDFActivity.class);

        intent.putExtra("MAGAZINEID", issueID);
        intent.putExtra("OVERLAYLIBRARY", location + issueID+ "/");
        intent.putExtra("HIDEMORE", true);
        // Spread display and pinpoint hiding come from app-wide settings, not from the caller.
        intent.putExtra("ALLOWSPREAD", CoreConstant.showSpreadByDefault);
		intent.putExtra("HIDEPINPOINTS", Core.getInstance().getCoreSetup().isPinpointHidden());
		intent.putExtra("PAGE", pageName);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
                
		context.startActivity(intent);
		
	}

	 public static void hideKeyboard( Context ctx,IBinder binder )
     {
         // The binder is the window token of a view in the window whose keyboard should close; no
         // hide flags are passed.
         InputMethodManager imm = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
         imm.hideSoftInputFromWindow(binder, 0);
     }
	 
	 public static String getCurrencySymbol() {
	    	
	        // Uses the same fixed German locale as getPriceWithCurrency, so both show the same
	        // symbol.
	        Locale myLocale = new Locale("de","DE");
	        DecimalFormatSymbols fmt = new DecimalFormatSymbols(myLocale);
	    
		    return fmt.getCurrencySymbol();
	    }	
	 /**
		 *
		 * @param bm
		 * @param newHeight
		 * @param newWidth
		 * @return
		 */
		public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
			// Scales each axis independently, so the aspect ratio holds only if the targets are
			// proportional. The height comes before the width in the parameters, e.g. a 200x100
			// bitmap with newHeight 50 and newWidth 100 gets a scale of 0.5 on both axes.
			// Filtering is off in createBitmap.
			int width = bm.getWidth();
			int height = bm.getHeight();
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;

			Matrix matrix = new Matrix();

			matrix.postScale(scaleWidth, scaleHeight);

			Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);

			return resizedBitmap;
		}

	public static void setCurrentLanguage(Context context, int lang){
		// commit writes synchronously and blocks until the value is stored; getCurrentLanguage
		// reads the same file and key.
		SharedPreferences sharedpreferences = context.getSharedPreferences("Selected_Language", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sharedpreferences.edit();
		ed.putInt("language", lang);
		ed.commit();
	}

	/**
	 * Returns the id of the language.
	 * @param context	Context of the application.
	 * @return int  stored language id
	 */
	public static int getCurrentLanguage(Context context){
		SharedPreferences prefs = context.getSharedPreferences("Selected_Language", Context.MODE_PRIVATE);
		return prefs.getInt("language", 0); //0 is the default value.
	}

	public static String formatPrice(double price, boolean buyButton){
		// Rounds to two decimals using the device's default locale, so 3.456 becomes "3.46" or
		// "3,46" depending on that locale. The result is then formatted like a string price.
		String formattedString = String.format("%.2f", price);
		return formatPrice(formattedString, buyButton);
	}

	public static String formatPrice(String price , boolean buyButton) {

		// Reads its format strings through the app context held by the Core setup, so Core must be
		// set up first. The price and the currency sign fill the price_format resource, and for a
		// buy button that result is wrapped again in price_format_buy.
		Context context = Core.getInstance().getCoreSetup().getAppContext();

		String formattedPrice = String.format(context.getResources().getString(R.string.price_format),price,context.getResources().getString(R.string.currency_sign));

		if(buyButton){
			return String.format(context.getResources().getString(R.string.price_format_buy), formattedPrice);
		} else {
			return formattedPrice;
		}
	}
}
