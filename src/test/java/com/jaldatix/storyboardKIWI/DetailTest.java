package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.KIWI.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h1000dp")
public class DetailTest extends MagazineBase {

    @Test
    public void theButtonBuysAsThePriceSaysPreviewOpensAndAFullDiskStopsADownload() throws Exception {
        CoreKIWIActivity host = host();
        View detail = openDetail(host, editions(host), "1,1");
        Button buy = detail.findViewById(R.id.btn_download);
        waitFor(() -> buy.getText().toString().equals("Koop € 1,99"));
        buy.performClick();
        waitFor(() -> host.getString(R.string.try_again_message).equals(lastAlert()));

        detail.findViewById(R.id.btn_look).performClick();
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
            assertTrue(lastAlert().startsWith("Er is nog maar "));
        } finally {
            Files.delete(files.toPath());
        }
    }
}
