// Stand-in for the sound React Native package (the host's, not rebuilt): brings no modules and no views.
package com.zmxv.RNSound;

import com.facebook.react.ReactPackage;

public class RNSoundPackage implements ReactPackage {
}
