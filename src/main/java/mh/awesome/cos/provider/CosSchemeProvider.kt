/*
 * Suspending source of CosScheme data: one scheme by id, possibly null, plus the scheme digests.
 */
package mh.awesome.cos.provider

import mh.awesome.cos.model.CosScheme
import mh.awesome.cos.model.CosSchemeDigests

interface CosSchemeProvider {
    suspend fun fetchCosScheme(schemeId: Long): CosScheme?

    suspend fun fetchCosSchemeDigests(): CosSchemeDigests
}
