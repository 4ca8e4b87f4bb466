package nl.jaldatix.reader.magazine;

import java.util.ArrayList;

/**
 * One page of an edition as read from index.xml; OverlayView lays its Modules over the page.
 */
public class Page
{
    public int ID;

    public String Title;

    public String Thumbnail;

    public String Background;

    public boolean AllowRotation;

    public boolean AllowMenu;

    public boolean AllowDesignPreview;

    public int OrderBy;

    public ArrayList<Module> Modules = new ArrayList<>();
}
