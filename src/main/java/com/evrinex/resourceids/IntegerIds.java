/*
 * Holds one int constant, set in the static block, so it is not inlined.
 */
package com.evrinex.resourceids;

public final class IntegerIds {
    public static final int screen_size_divisor;

    static {
        screen_size_divisor = 2131427328;
    }

    public IntegerIds() {
    }
}
