// Stand-in for Facebook's Audience Network SDK, which is not served here: why no ad came.
package com.facebook.ads;

/**
 * Unlike the SDK's AdError, this has no error code or message.
 */
public class AdError {
}
