/*
 * Shows the plain text passed in the "magazine_detail" extra in one TextView and closes when the
 * close view is tapped; it keeps no other state.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.KIWI.R;

/**
 * A magazine's whole description (extra "magazine_detail", plain text).
 */
public class MagazineDetailsDetailViewer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magazine_details_viewer);
        ((TextView) findViewById(R.id.viewer_text)).setText(getIntent().getStringExtra("magazine_detail"));
        // The close view only finishes this activity, which returns to the screen that started it;
        // a missing extra leaves the text empty.
        findViewById(R.id.viewer_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
