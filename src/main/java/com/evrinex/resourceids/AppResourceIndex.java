/*
 * Declares an empty final class with only a public no-argument constructor.
 */
package com.evrinex.resourceids;

public final class AppResourceIndex {
    public AppResourceIndex() {
    }
}
