/*
 * Wraps one mediation type; each type carries its mediator name.
 */
package com.garsavan.ads

class GarsavanMediationInfo(val mediationType: GarsavanMediationType) {
    enum class GarsavanMediationType(val mediatorName: String) {
        MAX("MAX"),
        LevelPlay("LevelPlay"),
    }
}
