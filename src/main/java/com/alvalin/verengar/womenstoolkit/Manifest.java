/*
 * Exposes one permission name string as a constant for other classes.
 */
package com.alvalin.verengar.womenstoolkit;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.womenstoolkit.permission.C2D_MESSAGE";
    }
}
