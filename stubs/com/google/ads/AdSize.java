package com.google.ads;

/**
 * Stand-in for the ad library's ad sizes; only the banner size is named.
 */
public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
