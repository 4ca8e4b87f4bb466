// Stand-in for the customised MuPDF viewer's document core (an outside library that can't be had here; its PDF renderer is not rebuilt).
package com.artifex.mupdfdemo;

import nl.jaldatix.reader.magazine.Edition;

/**
 * Holds the edition that ParseEdition read from the edition folder, and counts pages from it: in
 * MULTI mode the reader shows spreads, page 0 alone and then pages 1-2, 3-4, ..., a last even page
 * alone.
 */
public class MuPDFCore {

    public enum DISPLAY_MODE { SINGLE, MULTI }

    private final String mTargetFolder;
    private final Edition mEdition;
    private final DISPLAY_MODE mMode;
    MuPDFReaderView mReaderView;

    public MuPDFCore(String targetFolder, Edition edition, DISPLAY_MODE mode) {
        mTargetFolder = targetFolder;
        mEdition = edition;
        mMode = mode;
    }

    public Edition getMagazineEdition() {
        return mEdition;
    }

    public DISPLAY_MODE getDisplayMode() {
        return mMode;
    }

    /**
     * Pages shown side by side: 2 in MULTI mode, else 1.
     */
    public int getDisplayPages() {
        return mMode == DISPLAY_MODE.MULTI ? 2 : 1;
    }

    /**
     * Number of views of the reader: pages, or spreads in MULTI mode.
     */
    public int getNumPages() {
        int pages = getRawcountPagesInternal();
        return mMode == DISPLAY_MODE.MULTI ? pages / 2 + 1 : pages;
    }

    /**
     * Number of pages of the edition.
     */
    public int getRawcountPagesInternal() {
        return mEdition.NumberOfPages;
    }

    /**
     * First page shown in a view of the reader.
     */
    public int viewToPage(int index) {
        return mMode == DISPLAY_MODE.MULTI && index > 0 ? index * 2 - 1 : index;
    }

    /**
     * View of the reader that shows a page.
     */
    public int pageToView(int page) {
        return mMode == DISPLAY_MODE.MULTI ? (page + 1) / 2 : page;
    }

    /**
     * The edition folder, ending with "/".
     */
    public String getTargetFolder() {
        return mTargetFolder;
    }

    public MuPDFReaderView getReaderView() {
        return mReaderView;
    }
}
