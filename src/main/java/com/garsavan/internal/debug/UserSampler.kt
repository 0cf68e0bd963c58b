package com.garsavan.internal.debug

internal object UserSampler {
    /**
     * Stable for one id: its hash, mod 100, below percent. A null id is never sampled.
     */
    fun isSampled(userId: String?, percent: Int): Boolean = userId != null && Math.floorMod(userId.hashCode(), 100) < percent
}
