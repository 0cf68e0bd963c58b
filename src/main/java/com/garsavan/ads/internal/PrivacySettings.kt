/*
 * Privacy settings type with no members; ConsentSnapshotProvider takes one.
 */
package com.garsavan.ads.internal

internal class PrivacySettings
