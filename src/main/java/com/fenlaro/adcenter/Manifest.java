/*
 * Exposes a single permission-name constant in a nested permission class.
 */
package com.fenlaro.adcenter;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "us.prileto.princess.u.permission.C2D_MESSAGE";
    }
}
