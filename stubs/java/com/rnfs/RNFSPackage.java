// Stand-in for the file system React Native package (the host's, not rebuilt): brings no modules and no views.
package com.rnfs;

import com.facebook.react.ReactPackage;

public class RNFSPackage implements ReactPackage {
}
