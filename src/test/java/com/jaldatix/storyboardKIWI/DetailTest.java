package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.KIWI.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@Config(qualifiers = "h1000dp")
public class DetailTest extends MagazineBase {

    private CoreKIWIActivity host;

    private Button openDetail(String cell, String label) {
        top(host).findViewWithTag(cell).performClick();
        waitFor(() -> top(host).findViewById(R.id.btn_download) != null);
        Button button = top(host).findViewById(R.id.btn_download);
        waitFor(() -> button.getText().toString().equals(label));
        return button;
    }

    private String lastAlertTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void theButtonBuysAsThePriceSaysPreviewOpensAndAFullDiskStopsADownload() throws Exception {
        host = Robolectric.buildActivity(CoreKIWIActivity.class).setup().get();
        host.findViewById(R.id.tab_edities).performClick();
        waitFor(() -> top(host).findViewWithTag("2,2") != null);

        Button buy = openDetail("1,1", "Koop € 1,99");
        buy.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Aankoop niet gelukt", lastAlertTitle());

        top(host).findViewById(R.id.btn_look).performClick();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent preview = shadowOf(host).getNextStartedActivity();
        assertEquals(MuPDFActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(CoreConstant.getMagazineFolder() + "preview_106.pdf", preview.getData().toString());
        assertTrue(new File(preview.getData().toString()).length() > 0);

        // a full device: the app's files folder is on a file system with no space left
        File files = host.getExternalFilesDir(null);
        Files.delete(files.toPath());
        Files.createSymbolicLink(files.toPath(), Paths.get("/proc"));
        try {
            buy.performClick();
            assertEquals("Te weinig opslagruimte", lastAlertTitle());
        } finally {
            Files.delete(files.toPath());
        }
    }
}
