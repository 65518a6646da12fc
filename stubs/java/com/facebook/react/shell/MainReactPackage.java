// Stand-in for React Native's core package (a host, not rebuilt): its modules are the host's, none here.
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

public class MainReactPackage implements ReactPackage {
}
