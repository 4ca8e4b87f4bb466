/*
 * Shows region selection by adding RegionSelectionFragment into region_fl. At creation it also
 * sets OKstatus as both the result code and the result extra, so the caller receives that code
 * unless setResult is called again later.
 */
package com.ee.jaldatix.core.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.fragments.RegionSelectionFragment;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.nmcore.R;

public class RegionActivity extends FragmentActivity {
	/**
	 * Public and non-final, so other code can read it to match the result code.
	 */
	public static  int OKstatus=63;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_region);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		Fragment regionfrag = new RegionSelectionFragment();
		transaction.add(R.id.region_fl, regionfrag);
		transaction.commit();


		Intent intent = new Intent();
		intent.putExtra("result", OKstatus);
		setResult(OKstatus, intent);
	}

	@Override
	public void finish() {
		super.finish();
		// CommonUtility.pushDownActivity runs after every finish request.
		CommonUtility.pushDownActivity(this);
	}


}
