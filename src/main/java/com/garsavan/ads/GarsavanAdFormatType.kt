/*
 * The two fullscreen ad formats; each FullscreenAdLoader takes one.
 */
package com.garsavan.ads

enum class GarsavanAdFormatType {
    INTER,
    REWARD,
}
