/*
 * Describes one element placed on a magazine page: its type code, position and size, text or file
 * content, images and animation. For document and background modules, the Content file name is
 * rewritten into matching background and zoom image names. clone gives a copy with its own Images
 * list, while the Image entries and the Animation object stay shared with the original.
 */
package nl.jaldatix.reader.magazine;

import java.io.File;
import java.util.ArrayList;

public class Module implements Cloneable
{
    public ArrayList<Image> Images = new ArrayList<>();

    public Animation Animation;

    public String Content;

    public int Height;

    public int ID;

    public boolean IsDescription;

    public boolean IsFullScreen;

    public int Left;

    public int ModuleType;

    public String Title;

    public int Top;

    public int Width;

    public String newH;
    public Boolean android_alternatePage = false;


    public String _download = null;

    public String _zoom = null;



    /**
     * @return the file name part of the given path
     */
    public static String getLocalImageName( String path )
    {
        // Returns only the last name element, so "pages/3/bg.png" gives "bg.png"; the file is not
        // accessed.
        return new File( path ).getName();
    }


    /**
     * @return the background image name for document and background modules, otherwise null
     */
    public String getBackgroundImage(){
        // Only Document (6) and Background (8) modules with non-empty Content qualify. Every
        // ".pdf" becomes ".png", so "page3.pdf" gives "page3.png".
        if (Content == null || Content.isEmpty() || (ModuleType != ModuleTypes.Document && ModuleType != ModuleTypes.Background))
            return null;
        return Content.replace(".pdf", ".png");
    }

    /**
     * Same checks as getBackgroundImage, but ".pdf" becomes "xl.png": "page3.pdf" gives
     * "page3xl.png". Content without ".pdf" is returned unchanged.
     */
    public String getZoomImage(){
        if (Content == null || Content.isEmpty() || (ModuleType != ModuleTypes.Document && ModuleType != ModuleTypes.Background))
            return null;
        return Content.replace(".pdf", "xl.png");
    }

    /**
     * ID 7 gives "module7".
     */
    public String getModuleIdentifier(){
        return "module" + ID;
    }

    public static class ModuleTypes{

        public static final int Text = 1;
        public static final int Image = 2;
        public static final int Slide = 3;
        public static final int Youtube = 4;
        public static final int Heading = 5;
        public static final int Document = 6;
        public static final int Link = 7;
        public static final int Background = 8;
        public static final int PlayerAuto = 9;
        public static final int PlayerManual = 10;
        public static final int Threesixty = 11;
        public static final int AudioAuto = 12;
        public static final int AudioManual = 13;
        public static final int Empty = 14;
        public static final int Agenda = 15;
        public static final int Article = 16;
    }

    /**
     * super.clone copies each field shallowly. Images then gets a new list holding the same Image
     * objects, so adding or removing images on the clone leaves the original list alone. Because
     * Cloneable is implemented, the catch only wraps a case that cannot occur.
     */
    @Override
    public Module clone(){
        Module _clone;
        try {
            _clone = (Module) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        _clone.Images = new ArrayList<>(Images);

        return _clone;
    }
}
