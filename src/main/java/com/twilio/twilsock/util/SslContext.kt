/*
 * Builds a TLS SSLContext whose trust manager is initialized only from the given certificate
 * strings. Server chains are therefore checked against those entries instead of the default trust
 * store.
 */
package com.twilio.twilsock.util

import com.twilio.util.TwilioLogger
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

fun SslContext(certificates: List<String>): SSLContext {
    val keyStore: KeyStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, null) }
    val certificateFactory: CertificateFactory = CertificateFactory.getInstance("")

    certificates.forEachIndexed { index, certificate ->
        val inputStream = certificate.trim().encodeToByteArray().inputStream()
        // A certificate that fails to parse is logged and skipped, so the context is still built
        // from the rest; an empty list yields a trust store with no entries.
        try {
            val certificateObject = certificateFactory.generateCertificate(inputStream)
            // Aliases follow list position, for example entry0 and entry1, so they never collide.
            keyStore.setCertificateEntry("entry$index", certificateObject)
        } catch (e: Exception) {
            TwilioLogger.getLogger("SslContextHelper").e("Error parsing: \n$certificate", e)
        }
    }

    return SSLContext.getInstance("TLS").apply {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(keyStore)
        init(null, trustManagerFactory.trustManagers, SecureRandom())
    }
}
