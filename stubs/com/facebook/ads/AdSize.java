// Stand-in for Facebook's Audience Network SDK, which is not served here: the banner sizes.
package com.facebook.ads;

/**
 * The SDK's AdSize is a class with more sizes than these two.
 */
public enum AdSize {
    BANNER_HEIGHT_90,
    RECTANGLE_HEIGHT_250
}
