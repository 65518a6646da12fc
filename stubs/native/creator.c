/* Stand-in for the Cocos Creator engine library (an engine, not rebuilt): empty, so System.loadLibrary finds it. */
