// Stand-in for the Cocos Creator (JS) engine's GL view (a renderer, not rebuilt): a GLSurfaceView with no renderer.
package js.org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
