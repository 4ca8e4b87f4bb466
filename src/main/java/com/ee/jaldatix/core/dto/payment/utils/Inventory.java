package com.ee.jaldatix.core.dto.payment.utils;

/**
 * Products and purchases found by an inventory query; the app never runs one.
 */
public class Inventory {
}
