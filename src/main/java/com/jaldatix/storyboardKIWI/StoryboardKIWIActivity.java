package com.jaldatix.storyboardKIWI;

import com.ee.jaldatix.core.CoreMainKiwiActivity;

/**
 * The storyboard's plain main screen: it shows the content that its CONTENT_TAG names.
 */
public class StoryboardKIWIActivity extends CoreMainKiwiActivity {
}
