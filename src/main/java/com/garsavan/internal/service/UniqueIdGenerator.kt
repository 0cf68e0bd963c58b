package com.garsavan.internal.service

import java.util.UUID

internal class UniqueIdGenerator {
    /**
     * A fresh random UUID on each call.
     */
    operator fun invoke(): String = UUID.randomUUID().toString()
}
