// Stand-in for React Native's view manager (a host, not rebuilt).
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
