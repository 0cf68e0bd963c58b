/*
 * Public AppLovin functions interface, implemented by ApplovinFunctions and held by
 * GarsavanAdsImpl.
 */
package com.garsavan.ads.mediation

interface GarsavanApplovinFunctions
