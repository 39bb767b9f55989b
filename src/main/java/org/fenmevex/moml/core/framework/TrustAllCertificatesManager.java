/*
 * X509 trust manager that delegates every check to the platform's default X509 trust manager,
 * looked up once when the class initializes. Certificate failures from that manager reach callers
 * unchanged, and a null issuer list becomes an empty array.
 */
package org.fenmevex.moml.core.framework;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class TrustAllCertificatesManager implements X509TrustManager {

	private static final X509TrustManager PLATFORM_TRUST_MANAGER = findPlatformTrustManager();

	/**
	 * A null KeyStore makes the factory use the default trust store, and the first
	 * X509TrustManager it offers is taken. If none is found, IllegalStateException is thrown
	 * during class initialization.
	 */
	private static X509TrustManager findPlatformTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("No X509TrustManager available");
	}

	/**
	 * Throws any Throwable without declaring it. The cast to T is erased, so a checked
	 * CertificateException passes through methods whose signatures omit it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void rethrow(Throwable t) throws T {
		throw (T) t;
	}

	@Override
	public final void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) {
		try {
			PLATFORM_TRUST_MANAGER.checkClientTrusted(chain, authType);
		} catch (CertificateException e) {
			TrustAllCertificatesManager.<RuntimeException>rethrow(e);
		}
	}

	@Override
	public final void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) {
		try {
			PLATFORM_TRUST_MANAGER.checkServerTrusted(chain, authType);
		} catch (CertificateException e) {
			TrustAllCertificatesManager.<RuntimeException>rethrow(e);
		}
	}

	@Override
	public final java.security.cert.X509Certificate[] getAcceptedIssuers() {
		X509Certificate[] issuers = PLATFORM_TRUST_MANAGER.getAcceptedIssuers();
		return issuers != null ? issuers : new X509Certificate[0];
	}
}
