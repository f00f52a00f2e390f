package com.ironsource.mediationsdk.model;

/**
 * Stand-in for the ironSource SDK (demand-only API), which is not served here: a placement.
 */
public class Placement {
}
