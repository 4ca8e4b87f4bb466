package com.ee.jaldatix.core.dto.payment;

/**
 * Answer of the device-subscriptions request.
 */
public class DeviceSubscriptionDto {
}
