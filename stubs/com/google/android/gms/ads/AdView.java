// Stand-in for Google's ads SDK, which is not served here: SirenActivity only declares a field
// of this type.
package com.google.android.gms.ads;

/**
 * Not a View here, unlike the SDK's ViewGroup.
 */
public class AdView {
}
