/*
 * Exposes the app-specific C2D_MESSAGE permission name as a string constant nested under the
 * permission class.
 */
package mtc.cloudy.hegin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "mtc.cloudy.hegin.permission.C2D_MESSAGE";
    }
}
