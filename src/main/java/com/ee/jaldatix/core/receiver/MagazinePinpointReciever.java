/*
 * Toggles a pinpoint on one page of a downloaded magazine when the ADD_REMOVE_PINPOINT broadcast
 * names this app. The page is added if FileUtility holds no pinpoint for it and removed otherwise.
 */
package com.ee.jaldatix.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;

public class MagazinePinpointReciever extends BroadcastReceiver {

    public static final String MAGAZINE_PINPOINT = "intent.action.ADD_REMOVE_PINPOINT";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equalsIgnoreCase(MAGAZINE_PINPOINT)) {
            String appPkgName = context.getPackageName();
            String clickedPkgName = intent.getStringExtra("clicked_package");
            // The broadcast may reach other apps; only the app whose package matches
            // clicked_package acts on it.
            if (appPkgName.equals(clickedPkgName)) {
                int id = intent.getIntExtra("clicked_id", 0);
                int pageNo = intent.getIntExtra("clicked_page", 0);
                // A missing clicked_id defaults to 0 and is ignored, while a missing page defaults
                // to 0 and is used as is.
                if (id != 0) {
                    MagazineDetailDto magazineDetailDto = FileUtility.getDownloadedMagazineById(context, id + "");
                    if (magazineDetailDto != null) {
                        // Pinpoints are keyed by magazine id and page, so id 12 on page 3 gives
                        // "12_3".
                        MagazineDetailDto pinpointMagazineDto = FileUtility.getPinpointMagazine(context, magazineDetailDto.id + "_" + pageNo);
                        if (pinpointMagazineDto == null) {
                            pinpointMagazineDto = new MagazineDetailDto();
                            // The page number is set on the downloaded magazine's record before
                            // that record is stored as a pinpoint.
                            magazineDetailDto.pageNumber = pageNo;
                            FileUtility.addMagazineToPinpoint(context, magazineDetailDto, pageNo);
                        } else {
                            FileUtility.removePinpointMagazine(context, pinpointMagazineDto, pageNo);
                        }
                    } else {
                        CommonUtility.showToast(context, "No magazine is downloaded");
                    }
                }
            }
        }
    }
}
