/*
 * Public analytics type with no members; AnalyticsImpl implements it.
 */
package com.garsavan

interface GarsavanAnalytics
