/*
 * Whether a push filter is on, and its store's ID.
 */
package com.ee.jaldatix.core.dto.magazine;

public class PushFilterDto {
    public boolean Enabled;
    public int StoreID;
}
