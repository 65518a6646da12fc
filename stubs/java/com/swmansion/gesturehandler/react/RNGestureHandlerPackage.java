// Stand-in for the gesture handler React Native package (the host's, not rebuilt): brings no modules and no views.
package com.swmansion.gesturehandler.react;

import com.facebook.react.ReactPackage;

public class RNGestureHandlerPackage implements ReactPackage {
}
