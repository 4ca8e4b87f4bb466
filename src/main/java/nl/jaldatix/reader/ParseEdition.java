/*
 * Loads one edition directory on the calling thread. handleApiRequest stores the context, callback
 * and bar, then runs execute and onPostExecute in that order. execute fills a single Edition:
 * pages, modules, images and animations come from index.xml through XMLHandler, then articles come
 * from articles.txt as JSON through Gson. onPostExecute reports either the error code or the
 * filled Edition to the callback. The Edition is created with the object and filled in place, so
 * running a second edition on the same instance adds to the earlier pages and articles.
 */
package nl.jaldatix.reader;

import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;

import com.example.nmreaderlib.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.parser.XMLHandler;
import nl.jaldatix.parser.XMLObject;
import nl.jaldatix.reader.interfaces.OnEditionParsed;
import nl.jaldatix.reader.magazine.Animation;
import nl.jaldatix.reader.magazine.Article;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Image;
import nl.jaldatix.reader.magazine.Page;

import org.apache.commons.io.FilenameUtils;
import org.xml.sax.InputSource;

public class ParseEdition
{
	private Context mContext;
	private ProgressBar mProgressBar = null;
	/**
	 * Null means success. It is set only when index.xml cannot be opened, and onPostExecute picks
	 * onError on that alone.
	 */
	private Integer mErrorCode;
	private OnEditionParsed mCallback;
	private Edition mEdition = new Edition();;

	/**
	 * Parses the edition in the given directory and, when done, calls the onSuccess or onError
	 * method of the callback based on the result.
	 * 
	 * @param context the context to use
	 * @param request the directory of the edition to parse
	 * @param bar the progress bar
	 * @param callback the callback to call when done
	 */
	public void handleApiRequest(Context context, String request, ProgressBar bar, OnEditionParsed callback) {
	    mContext = context;
	    mCallback = callback;
	    mProgressBar = bar;

	    // execute always returns null, and onPostExecute does not read its argument.
	    String result = execute(request);
	    onPostExecute(result);
	}
	
	public String readFully(InputStream inputStream, String encoding)
	        throws IOException {
	    // The whole stream is decoded with the named charset. It is read to its end but not closed
	    // here.
	    return new String(readFully(inputStream), encoding);
	}

	private byte[] readFully(InputStream inputStream)
	        throws IOException {
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    byte[] buffer = new byte[1024];
	    int length = 0;
	    // read returns -1 at end of stream, and only the bytes read on each pass are copied, so a
	    // short last read of 300 bytes adds exactly 300.
	    while ((length = inputStream.read(buffer)) != -1) {
	        baos.write(buffer, 0, length);
	    }
	    return baos.toByteArray();
	}
	
	protected String execute(String... request) {
		FileInputStream fis = null;
		InputSource is = null;
	    try {
	    	
	    	// Only request[0] is used. It is the edition directory, and index.xml must sit
	    	// directly inside it.
	    	fis = new FileInputStream(request[0]+"/index.xml");
	    	is = new InputSource(fis);
	    	
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	        
	        // The string resource id doubles as the error code passed to onError.
	        mErrorCode = R.string.reader_error_filenotfound;
	    }catch (IOException e) {
	        e.printStackTrace();
	    }

	    // Without an open index.xml nothing is parsed and articles.txt is not read either, so only
	    // the error path remains.
	    if ((fis != null) && (is != null)) {
	        Log.d("ParseEdition", "new XML");
	    	XMLHandler handler = new XMLHandler(is);
	    	XMLObject obj = handler.getXMLResult();

	    	mEdition.ID = obj.getChild("ID").getIntegerValue();
	    	mEdition.Title = obj.getChild("Title").getStringValue();
	    	
	    	// Pages
	    	
	    	ArrayList<XMLObject> pages = obj.optChildren("Pages",null);
	    	// An edition with 12 Pages children gives 12 here, and PageImageAdapter uses
	    	// NumberOfPages as its item count.
	    	int pages_count = pages != null ? pages.size() : 0;
	    	String message = "Paginas: "+pages_count;
	    	Log.d("XML", message);
	    	mEdition.NumberOfPages = pages_count;
	    	
	    	if (pages != null)
	        {
	            for ( int i = 0; i < pages.size(); i++ )
	            {
	            	XMLObject p = pages.get(i);
	            	Page page = new Page();
	            	
	            	page.ID = p.getChild("ID").getIntegerValue();
	            	page.Title = p.getChild("Title").getStringValue();
	            	page.Thumbnail = p.getChild("Thumbnail").getStringValue();
	            	page.Background = p.getChild("Background").getStringValue();
	            	page.AllowRotation = p.getChild("AllowRotation").getBooleanValue();
	            	page.AllowMenu = p.getChild("AllowMenu").getBooleanValue();
	            	page.AllowDesignPreview = p.getChild("AllowDesignPreview").getBooleanValue();
	            	page.OrderBy = p.getChild("OrderBy").getIntegerValue();
                    
                    // Only the file name of Thumbnail is kept and resolved against the edition
                    // directory, so "img/p1.jpg" becomes "<dir>/p1.jpg". The path is then stored
                    // under the loop index i, which is the same position PageImageAdapter asks
                    // for.
                    String justNameString = FilenameUtils.getName(page.Thumbnail);
                    Log.d("justNameStringDebug", justNameString);
                    File file = new File(request[0]+"/"+justNameString);

                    // put all page thumb paths in the mEdition object
	            	mEdition.setMagazinePageThumbPath(i, file.getPath());
	            	
	            	ArrayList<XMLObject> modules = p.getChild("Modules").getChildren();
	            	for ( int j = 0; j < modules.size(); j++ )
	            	{
	            		XMLObject m = modules.get(j);
	            		nl.jaldatix.reader.magazine.Module module = new nl.jaldatix.reader.magazine.Module();
	            		
	            		module.ID = m.getChild("ID").getIntegerValue();
	                	module.Title = m.getChild("Title").getStringValue();
	                	module.Content = m.getChild("Content").getStringValue();
	                    Log.d("asjlhdbgjh", module.Content);

                        module.ModuleType = m.getChild("ModuleType").getIntegerValue();
	                	module.Top = m.getChild("Top").getIntegerValue();
	                	module.Left = m.getChild("Left").getIntegerValue();
	                	module.Width = m.getChild("Width").getIntegerValue();
	                	module.Height = m.getChild("Height").getIntegerValue();
	                	module.IsFullScreen = m.getChild("IsFullScreen").getBooleanValue();
	                	module.IsDescription = m.getChild("IsDescription").getBooleanValue();
	                	module.ID = m.getChild("ID").getIntegerValue();

	                	// Images is optional, and a module without it gets no images added.
	                	ArrayList<XMLObject> images = m.optChildren("Images",null);
	                	if (images != null)
	                	{
	                		for (int k = 0; k < images.size(); k++)
	                		{
	                			XMLObject m_i = images.get(k);
	                			Image image = new Image();
	                			image.Location = m_i.getChild("Location").getStringValue();
	                			image.Description = m_i.getChild("Description").getStringValue();
	                			module.Images.add(image);
	                		}
	                	}

	                	// Every module reads an Animation element. Its type and position go
	                	// through setters, while the timing values are set as fields.
	                	XMLObject animation = m.getChild("Animation");
	                	Animation moduleAnimation = new Animation();
	                	moduleAnimation.StartInterval = animation.getChild("StartInterval").getIntegerValue();
	                	moduleAnimation.Duration = animation.getChild("Duration").getIntegerValue();
	                	moduleAnimation.setAnimationType(animation.getChild("AnimationType").getStringValue());
	                	moduleAnimation.setPosition(animation.getChild("Position").getStringValue());
	                	
	                	module.Animation = moduleAnimation;
	                	page.Modules.add(module);
	            		
	            	}
	            	// Pages are added in XML order and are not sorted by OrderBy.
	            	mEdition.Pages.add(page);
	            }
	        }
            Log.d("XML", "Loaded Pages: "+mEdition.Pages.size());
	        // The XML stream is closed before articles.txt is opened.
	        handleCleanup(fis);
	        // articles.txt holds a JSON array of Article objects. try-with-resources closes the
	        // reader.
	        try (JsonReader reader = new JsonReader(new FileReader(request[0]+"/articles.txt"))) {

	        	List<Article> articlesFromFile = new Gson().fromJson(reader, new TypeToken<List<Article>>() {}.getType());
	        	int articlescount = articlesFromFile.size();
	        	message = "articlescount: "+articlescount;
	        	Log.d("JSON", message);
                for (int i = 0;i < articlescount;i++)
	        	{
		        	// Articles are appended after any already in the edition.
		        	mEdition.Articles.add(articlesFromFile.get(i));
	        	}
	        } catch (FileNotFoundException e) {
	            // A missing or unreadable articles.txt is only logged. mErrorCode stays null, so
	            // the callback still gets onSuccess, just without these articles.
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	    return null;
	}

	private void handleCleanup(InputStream is) {
	    try {
	    	// Tolerates a null stream, and a failure on close is logged instead of thrown.
	    	if (is != null)
	    		is.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	}


	protected void onPostExecute(String result) {
		// The result argument is ignored, so the outcome depends only on mErrorCode.
		if (mErrorCode != null) {
		    mCallback.onError(mErrorCode);
		} else {
		    mCallback.onSuccess(mEdition);
		}
	}

	public void setProgressBar(ProgressBar bar){
	    this.mProgressBar = bar;
	}
}
