// Stand-in for the Cocos2d-x Lua engine's key listener: the engine activity asks it first for each key event.
package org.cocos2dx.lib;

import android.view.KeyEvent;

public interface ICocos2dxKeyListener {
    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);
}
