// Stand-in for the community async storage React Native package (the host's, not rebuilt): brings no modules and no views.
package com.reactnativecommunity.asyncstorage;

import com.facebook.react.ReactPackage;

public class AsyncStoragePackage implements ReactPackage {
}
