// Stand-in for the Realm database React Native package (the host's, not rebuilt): brings no modules and no views.
package io.realm.react;

import com.facebook.react.ReactPackage;

public class RealmReactPackage implements ReactPackage {
}
