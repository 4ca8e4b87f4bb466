/*
 * Shows full-screen, title-less images from the "image_url_list" intent extra in a ViewPager,
 * using ArticleImageAdapter. onCreate looks up the root layout and close button before setAdapter
 * runs, because setAdapter writes to the pager, the button and the root layout. A non-zero "color"
 * extra switches the screen to a second look. The close button's handler just finishes the
 * activity.
 */
package nl.jaldatix.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.nmreaderlib.R;

import java.util.ArrayList;

import nl.jaldatix.reader.adapters.ArticleImageAdapter;

public class PreviewActivity extends FragmentActivity {
    private ViewPager articleVp;
    private Button close_btn;
    private LinearLayout preview_main;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_preview);
// The fullscreen flag is added after setContentView, while the no-title request comes before it,
// as requestWindowFeature requires.
getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        preview_main = (LinearLayout) findViewById(R.id.preview_main);
        close_btn = (Button) findViewById(R.id.close_btn);
        initView();
        setAdapter();
    }
    private void initView() {
        articleVp = (ViewPager) findViewById(R.id.article_vp);
    }
    private void setAdapter() {
        ArrayList<String> lstItemsImage = getIntent()
                .getStringArrayListExtra("image_url_list");
        // With a null or empty list no adapter is set, so the pager stays empty, but the colour
        // handling below still runs.
        if (lstItemsImage != null && lstItemsImage.size() > 0) {
            ArticleImageAdapter articleImageAdapter = new ArticleImageAdapter(
                    PreviewActivity.this, lstItemsImage, true);
            // Keeps two pages on each side of the current one built, so nearby images are ready
            // before they are swiped to.
            articleVp.setOffscreenPageLimit(2);
            articleVp.setAdapter(articleImageAdapter);
        }
        // A missing "color" (or no extras at all) reads as 0, which keeps the default look and
        // button text.
        int Bgcolor = getIntent().getIntExtra("color", 0);
        // The extra is used directly as an ARGB colour int for the root layout, while the pager
        // itself is set to the black resource colour.
        if (Bgcolor != 0)
        {
            close_btn.setText("Close");
            close_btn.setAllCaps(false);
            articleVp.setBackgroundColor(getResources().getColor(R.color.black));
            preview_main.setBackgroundColor(Bgcolor);
        }
    }

    /**
     * The View argument is not used; any click on this handler closes the preview.
     */
    public void onCloseButtonClicked(View view) {
        finish();
    }
}
