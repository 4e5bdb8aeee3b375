/*
 * Builds a TLS socket factory that trusts only the certificates read from the given stream. The
 * constructor turns those certificates into an X509 trust manager through an in-memory key store,
 * then initializes an SSLContext with it, exposing both the trust manager and the socket factory
 * for an HTTP client. The stream must hold at least one X.509 certificate, otherwise construction
 * throws.
 */
package com.mivovel.meeting.api

import java.io.IOException
import java.io.InputStream
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.util.Arrays
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class SSLCertificates(inputCertificates: InputStream) {
    var trustManager: X509TrustManager? = null
    var sslSocketFactory: SSLSocketFactory? = null

    init{
        trustManager = trustManagerForCertificates(inputCertificates)
        val context = SSLContext.getInstance("TLS")
        // Null key managers means no client certificate is presented; null randomness lets the
        // context use its default source.
        context.init(null, arrayOf<TrustManager>(trustManager!!), null)
        sslSocketFactory = context.socketFactory
    }

    fun trustManagerForCertificates(inputCertificates: InputStream): X509TrustManager {
        val certificateFactory = CertificateFactory.getInstance("X.509")
        // Reads every certificate in the stream, so a bundle of three yields three trusted
        // entries.
        val certificates = certificateFactory.generateCertificates(inputCertificates)
        if (certificates.isEmpty()) {
            throw IllegalArgumentException("expected non-empty set of trusted certificates")
        }
        // Put the certificates a key store.
        val password = "password".toCharArray() // Any password will work.
        val keyStore = newEmptyKeyStore(password)
        var index = 0
        for (certificate in certificates) {
            // Aliases "0", "1", "2" keep each entry distinct even when certificates share a
            // subject.
            val certificateAlias = Integer.toString(index++)
            keyStore.setCertificateEntry(certificateAlias, certificate)
        }
        // Use it to build an X509 trust manager.
        val keyManagerFactory = KeyManagerFactory.getInstance(
            KeyManagerFactory.getDefaultAlgorithm())
        keyManagerFactory.init(keyStore, password)
        val trustManagerFactory = TrustManagerFactory.getInstance(
            TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(keyStore)
        val trustManagers = trustManagerFactory.trustManagers
        // Anything other than exactly one X509 trust manager is rejected rather than guessed at.
        if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
            throw IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers))
        }
        return trustManagers[0] as X509TrustManager
    }

    private fun newEmptyKeyStore(password: CharArray): KeyStore {
        try {
            val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            val `in`: InputStream? = null // By convention, 'null' creates an empty key store.
            keyStore.load(`in`, password)
            return keyStore
        } catch (e: IOException) {
            // Loading from a null stream does no reading, so an IOException here is treated as
            // impossible.
            throw AssertionError(e)
        }
    }
}
