package com.ee.jaldatix.core.dto.extra;

/**
 * An extra button of the header (CoreConstant.extraHeaderButtons).
 */
public class ExtraButton {
}
