package nl.jaldatix.reader.magazine;

/**
 * One image of a module. Location is the image URL; the download puts the file under
 * "modules/<module ID>/" of the edition folder.
 */
public class Image
{
    public String Location;

    public String Description;
}
