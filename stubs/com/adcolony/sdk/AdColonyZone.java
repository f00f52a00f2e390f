package com.adcolony.sdk;

/**
 * Stand-in for the AdColony SDK, which is not served here: a zone.
 */
public class AdColonyZone {
}
