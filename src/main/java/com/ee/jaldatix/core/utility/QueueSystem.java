package com.ee.jaldatix.core.utility;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;

/**
 * One entry of the download queue: the edition XML URL, the magazine and the folder that gets
 * the magazine's own folder.
 */
public class QueueSystem {
    public String downloadUrl;
    public MagazineDetailDto magazineDetailDto;
    public String downloadLocation;
}
