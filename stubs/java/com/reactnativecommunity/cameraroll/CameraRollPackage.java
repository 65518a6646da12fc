// Stand-in for the community camera roll React Native package (the host's, not rebuilt): brings no modules and no views.
package com.reactnativecommunity.cameraroll;

import com.facebook.react.ReactPackage;

public class CameraRollPackage implements ReactPackage {
}
