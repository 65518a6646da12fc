// Stand-in for the camera React Native package (the host's, not rebuilt): brings no modules and no views.
package org.reactnative.camera;

import com.facebook.react.ReactPackage;

public class RNCameraPackage implements ReactPackage {
}
