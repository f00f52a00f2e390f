package com.vungle.warren;

/**
 * Stand-in for the Vungle SDK, which is not served here: play options.
 */
public class AdConfig {
}
