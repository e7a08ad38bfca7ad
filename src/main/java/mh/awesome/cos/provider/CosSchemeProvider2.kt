/*
 * Suspending source of one CosScheme, fetched without an id and typed non-null.
 */
package mh.awesome.cos.provider

import mh.awesome.cos.model.CosScheme

interface CosSchemeProvider2 {
    suspend fun fetchCosScheme(): CosScheme
}
