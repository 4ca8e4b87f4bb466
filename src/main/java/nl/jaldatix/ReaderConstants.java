/*
 * Holds one shared instance with a settable storyboard type, and getFavTag appends "_FAV" to that
 * type, so if the type has not been set first the tag becomes "null_FAV".
 */
package nl.jaldatix;

public class ReaderConstants
{
	public static final String FAV_TAG = "_FAV";
	private static ReaderConstants singleton = new ReaderConstants();
	private String StoryboardType;
	
	/* A static method to get a global configuration instance */
	public static ReaderConstants getInstance()
	{
	 return singleton;
	}
	
	public void setStoryboardType(String type){
		this.StoryboardType = type;
	}
	
	public String getStoryboardType(){
		return this.StoryboardType;
	}
	
	public String getFavTag(){
		return this.getStoryboardType()+FAV_TAG;
	}
}
