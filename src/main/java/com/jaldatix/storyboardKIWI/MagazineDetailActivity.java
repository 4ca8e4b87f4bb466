package com.jaldatix.storyboardKIWI;

import android.os.Bundle;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailFragmentKIWI;

/**
 * A magazine's detail screen on phones (extra "magazine_content", a MagazineDetailDto), over the
 * host screen, whose login and purchase flows the detail uses.
 */
public class MagazineDetailActivity extends CoreKIWIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            MagazineDetailDto magazine = (MagazineDetailDto) getIntent().getSerializableExtra("magazine_content");
            getSupportFragmentManager().beginTransaction()
                    .add(getkiwicontent_layout(), new MagazineDetailFragmentKIWI(magazine, true)).commit();
        }
    }
}
