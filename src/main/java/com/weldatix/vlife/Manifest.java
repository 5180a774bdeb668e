/*
 * Holds the app's custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.weldatix.vlife;

public final class Manifest {

    public static final class permission {
        /**
         * Permission for C2DMessaging
         */
        public static final String C2D_MESSAGE = "com.weldatix.vlife.permission.C2D_MESSAGE";
    }

}
