package com.ee.jaldatix.core;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the core's activities.
 */
public class CoreActivity extends AppCompatActivity {
}
