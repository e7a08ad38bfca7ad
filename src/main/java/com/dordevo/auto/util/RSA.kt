/*
 * Decrypts Base64 ciphertext with RSA in one of two ways and returns the plaintext as a string:
 * with a PKCS#8 private key and OAEP padding, or with the public key taken from an X.509
 * certificate and PKCS#1 padding.
 */
package com.dordevo.auto.util

import android.util.Base64
import java.io.ByteArrayInputStream
import java.security.KeyFactory
import java.security.cert.CertificateFactory
import java.security.spec.PKCS8EncodedKeySpec
import javax.crypto.Cipher

object RSA {
    fun decodeByPrivateKey(key: ByteArray, ciphertext: String): String {
        val keySpec = PKCS8EncodedKeySpec(key)
        val factory = KeyFactory.getInstance("RSA")
        val privatekey = factory.generatePrivate(keySpec)
        val cipher = Cipher.getInstance("RSA/ECB/OAEPPadding")
        cipher.init(Cipher.DECRYPT_MODE, privatekey)
        // Flag 0 is Base64.DEFAULT; a wrong key or padding makes doFinal throw, and the exception
        // goes to the caller.
        val decrypted = cipher.doFinal(Base64.decode(ciphertext, 0))
        return decrypted.decodeToString()
    }

    fun decodeByPublicKey(
        key: ByteArray,
        ciphertext: String
    ): String {
        val cf = CertificateFactory.getInstance("X.509")
        val certificate = cf.generateCertificate(ByteArrayInputStream(key))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, certificate.publicKey)
        val encrypted = Base64.decode(ciphertext, 0)
        val decrypted = cipher.doFinal(encrypted)
        return decrypted.decodeToString()
    }
}
