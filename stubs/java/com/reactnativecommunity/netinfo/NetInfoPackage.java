// Stand-in for the community net-info React Native package (the host's, not rebuilt): brings no modules and no views.
package com.reactnativecommunity.netinfo;

import com.facebook.react.ReactPackage;

public class NetInfoPackage implements ReactPackage {
}
