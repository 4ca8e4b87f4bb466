/*
 * Shows a pager of images whose URLs arrive in the image_url_list intent extra, with a close
 * button that finishes the activity. When the shared isBaseSecondry flag is set, the window goes
 * fullscreen. In that case the color and textcolor extras restyle the close button and the
 * backgrounds.
 */
package com.ee.jaldatix.core.activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import nl.jaldatix.reader.adapters.ArticleImageAdapter;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;

import java.util.ArrayList;

public class PreviewActivity extends FragmentActivity {

    private ViewPager articleVp;
    private Button close_btn;
    private LinearLayout preview_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_preview);
        if (CoreConstant.isBaseSecondry) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        preview_main = (LinearLayout) findViewById(R.id.preview_main);
        close_btn = (Button) findViewById(R.id.close_btn);
        // The button keeps its layout's caps setting unless the shared close_all_caps flag is
        // false.
        if (!CoreConstant.close_all_caps) {
            close_btn.setAllCaps(false);
        }
        // initView must run before setAdapter, because setAdapter writes to articleVp, which
        // initView looks up.
        initView();
        setAdapter();
    }

    private void initView() {
        articleVp = (ViewPager) findViewById(R.id.article_vp);

    }

    private void setAdapter() {

        ArrayList<String> imageArrayList = getIntent().getStringArrayListExtra("image_url_list");
        // A null or empty list leaves the pager without an adapter, so no images are paged.
        if (null != imageArrayList && imageArrayList.size() > 0) {
            ArticleImageAdapter imagePagerAdapter = new ArticleImageAdapter(this, imageArrayList, true);
            // Keeps up to two pages on each side of the current one alive.
            articleVp.setOffscreenPageLimit(2);
            articleVp.setAdapter(imagePagerAdapter);
        }

        if (CoreConstant.isBaseSecondry) {
            Bundle extra = getIntent().getExtras();
            // 0 is the default when a key is missing and means leave that color unchanged.
            int bg_color = extra.getInt("color", 0);
            int txt_color = extra.getInt("textcolor", 0);
            if (txt_color != 0) {
                close_btn.setTextColor(txt_color);
            }
            // A background color also switches the button to the close string in mixed case and
            // puts the pager on black inside the given page color.
            if (bg_color != 0) {
                close_btn.setText(getResources().getString(R.string.close));
                close_btn.setAllCaps(false);
                articleVp.setBackgroundColor(getResources().getColor(R.color.black));
                preview_main.setBackgroundColor(bg_color);
            }
        }
    }


    /**
     * Public and taking a single View, the form a layout onClick attribute calls; it only closes
     * the preview.
     */
    public void onCloseButtonClicked(View view) {
        finish();
    }

}
