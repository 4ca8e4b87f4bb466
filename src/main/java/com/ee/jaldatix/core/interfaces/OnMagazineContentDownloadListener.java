/*
 * Reports a magazine content download: a progress count while it runs, then success and the
 * magazine.
 */
package com.ee.jaldatix.core.interfaces;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;

public interface OnMagazineContentDownloadListener {
    void onMagazineContentDownloadingProgress(int count);

    void onMagazineContentDownloaded(boolean success, MagazineDetailDto magazine);
}
