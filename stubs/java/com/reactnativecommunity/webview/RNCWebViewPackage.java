// Stand-in for the community web view React Native package (the host's, not rebuilt): brings no modules and no views.
package com.reactnativecommunity.webview;

import com.facebook.react.ReactPackage;

public class RNCWebViewPackage implements ReactPackage {
}
