/*
 * Holds a permission name as a string constant inside a nested class.
 */
package com.alratec.ministudio;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.alratec.ministudio.permission.C2D_MESSAGE";
    }
}
