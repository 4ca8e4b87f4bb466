// Stand-in for the customised MuPDF viewer's reader screen (an outside library that can't be had here; its PDF renderer is not rebuilt).
package com.artifex.mupdfdemo;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import nl.jaldatix.reader.ParseEdition;
import nl.jaldatix.reader.interfaces.OnEditionParsed;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.views.OverviewDialog;

/**
 * Opens the edition folder of the intent (extra OVERLAYLIBRARY, else the folder of the data path)
 * with ParseEdition and pages through it in a MuPDFReaderView, from the page in extra PAGE
 * (0-based). With extra ALLOWSPREAD a landscape screen shows two-page spreads. The menu opens the
 * page overview.
 */
public class MuPDFActivity extends AppCompatActivity {

    public static Context context;

    private MuPDFCore mCore;
    private MuPDFReaderView mReaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String folder = getIntent().getStringExtra("OVERLAYLIBRARY");
        if (folder == null) {
            folder = new File(getIntent().getData().getPath()).getParent() + "/";
        }
        final MuPDFCore.DISPLAY_MODE mode = getIntent().getBooleanExtra("ALLOWSPREAD", false)
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? MuPDFCore.DISPLAY_MODE.MULTI : MuPDFCore.DISPLAY_MODE.SINGLE;
        final String targetFolder = folder;
        new ParseEdition().handleApiRequest(this, folder, null, new OnEditionParsed() {
            @Override
            public void onSuccess(Edition edition) {
                mCore = new MuPDFCore(targetFolder, edition, mode);
                mReaderView = new MuPDFReaderView(MuPDFActivity.this, mCore);
                setContentView(mReaderView);
                setTitle(edition.Title);
                String page = getIntent().getStringExtra("PAGE");
                mReaderView.setDisplayedViewIndex(mCore.pageToView(page != null ? Integer.parseInt(page) : 0));
            }

            @Override
            public void onError(Integer resId) {
                Toast.makeText(MuPDFActivity.this, resId, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mCore != null) {
            menu.add("Overzicht").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        OverviewDialog.newInstance(mCore.getMagazineEdition(), mReaderView.getCurrentItem(), mReaderView, mCore.getDisplayMode())
                .show(getFragmentManager(), "overview");
        return true;
    }
}
