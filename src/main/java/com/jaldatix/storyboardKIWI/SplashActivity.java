package com.jaldatix.storyboardKIWI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the host screen. A push notification tap opens it by name.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, CoreKIWIActivity.class));
        finish();
    }
}
