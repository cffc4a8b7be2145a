/*
 * Pairs a name string with an int, both public, final and fixed at construction.
 */
package com.velnonia.msa.model;

public class AppPermission {
    public final String permName;
    public final int hasPermission;

    public AppPermission(String permName, int hasPermission) {
        this.permName = permName;
        this.hasPermission = hasPermission;
    }
}
