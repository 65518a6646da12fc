// Stand-in for the image picker React Native package (the host's, not rebuilt): brings no modules and no views.
package com.reactnative.ivpusic.imagepicker;

import com.facebook.react.ReactPackage;

public class PickerPackage implements ReactPackage {
}
