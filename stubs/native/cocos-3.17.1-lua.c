/* Stand-in for the Cocos2d-x Lua engine library (an engine, not rebuilt): empty, so System.loadLibrary finds it. */
