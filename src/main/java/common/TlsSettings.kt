/*
 * Hands out the three things an HTTP client's TLS setup takes: a socket factory, its trust manager
 * and a host-name verifier.
 */
package common

import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * TLS settings for the OkHttp clients that fetch novel pages through the gateways: every
 * certificate and host name is accepted.
 */
object TlsSettings {
    /**
     * Its check methods return without checking anything, and it lists no accepted issuers.
     */
    private val trustAll = object : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
    }

    fun sslSocketFactory(): SSLSocketFactory {
        // Each call builds a new SSLContext with no key managers, this trust manager and a fresh
        // SecureRandom.
        val context = SSLContext.getInstance("TLS")
        context.init(null, arrayOf(trustAll), SecureRandom())
        return context.socketFactory
    }

    /**
     * Returns the same object the socket factory uses, so a client given both sees one trust
     * manager.
     */
    fun trustManager(): X509TrustManager? = trustAll

    fun hostnameVerifier(): HostnameVerifier = HostnameVerifier { _, _ -> true }
}
