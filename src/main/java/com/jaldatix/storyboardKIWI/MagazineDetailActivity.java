package com.jaldatix.storyboardKIWI;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailFragmentKIWI;

/**
 * A magazine's detail screen on phones (extra "magazine_content", a MagazineDetailDto).
 */
public class MagazineDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine_container);
        if (savedInstanceState == null) {
            MagazineDetailDto magazine = (MagazineDetailDto) getIntent().getSerializableExtra("magazine_content");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.core_container_fl, new MagazineDetailFragmentKIWI(magazine, true)).commit();
        }
    }
}
