package nl.jaldatix.utility;

import com.ee.jaldatix.core.utility.FileUtility;

/**
 * The reader's favourite articles: the core's favourites store (FileUtility), so the reader and
 * the article screens share one list.
 */
public class BaseFileUtility extends FileUtility
{
}
