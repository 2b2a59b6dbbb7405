package com.google.ads;

/**
 * Stand-in for the ad library's ad request; it carries nothing, as no ad service is called.
 */
public class AdRequest {
}
