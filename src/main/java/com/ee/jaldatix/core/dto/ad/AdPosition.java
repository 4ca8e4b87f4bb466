package com.ee.jaldatix.core.dto.ad;

/**
 * Where an ad goes in a list: whether there is one, its position and the ad itself.
 */
public class AdPosition {
    public boolean hasAd;
    public int position;
    public AdDTO ad;
}
