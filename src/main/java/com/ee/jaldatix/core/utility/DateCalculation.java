/*
 * Turns a timestamp in yyyy-MM-dd HH:mm:ss form into text from string resources that says how long
 * ago it was, measured against the current device time. dateCalculator chooses its wording by
 * elapsed whole minutes, hours and days. When none of its cases applies, it falls back to a
 * day-and-month date in the system language. dateCalculatorBackup uses other thresholds and
 * weekday arithmetic. Both return an empty string when parsing throws.
 */
package com.ee.jaldatix.core.utility;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import androidx.core.os.ConfigurationCompat;

import com.example.nmcore.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateCalculation {

    private Context mContext;

    public DateCalculation(Context context) {
        mContext = context;
    }

    public String dateCalculator(String inputDate) {
        String contentDate = "";
        try {
            // The language for the date text comes from the system configuration's first locale,
            // not from the app's own resources.
            String lang = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM", new Locale(lang));
            Date date;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // Parsed in the default time zone. The elapsed values below are now minus this time,
            // truncated by TimeUnit to whole units.
            date = formatter.parse(inputDate);
            Date mySqlDate = new Date();

            long seconds = TimeUnit.MILLISECONDS.toSeconds(mySqlDate.getTime() - date.getTime());
            long minutes = TimeUnit.MILLISECONDS.toMinutes(mySqlDate.getTime() - date.getTime());
            long hours = TimeUnit.MILLISECONDS.toHours(mySqlDate.getTime() - date.getTime());
            long days = TimeUnit.MILLISECONDS.toDays(mySqlDate.getTime() - date.getTime());

              // This date fallback, such as 05 March, stays only when no branch below matches,
              // which means more than 168 whole hours. For example, 3 h 20 min gives minutes 200
              // and hours 3, so the hour branch applies; 53 hours falls in the day branch and
              // shows 2.
              contentDate = sdf.format(date);
            // Less than one whole minute gives few_seconds_ago.
            if (minutes==0) {
                contentDate = mContext.getResources().getString(R.string.few_seconds_ago);
            }
            else if(minutes<60){
                contentDate = "1".concat(mContext.getResources().getString(R.string.minutes_ago));
            }
            else if (hours < 24) {
                contentDate =  (hours + "").concat(mContext.getResources().getString(R.string.hour_ago));
            } else if (hours < 168) {
                contentDate =  (days + "").concat(mContext.getResources().getString(R.string.day_ago));
            } else if (hours == 168) {
                contentDate =  "1".concat(mContext.getResources().getString(R.string.weeks_ago));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        Log.e("DateCalculation", "DateReturned " + contentDate);

        return contentDate;
    }

    /**
     * Parses and measures the same way as dateCalculator. For 168 hours and up it compares
     * Date.getDay weekday numbers 0 to 6. Equal weekdays give the date text; otherwise the
     * absolute difference is shown with weeks_ago, so a Wednesday (3) timestamp read on a Monday
     * (1) gives 2.
     */
    public String dateCalculatorBackup(String inputDate) {
        try {
            String lang = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM", new Locale(lang));
            Date date;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            date = formatter.parse(inputDate);
            Date mySqlDate = new Date();

            long seconds = TimeUnit.MILLISECONDS.toSeconds(mySqlDate.getTime() - date.getTime());
            long minutes = TimeUnit.MILLISECONDS.toMinutes(mySqlDate.getTime() - date.getTime());
            long hours = TimeUnit.MILLISECONDS.toHours(mySqlDate.getTime() - date.getTime());
            long days = TimeUnit.MILLISECONDS.toDays(mySqlDate.getTime() - date.getTime());


            String contentDate = sdf.format(date);

            if (seconds < 60) {
                contentDate = "1".concat(mContext.getResources().getString(R.string.hour_ago));
            } else if (minutes < 60) {
                contentDate = "1".concat(mContext.getResources().getString(R.string.hour_ago));
            } else if (hours < 24) {
                contentDate = (hours + "").concat(mContext.getResources().getString(R.string.hour_ago));
            } else if (hours < 168) {
                contentDate = (days + "").concat(mContext.getResources().getString(R.string.day_ago));
            } else if (mySqlDate.getDay() == date.getDay() || (mySqlDate.getDay() - date.getDay() >= 7)) {
                contentDate = sdf.format(date);
            } else {
                contentDate = (Math.abs(mySqlDate.getDay() - date.getDay()) + "").concat(mContext.getResources().getString(R.string.weeks_ago));
            }


            return contentDate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when parsing or formatting throws.
        return "";
    }
}
