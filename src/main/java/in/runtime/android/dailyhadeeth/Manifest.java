/*
 * Declares the app-scoped C2D_MESSAGE permission name as a constant, in Android's nested
 * permission class layout.
 */
package in.runtime.android.dailyhadeeth;

/**
 * Permission strings for the application.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "in.runtime.android.dailyhadeeth.permission.C2D_MESSAGE";
    }
}
