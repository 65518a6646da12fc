// Stand-in for the orientation React Native package (the host's, not rebuilt): brings no modules and no views.
package com.github.yamill.orientation;

import com.facebook.react.ReactPackage;

public class OrientationPackage implements ReactPackage {
}
