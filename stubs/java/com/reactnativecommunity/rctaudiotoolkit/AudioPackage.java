// Stand-in for the community audio toolkit React Native package (the host's, not rebuilt): brings no modules and no views.
package com.reactnativecommunity.rctaudiotoolkit;

import com.facebook.react.ReactPackage;

public class AudioPackage implements ReactPackage {
}
