/*
 * Exposes one permission name as a string constant for code to reference.
 */
package com.wellelia.candysplash;

public final class Manifest {
    public static final class permission {
        public static final String PAYMENT_BROADCAST_PERMISSION="com.wellelia.candysplash.PAYMENT_BROADCAST_PERMISSION";
    }
}
