/*
 * Public ads interface with no members, implemented by GarsavanAdsImpl.
 */
package com.garsavan.ads

interface GarsavanAdsInternal
