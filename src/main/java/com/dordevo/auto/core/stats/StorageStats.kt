/*
 * Declares a class with no members, fields or behavior.
 */
package com.dordevo.auto.core.stats

class StorageStats
