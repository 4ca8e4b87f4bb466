/*
 * Static helpers for screens across the app: launching activities without transitions, screen
 * metrics, toasts, and modal alerts whose buttons call back into listener interfaces. It also
 * holds slide animations, device checks, price formatting from string resources, array filtering,
 * opening PDF issues in MuPDFActivity, keyboard hiding, bitmap scaling and a stored language
 * choice. Price formatting and both magazine openers read the Core singleton's setup, so Core must
 * hold an app context before they are called.
 */
package com.ee.jaldatix.core.utility;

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
import android.os.Bundle;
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
import com.ee.jaldatix.core.interfaces.OnPossitiveAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnSubscribeAlertClickListener;
import com.example.nmcore.R;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class CommonUtility {

    /**
     * Passing 0,0 to overridePendingTransition suppresses the animations, and finishing the caller
     * makes the new screen replace it. With clearActivityStack, FLAG_ACTIVITY_CLEAR_TOP pops
     * activities above an existing instance of the target.
     */
    public static void startActivityNoTransition(Activity activity, Intent intent, boolean clearActivityStack) {
        if (clearActivityStack == true)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

    /**
     * Builds the package's own launcher intent with CLEAR_TOP. The package must declare a launcher
     * activity, because getLaunchIntentForPackage returns null otherwise and addFlags would then
     * fail.
     */
    public static Intent getLaunchIntent(Activity activity) {
        final String packageName = activity.getBaseContext().getPackageName();
        Intent intent = activity.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Multiplies by the display density, and the int cast truncates toward zero: 10 dp at density
     * 1.5 gives 15 px, and 1 dp at density 0.75 gives 0.
     */
    public static int dpToPx(Resources res, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                res.getDisplayMetrics());
    }

    /**
     * A null context returns 0 rather than throwing; otherwise it returns the default display's
     * width in pixels.
     */
    public static int getScreenWidth(Context ctx) {
        if (ctx == null) {
            return 0;
        } else {
            return getDisplayMetrics(ctx).widthPixels;
        }
    }

    /**
     * Works with any Context that provides the window service, not only an Activity.
     */
    public static DisplayMetrics getDisplayMetrics(Context activity) {
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        return metrics;

    }

    public static void showLog(String msg) {

        Log.v(CoreSetup.TAG, msg);
    }

    /**
     * Exceptions from creating or showing the toast, such as a call from a thread without a
     * Looper, are printed and swallowed.
     */
    public static void showToast(Context ctx, String msg) {
        try {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showAlert(Context ctx, String title, String msg) {
        AlertDialog.Builder builder;
        // On Lollipop and later the dialog uses the device default light dialog theme, while older
        // versions use the context's theme. The other alert builders below repeat this choice.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(ctx, android.R.style.Theme_DeviceDefault_Light_Dialog);
        } else {
            builder = new AlertDialog.Builder(ctx);
        }
        builder.setTitle(title);

        builder.setMessage(msg);
        // Back presses and outside taps do not dismiss the dialog, so a button press is the only
        // way it closes.
        builder.setCancelable(false);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        builder.show();
    }


    /**
     * OK reports the action string start_download to the listener, together with the given object
     * and false, and then dismisses the dialog. With a null listener it only dismisses.
     */
    public static void showDownloadAlert(Context ctx, String title, String msg, final Object magObject, final OnAlertClickListener listener) {
        AlertDialog.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(ctx, android.R.style.Theme_DeviceDefault_Light_Dialog);
        } else {
            builder = new AlertDialog.Builder(ctx);
        }
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onAlertClicked("start_download", magObject, false);
                        }
                        dialog.cancel();
                    }
                });

        builder.show();

    }


    /**
     * Purchase variant: OK hands the subscription, product id and transaction id back to the
     * listener unchanged.
     */
    public static void showAlert(Context ctx, String title, String msg, final OnSubscribeAlertClickListener listener, final SubscriptionDto subscription, final String productId, final String transactionId) {
        AlertDialog.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(ctx, android.R.style.Theme_DeviceDefault_Light_Dialog);
        } else {
            builder = new AlertDialog.Builder(ctx);
        }
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onSubscribeAlertClicked(subscription, productId, transactionId);
                        }
                        dialog.cancel();
                    }
                });

        builder.show();

    }

    /**
     * Two-button variant with labels supplied by the caller. Each button calls its own listener
     * method before cancelling the dialog.
     */
    public static void showAlert(Context ctx, String title, String msg, String positiveButtonText, String negativeButtonText, final OnPossitiveAlertClickListener listener) {
        AlertDialog.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(ctx, android.R.style.Theme_DeviceDefault_Light_Dialog);
        } else {
            builder = new AlertDialog.Builder(ctx);
        }
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveButtonText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPossitiveButtonClicked();
                        }
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (listener != null) {
                    listener.onNegativeButtonClicked();
                }
                dialogInterface.cancel();
            }
        });

        builder.show();
    }

    /**
     * Moves the view right by its own width over 100 ms. Because fillAfter is false, the view
     * returns to its laid-out position when the animation ends unless the listener changes it. A
     * view that has not been laid out has width 0 and does not move.
     */
    public static void slideToRight(View view, Animation.AnimationListener animationListener) {
        TranslateAnimation animate = new TranslateAnimation(0, view.getWidth(), 0, 0);
        animate.setDuration(100);
        animate.setFillAfter(false);
        animate.setAnimationListener(animationListener);
        view.startAnimation(animate);
    }

    /**
     * Mirror of slideToRight: the end offset is the negative width.
     */
    public static void slideToLeft(View view, Animation.AnimationListener animationListener) {
        TranslateAnimation animate = new TranslateAnimation(0, -view.getWidth(), 0, 0);
        animate.setDuration(100);
        animate.setFillAfter(false);
        animate.setAnimationListener(animationListener);
        view.startAnimation(animate);
    }

    /**
     * The dialog is returned without being shown; the caller shows and dismisses it.
     */
    public static ProgressDialog getProgressDialog(Context context, String title, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static ProgressDialog getProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        return dialog;
    }

    /**
     * Joins manufacturer, model and release with underscores and encodes spaces as %20 so the
     * result can go into a URL. For example, manufacturer A, model B 5 and release 10 give
     * A_B%205_10.
     */
    public static String getDeviceInfo() {
        String name = Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE;
        return name.replace(" ", "%20");
    }

    public static boolean isTablet(Context context) {
        // SCREENLAYOUT_SIZE_MASK isolates the size bits, so only the large and xlarge size classes
        // count as a tablet, and normal or small screens return false.
        boolean largeTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        boolean tablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
        return largeTablet || tablet;
    }

    /**
     * The context must be an Activity or the cast throws ClassCastException. The override applies
     * to the transition of the startActivity or finish call just made.
     */
    public static void pushUpActivity(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    public static void pushDownActivity(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }

    /**
     * Picks number grouping from the price_format_new resource: if it equals the dollar pattern,
     * US formatting is used, otherwise German, and the number then fills that pattern. For
     * example, 1234.5 becomes 1,234.5 in US form and 1.234,5 in German. price must parse as a
     * double with a dot as decimal separator, or NumberFormatException is thrown.
     */
    public static String getPriceWithCurrency(String price) {

        Locale germanLocale = new Locale("de", "DE");
        Context con = Core.getInstance().getCoreSetup().getAppContext();
        NumberFormat format = null;

        if (con.getResources().getString(R.string.price_format_new).equals("$ %1$s")) {
            format = NumberFormat.getInstance(new Locale("en", "US"));
        } else {
            format = NumberFormat.getInstance(germanLocale);
        }

        String priceString = format.format(Double.parseDouble(price));
        return String.format(con.getResources().getString(R.string.price_format_new), priceString);
    }

    /**
     * Removes every element equal to deleteMe in two passes: the first counts matches to size the
     * result, and the second copies the others in order. {a,b,a,c} without a gives {b,c}. With no
     * match, the input array itself is returned, not a copy. A null element throws
     * NullPointerException.
     */
    public static String[] removeElement(String[] input, String deleteMe) {

        int repeat = 0;

        for (String item : input)
            if (item.equals(deleteMe))
                repeat++;

        if (repeat == 0)
            return input;

        String[] output = new String[input.length - repeat];

        int counter = 0;

        for (String item : input)
            if (!item.equals(deleteMe)) {
                output[counter] = item;
                counter = counter + 1;
            }

        return output;
    }

    /**
     * For base URL U and id 42, the data URI is U42/42.pdf and OVERLAYLIBRARY is U42/. The
     * caller's context is placed in the static MuPDFActivity.context before the activity starts.
     * The page number travels as a String.
     */
    public static void openMagazine(Context context, long magazineId, String overlayURL, String pageNo) {


        MuPDFActivity.context = context;


        Log.d("DANAOPEN", "opening pdf " + overlayURL + magazineId + "/" + magazineId + ".pdf");
        String urlPath = overlayURL + magazineId + "/" + magazineId + ".pdf";
        Uri uri = Uri.parse(urlPath);
        Intent intent = new Intent(context, MuPDFActivity.class);
        intent.putExtra("MAGAZINEID", magazineId);
        intent.putExtra("OVERLAYLIBRARY", overlayURL + magazineId + "/");
        intent.putExtra("HIDEMORE", true);
        intent.putExtra("ALLOWSPREAD", CoreConstant.showSpreadByDefault);
        intent.putExtra("HIDEPINPOINTS", Core.getInstance().getCoreSetup().isPinpointHidden());
        intent.putExtra("PAGE", pageNo);

        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        context.startActivity(intent);
    }


    /**
     * Opens the local file preview_<id>.pdf from the magazine folder at page 0. Title, image URL
     * and the last-page dialog flag go in a Bundle, which is merged into the intent's extras.
     */
    public static void openDemoMagazine(Context context, long magazineId, String title, String url) {

        Log.d("DANAOPEN", "opening pdf " + magazineId + "/" + magazineId + ".pdf");
        String urlPath = CoreConstant.getMagazineFolder() + "preview_" + magazineId + ".pdf";
        Uri uri = Uri.parse(urlPath);
        Intent intent = new Intent(context, MuPDFActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("MAGAZINEID", magazineId);
        intent.putExtra("HIDEMORE", true);
        intent.putExtra("ALLOWSPREAD", CoreConstant.showSpreadByDefault);
        intent.putExtra("HIDEPINPOINTS", Core.getInstance().getCoreSetup().isPinpointHidden());
        intent.putExtra("PAGE", "0");
        bundle.putString("MZ_TITLE", title);
        bundle.putString("MZ_IMG", url);
        bundle.putBoolean("SHOW_DIALOG", CoreConstant.showPreViewLastpageDialog);
        intent.putExtras(bundle);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Hides the soft keyboard attached to the window that the token identifies.
     */
    public static void hideKeyboard(Context ctx, IBinder windowToken) {
        InputMethodManager mgr = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(windowToken, 0);

    }

    /**
     * The symbol comes from the German locale on every device, whatever the device locale is.
     */
    public static String getCurrencySymbol() {
        Locale germanLocale = new Locale("de", "DE");
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(germanLocale);

        return otherSymbols.getCurrencySymbol();
    }

    /**
     * Resize source Bitmap to final bitmap
     *
     * @param bitmap
     * @param newHeight
     * @param newWidth
     * @return
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int newHeight,
                                          int newWidth) {

        // Each axis is scaled on its own, so the aspect ratio is kept only when the target has the
        // same proportions. For example, 200x100 scaled to newWidth 100 and newHeight 100 gives
        // factors 0.5 and 1.0. The parameters take height before width, and filter false means no
        // bilinear smoothing.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // resize the bitmap
        Matrix matrix = new Matrix();

        // calculate the scale
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        // createa matrix for the manipulation
        matrix.postScale(scaleWidth, scaleHeight);

        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, false);

        return resizedBitmap;
    }

    public static void setCurrentLanguage(Context mContext, int selectedLanguage) {
        SharedPreferences.Editor sharedPref = mContext.getSharedPreferences("Selected_Language", Context.MODE_PRIVATE).edit();
        sharedPref.putInt("language", selectedLanguage);
        // commit writes synchronously and blocks until the preference file is written.
        sharedPref.commit();
    }

    public static int getCurrentLanguage(Context mContext) {
        SharedPreferences sharedPref = mContext.getSharedPreferences("Selected_Language", Context.MODE_PRIVATE);
        // Returns 0 when no language has been stored.
        return sharedPref.getInt("language", 0);
    }

    public static String formatPrice(double price, boolean hasBuyFormat) {
        // Rounds to two decimals in the default locale before delegating, so 3.456 gives 3.46, and
        // the decimal separator may be a comma on some devices.
        return formatPrice(String.format("%.2f", price), hasBuyFormat);
    }

    public static String formatPrice(String price, boolean hasBuyFormat) {

        Context context = Core.getInstance().getCoreSetup().getAppContext();
        // The price and the currency_sign resource fill price_format in that argument order. With
        // hasBuyFormat, the result is wrapped once more in price_format_buy.
        String formattedStr = String.format(context.getResources().getString(R.string.price_format), price, context.getResources().getString(R.string.currency_sign));
        Log.e("formatted_price", "== " + formattedStr);

        if (hasBuyFormat) {
            formattedStr = String.format(context.getResources().getString(R.string.price_format_buy), formattedStr);
        }
        return formattedStr;

    }

}
