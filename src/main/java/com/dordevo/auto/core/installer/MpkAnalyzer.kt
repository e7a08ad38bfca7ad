/*
 * Checks an mpk package, given as a map from entry path to bytes, before it is installed. analyze
 * takes the CMS-signed certificate and the manifest out of the map. verifyCert matches the signer
 * certificate against a bundled asset certificate, checks the CMS signature and parses the signed
 * content into a CertContent. verifyManifest then compares the manifest's SHA-256 hex with that
 * content's digest, and any exception along the way becomes a FailToAnalyzeMpk result.
 */
package com.dordevo.auto.core.installer

import com.dordevo.auto.InstallResult
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.model.internal.CertContent
import com.dordevo.auto.runtime.exception.MpkAnalyzerException
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.security.Security
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import okio.ByteString.Companion.decodeHex
import okio.ByteString.Companion.toByteString
import org.bouncycastle.cert.X509CertificateHolder
import org.bouncycastle.cms.CMSProcessableByteArray
import org.bouncycastle.cms.CMSSignedData
import org.bouncycastle.cms.SignerInformation
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.util.Selector
import org.bouncycastle.util.io.pem.PemReader

internal object MpkAnalyzer {

    private fun verifyCert(certBytes: ByteArray, testCert: Boolean): CertContent {
        Security.addProvider(BouncyCastleProvider())
        val pemReader = PemReader(InputStreamReader(ByteArrayInputStream(certBytes)))
        val certContainer = CMSSignedData(pemReader.readPemObject().content)
        // Only the first signer is used, with its first matching certificate; if there is no
        // signer or no match, next() throws and analyze turns that into a failure.
        val signerInformation = certContainer.signerInfos.signers.iterator().next() as SignerInformation
        @Suppress("UNCHECKED_CAST")
        val certHolder = certContainer.certificates.getMatches(signerInformation.sid as Selector<X509CertificateHolder>).iterator().next() as X509CertificateHolder
        val sig = certHolder.signature
        val cf = CertificateFactory.getInstance("X.509")
        val trueCert = cf.generateCertificate(ByteArrayInputStream(certHolder.encoded)) as X509Certificate
        // testCert picks which bundled asset serves as the reference certificate.
        val actualCert = if (testCert)
            AutoInitializer.INSTANCE.assets.open("t").use { cf.generateCertificate(it) }
        else
            AutoInitializer.INSTANCE.assets.open("o").use { cf.generateCertificate(it) }
        // Certificate equality compares encoded forms, so the mpk signer must be byte-identical to
        // the bundled certificate, not merely chained to it.
        if (trueCert != actualCert) {
            throw MpkAnalyzerException(if (testCert) "MpkCert does not match LocalTestCert" else "MpkCert does not match LocalCert")
        }
        val verifier = JcaSimpleSignerInfoVerifierBuilder().build(certHolder)
        if (!signerInformation.verify(verifier)) {
            throw MpkAnalyzerException("Failed to verify cert")
        }
        // Signed content is a '-'-separated list of hex-encoded fields
        val content = (certContainer.signedContent as CMSProcessableByteArray).inputStream.readBytes().decodeToString().split("-")
        // The first value is the base64 of the certificate's own signature bytes; fields 1 and 4
        // must parse as Int, and fewer than five fields throws IndexOutOfBoundsException.
        return CertContent(
            trueCert.signature.toByteString().base64(),
            content[0].decodeHex().utf8(),
            content[1].decodeHex().utf8().toInt(),
            content[2].decodeHex().utf8(),
            content[3].decodeHex().utf8(),
            content[4].decodeHex().utf8().toInt()
        )
    }

    private fun verifyManifest(mpkInfoBytes: ByteArray, certContent: CertContent) {
        // okio's hex() is lowercase, so the stored digest must also be lowercase to match.
        if (mpkInfoBytes.toByteString().sha256().hex() != certContent.manifestDigest) {
            throw MpkAnalyzerException("Manifest digest does not match calculated value")
        }
    }

    fun analyze(
        map: Map<String, ByteArray>,
        testCert: Boolean
    ): Pair<CertContent?, InstallResult?> {
        // Catching Throwable means exactly one side of the pair is non-null: the CertContent on
        // success, or the InstallResult on any failure.
        return try {
            val pureCert = map["META-INF/CERT"]
            val manifestBytes = map["META-INF/MANIFEST"]
            if (pureCert == null || manifestBytes == null) {
                throw MpkAnalyzerException("Malformed mpk")
            }
            val certContent = verifyCert(pureCert, testCert)
            verifyManifest(manifestBytes, certContent)
            Pair(certContent, null)
        } catch (t: Throwable) {
            Pair(null, InstallResult.FailToAnalyzeMpk(t))
        }
    }
}
