package com.ee.jaldatix.core.activities;

import android.os.Bundle;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildKIWIActivity;

/**
 * Shows the article screens for a tag sent from a screen that cannot show them itself: the tag
 * (extra CONTENT_TAG) goes to the LayoutUpdateListner with this screen's content pane.
 */
public class ArticleCoreActivity extends CoreChildKIWIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String storyToLoad = getIntent().getStringExtra("CONTENT_TAG");
        Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), storyToLoad);
    }
}
