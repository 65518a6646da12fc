// Stand-in for the audio session React Native package (the host's, not rebuilt): brings no modules and no views.
package com.reactnativelkaudiosession;

import com.facebook.react.ReactPackage;

public class LkAudioSessionPackage implements ReactPackage {
}
