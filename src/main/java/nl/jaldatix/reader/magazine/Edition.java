/*
 * Models a magazine edition: metadata filled from JSON by loadFromJson, plus its pages, articles
 * and thumbnails. isFree decides pricing from Status and Price, and both formatPrice and
 * getStoreKitIdentifier branch on it. The Parcelable form carries only ID, title, description,
 * thumbnail, price and store identifier. toString and fromString carry ID, title, description,
 * thumbnail and publisher. Page thumbnails come either from file paths registered per page or
 * through a LoadMagazinePageThumb task, which is held until its callback runs.
 */
package nl.jaldatix.reader.magazine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;

import nl.jaldatix.reader.interfaces.LoadMagazinePageThumb;

import org.json.JSONException;
import org.json.JSONObject;

public class Edition
    implements Parcelable
{
    public ArrayList<Page> Pages = new ArrayList<>();

    public ArrayList<Bitmap> pageThumbs = new ArrayList<>();

    /**
     * Set by getPageThumbFromCache and set back to null by that request's completion callback.
     */
    private LoadMagazinePageThumb mLoadPageThumbTask;

    public ArrayList<Article> Articles = new ArrayList<>();

    public String Description;

    public int ID;

    public String Price;

    public String StoreKitIdentifier;

    public String Title;

    public String Thumbnail;

    public String Publisher;

    public int NumberOfPages;

    public String PublicationDate;

    public int Version;
    public int Status = 0;
    public int AccountID;

    /**
     * File paths keyed by page number. setMagazinePageThumbPath fills them and
     * getMagazinePageThumb reads them.
     */
    private SparseArray<String> mPageThumbPaths = new SparseArray<>();
    private Bitmap _thumb = null;

    public Edition()
    { }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Pages, Articles, Publisher and
     * Status keep their defaults, so Status is 0 for isFree.
     */
    public Edition( Parcel parcel )
    {
        ID = parcel.readInt();
        Title = parcel.readString();
        Description = parcel.readString();
        Thumbnail = parcel.readString();
        Price = parcel.readString();
        StoreKitIdentifier = parcel.readString();

    }

    /**
     * Each call replaces mLoadPageThumbTask with a new task. The wrapping listener clears that
     * field and forwards the bitmap only when listener is non-null, so passing null is allowed.
     */
    public void getPageThumbFromCache(Context context, int page, final LoadMagazinePageThumb.OnMagazinePageThumbLoadListener listener) {

            mLoadPageThumbTask = new LoadMagazinePageThumb();
            mLoadPageThumbTask.setOnMagazinePageThumbLoadListener(context, new LoadMagazinePageThumb.OnMagazinePageThumbLoadListener() {
                @Override
                public void onComplete(Bitmap bitmap) {
                    mLoadPageThumbTask = null;
                    if (listener != null) {
                        listener.onComplete(bitmap);
                    }
                }
            });
            mLoadPageThumbTask.handleRequest(this, page);
    }


    public void setMagazinePageThumbPath(int page, String path) {
        mPageThumbPaths.put(page, path);
    }

    /**
     * Decodes the file at the path registered for this page number; the context argument is not
     * used.
     */
    public Bitmap getMagazinePageThumb(Context context, int page) {
        return BitmapFactory.decodeFile(mPageThumbPaths.get(page));
    }

    public Bitmap getThumbnailBitmap(){
        return _thumb;
    }
    public void setThumbnailBitmap(Bitmap bitmap){
        _thumb = bitmap;
    }

    public String formatPrice()
    {
        return formatPrice( "Gratis" );
    }


    /**
     * A null Price gives an empty string, and a free edition gives emptyPrice. Any other price
     * gets a leading space, so "4.99" yields " 4.99".
     */
    public String formatPrice( String emptyPrice )
    {
        String price;

        if( Price != null ) {
            price = " " + Price;
            if( isFree() ) {
                price = emptyPrice;
            }
        } else {
            price = "";
        }

        return price;
    }

    /**
     * An edition is free when Status is 2, or when Status is 0 and Price is exactly the text
     * "0.0". Status 0 with "0.00" or "0" counts as paid.
     */
    public Boolean isFree(){
        if((Status == 0 && "0.0".equals(Price)) || Status == 2){
            return true;
        }else
            return false;
    }

    /**
     * Returns null for free editions, so callers must handle null; for paid ones
     * StoreKitIdentifier must already be set.
     */
    public String getStoreKitIdentifier()
    {
        if ( isFree() ){
            return null;
        }
        return StoreKitIdentifier.trim();
    }


    /**
     * value must be non-null; it is stored lowercased and trimmed.
     */
    public void setStoreKitIdentifier( String value )
    {
        StoreKitIdentifier = value.toLowerCase().trim();
    }


    public int describeContents()
    {
        return 0;
    }


    /**
     * Fields are joined by "||", with one "||" at the end. A null field shows up as the text null,
     * and a value containing "||" shifts the parts that fromString reads.
     */
    @Override
    public String toString()
    {
        String edStr = "";
        edStr += "" + ID + "||";
        edStr += Title + "||";
        edStr += Description + "||";
        edStr += Thumbnail + "||";
        edStr += Publisher + "||";

        return edStr;
    }


    /**
     * String.split drops trailing empty parts. An empty Publisher therefore leaves only four
     * parts, and vars[4] throws ArrayIndexOutOfBoundsException; the first part must parse as an
     * int.
     */
    public void fromString(String edStr)
    {
        String[] vars = edStr.split( "\\|\\|" );

        ID = Integer.parseInt( vars[ 0 ] );
        Title = vars[ 1 ];
        Description = vars[ 2 ];
        Thumbnail = vars[ 3 ];
        Publisher = vars[4];
    }

    /**
     * Fills this edition from a JSONObject.
     *
     * @param jsonObject the data to read into this edition.
     * @throws JSONException for the first missing or mistyped key; the fields before it already
     *         hold their new values, later ones their old values
     */
    public void loadFromJson( JSONObject jsonObject ) throws JSONException
    {
        Status = jsonObject.getInt("Status");
        ID = jsonObject.getInt( "ID" );
        Publisher = jsonObject.getString("Publisher").toString();
        setStoreKitIdentifier( jsonObject.getString( "StoreKitIdentifier" ).toString().toLowerCase());
        NumberOfPages = jsonObject.getInt( "NumberOfPages" );
        Title = jsonObject.getString( "Title" ).toString();
        Description = jsonObject.getString( "Description" ).toString();
        Version = jsonObject.getInt( "Version" );
        Price = jsonObject.getString( "Price" );
        Thumbnail = jsonObject.getString( "Thumbnail" ).toString();
    }


    /**
     * Linear scan that returns the first article whose ID equals id by value, or null when none
     * matches. Every article in the list needs a non-null ID.
     */
    public Article getArticleById( Long id )
    {
        for( Article a : Articles ) {
            if (a.ID.equals(id)) {
                return a;
            }
        }
        return null;
    }


    /**
     * Replaces every "thumb_", so "thumb_12.jpg" becomes "background_12.jpg"; a Thumbnail without
     * it comes back unchanged and must not be null.
     */
    public String getBackground(){
        return Thumbnail.replace("thumb_", "background_");
    }


    /**
     * Only Pages is cleared; Articles, page thumbnails and registered paths stay.
     */
    public void Strip(){
        Pages.clear();
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show here.
     */
    public void setPageThumbs(ArrayList<Bitmap> pageThumbBitmaps){
        pageThumbs = pageThumbBitmaps;
    }

    /**
     * Raw Parcelable.Creator that rebuilds editions through the Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
                                                     {
                                                         public Edition createFromParcel( Parcel source )
                                                         {
                                                             return new Edition( source );
                                                         }


                                                         public Edition[] newArray( int size )
                                                         {
                                                             return new Edition[ size ];
                                                         }
                                                     };


    /**
     * The write order must match the reads in the Parcel constructor. A new field has to go in the
     * same position in both.
     */
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeInt( ID );
        dest.writeString( Title );
        dest.writeString( Description );
        dest.writeString( Thumbnail );
        dest.writeString( Price );
        dest.writeString(StoreKitIdentifier);
    }
}
