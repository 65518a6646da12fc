// Stand-in for the community permissions React Native package (the host's, not rebuilt): brings no modules and no views.
package com.reactnativecommunity.rnpermissions;

import com.facebook.react.ReactPackage;

public class RNPermissionsPackage implements ReactPackage {
}
