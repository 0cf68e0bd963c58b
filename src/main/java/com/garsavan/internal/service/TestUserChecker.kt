/*
 * Test-user checker with no members or constructor parameters.
 */
package com.garsavan.internal.service

internal class TestUserChecker
