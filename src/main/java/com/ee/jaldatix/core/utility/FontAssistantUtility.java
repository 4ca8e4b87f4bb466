package com.ee.jaldatix.core.utility;

/**
 * A forced custom font setting; CoreConstant holds two, both unset by default.
 */
public class FontAssistantUtility {
}
