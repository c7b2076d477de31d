/*
 * Holds the package's custom maps-receive permission name as a constant string.
 */
package dk.cytato.koegeapp;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="dk.cytato.koegeapp.permission.MAPS_RECEIVE";
    }
}
