package nl.jaldatix.reader.interfaces;

import nl.jaldatix.reader.magazine.Edition;

/**
 * Outcome of ParseEdition.
 */
public interface OnEditionParsed
{
    void onSuccess(Edition edition);

    /**
     * @param resId string resource of the error message
     */
    void onError(Integer resId);
}
