/*
 * IntentService that fetches a magazines URL on its worker thread and replies to the Messenger
 * supplied by Magazine.startLoadingStoreMagazines. onHandleIntent reads the URL, the last-store
 * flag and the Messenger from the intent, then fetches the body synchronously through
 * InternetUtility. showMagazineResults parses the body and sends one Message whose Bundle carries
 * the URL, the flag and the list.
 */
package com.ee.jaldatix.core.dto.magazine;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ee.jaldatix.core.utility.InternetUtility;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;

/**
 * Load magazine in a background thread, the result is send to 
 * the provided Handler.
 * 
 */
public class MagazineService extends IntentService {

	public static String magazineStoreKey;
	Messenger messenger;
	String magazineUrl;
	private boolean isLastStore = false;

	Bundle magazineBundle;

	public MagazineService() {
		super("MagazineService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Bundle extras = intent.getExtras();
		if (extras != null) {
			messenger = (Messenger) extras.get("magazineHandler");
		}

		magazineUrl = intent.getStringExtra("magazineUrl");
		isLastStore = intent.getBooleanExtra("magazineLastStore", false);

		// An exception thrown while fetching is caught and printed, so the handler receives no
		// message for that intent.
		try {
			showMagazineResults(InternetUtility.getServerResponse(magazineUrl));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showMagazineResults(String response) {

		magazineBundle = new Bundle();

		List<MagazineDetailDto> magazines;
		try {
			magazines = Magazine.parseMagazineDetailData(response);
			Message msg = Message.obtain();

			magazineBundle.putString("magazineUrl", magazineUrl);
			magazineBundle.putBoolean("magazineLastStore", isLastStore);
			// The list is null when Gson could not parse the body, and the message is still sent.
			magazineBundle.putSerializable("magazineList", (Serializable) magazines);
			msg.setData((magazineBundle));

			try {
				messenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
