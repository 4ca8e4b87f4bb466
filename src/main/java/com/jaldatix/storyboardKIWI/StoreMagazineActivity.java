/*
 * Shows one store's magazines by placing a MagazineFragment in core_container_fl. The screen is
 * titled from "store_title", and "store_key" is passed on as the fragment's argument.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.fragments.MagazineFragment;

/**
 * One store's magazines (extras "store_title", "store_key").
 */
public class StoreMagazineActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine_container);
        setTitle(getIntent().getStringExtra("store_title"));
        // Only a fresh start adds the fragment; after recreation the manager restores it with its
        // saved arguments, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            MagazineFragment fragment = new MagazineFragment();
            Bundle args = new Bundle();
            args.putString("store_key", getIntent().getStringExtra("store_key"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.core_container_fl, fragment).commit();
        }
    }
}
