package com.ee.jaldatix.core.task;

import com.ee.jaldatix.core.dto.magazine.PushFilterDto;

import java.util.List;

/**
 * Receives the push filter states after the user toggles one.
 */
public interface PushFilterCallback {
    void onChecked(List<PushFilterDto> list);
}
