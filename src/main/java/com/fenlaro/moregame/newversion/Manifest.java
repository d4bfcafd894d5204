/*
 * Holds one constant, the C2D_MESSAGE permission name as a string.
 */
package com.fenlaro.moregame.newversion;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="us.prileto.princess.u.permission.C2D_MESSAGE";
    }
}
