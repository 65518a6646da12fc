/*
 * Holds the app's custom permission names as string constants, nested in a permission class in the
 * same way as Android's generated Manifest.
 */
package com.seltedor.lkjj;

public final class Manifest {
    public static final class permission {
        public static final String MESSAGE = "com.seltedor.lkjj.push.permission.MESSAGE";
        public static final String C2D_MESSAGE = "com.seltedor.lkjj.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.seltedor.lkjj.permission.MIPUSH_RECEIVE";
        public static final String XGPUSH_RECEIVE = "com.seltedor.lkjj.permission.XGPUSH_RECEIVE";
    }
}
