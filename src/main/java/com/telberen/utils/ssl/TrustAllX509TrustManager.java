/*
 * Validates server chains either by delegating to the platform's default trust manager or, when
 * the environment's CA switch is positive, by pinning to one root certificate at a time. Two roots
 * are parsed in the static initializer: the primary from the configured CA file or the first
 * embedded PEM, and a second embedded PEM. checkServerTrusted tries the primary root and, if that
 * attempt throws, repeats it with the second. When the matched certificate is not flagged as the
 * root itself, findLoweastCert follows issuer links down to index 0 and hostMatches checks that
 * certificate against the host stored by setHost, which therefore has to be set before such a
 * check.
 */
package com.telberen.utils.ssl;

import com.telberen.client.TelberenClientEnvironment;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllX509TrustManager implements X509TrustManager {
	private static String m_strHost = null;

	/**
	 * Primary root in PEM form, used when no CA file is configured.
	 */
	private static String certBytes = "-----BEGIN CERTIFICATE-----\n"
			+ "MIIDdTCCAl2gAwIBAgILBAAAAAABFUtaw5QwDQYJKoZIhvcNAQEFBQAwVzELMAkGA1UEBhMCQkUx\n"
			+ "GTAXBgNVBAoTEEdsb2JhbFNpZ24gbnYtc2ExEDAOBgNVBAsTB1Jvb3QgQ0ExGzAZBgNVBAMTEkds\n"
			+ "b2JhbFNpZ24gUm9vdCBDQTAeFw05ODA5MDExMjAwMDBaFw0yODAxMjgxMjAwMDBaMFcxCzAJBgNV\n"
			+ "BAYTAkJFMRkwFwYDVQQKExBHbG9iYWxTaWduIG52LXNhMRAwDgYDVQQLEwdSb290IENBMRswGQYD\n"
			+ "VQQDExJHbG9iYWxTaWduIFJvb3QgQ0EwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDa\n"
			+ "DuaZjc6j40+Kfvvxi4Mla+pIH/EqsLmVEQS98GPR4mdmzxzdzxtIK+6NiY6arymAZavpxy0Sy6sc\n"
			+ "THAHoT0KMM0VjU/43dSMUBUc71DuxC73/OlS8pF94G3VNTCOXkNz8kHp1Wrjsok6Vjk4bwY8iGlb\n"
			+ "Kk3Fp1S4bInMm/k8yuX9ifUSPJJ4ltbcdG6TRGHRjcdGsnUOhugZitVtbNV4FpWi6cgKOOvyJBNP\n"
			+ "c1STE4U6G7weNLWLBYy5d4ux2x8gkasJU26Qzns3dLlwR5EiUWMWea6xrkEmCMgZK9FGqkjWZCrX\n"
			+ "gzT/LCrBbBlDSgeF59N89iFo7+ryUp9/k5DPAgMBAAGjQjBAMA4GA1UdDwEB/wQEAwIBBjAPBgNV\n"
			+ "HRMBAf8EBTADAQH/MB0GA1UdDgQWBBRge2YaRQ2XyolQL30EzTSo//z9SzANBgkqhkiG9w0BAQUF\n"
			+ "AAOCAQEA1nPnfE920I2/7LqivjTFKDK1fPxsnCwrvQmeU79rXqoRSLblCKOzyj1hTdNGCbM+w6Dj\n"
			+ "Y1Ub8rrvrTnhQ7k4o+YviiY776BQVvnGCv04zcQLcFGUl5gE38NflNUVyRRBnMRddWQVDf9VMOyG\n"
			+ "j/8N7yy5Y0b2qvzfvGn9LhJIZJrglfCm7ymPAbEVtQwdpf5pLGkkeB6zpxxxYu7KyJesF12KwvhH\n"
			+ "hm4qxFYxldBniYUr+WymXUadDKqC5JlR3XC321Y9YeRq4VzW9v493kHMB65jUr9TU/Qr6cf9tveC\n"
			+ "X4XSQRjbgbMEHMUfpIBvFSDJ3gyICh3WZlXi/EjJKSZp4A==\n"
			+ "-----END CERTIFICATE-----\n\n";
	/**
	 * Second root, tried only after the check against the primary root throws.
	 */
	private static String certBytesE = "-----BEGIN CERTIFICATE-----\n"
			+ "MIIEADCCAuigAwIBAgIBADANBgkqhkiG9w0BAQUFADBjMQswCQYDVQQGEwJVUzEh\n"
			+ "MB8GA1UEChMYVGhlIEdvIERhZGR5IEdyb3VwLCBJbmMuMTEwLwYDVQQLEyhHbyBE\n"
			+ "YWRkeSBDbGFzcyAyIENlcnRpZmljYXRpb24gQXV0aG9yaXR5MB4XDTA0MDYyOTE3\n"
			+ "MDYyMFoXDTM0MDYyOTE3MDYyMFowYzELMAkGA1UEBhMCVVMxITAfBgNVBAoTGFRo\n"
			+ "ZSBHbyBEYWRkeSBHcm91cCwgSW5jLjExMC8GA1UECxMoR28gRGFkZHkgQ2xhc3Mg\n"
			+ "MiBDZXJ0aWZpY2F0aW9uIEF1dGhvcml0eTCCASAwDQYJKoZIhvcNAQEBBQADggEN\n"
			+ "ADCCAQgCggEBAN6d1+pXGEmhW+vXX0iG6r7d/+TvZxz0ZWizV3GgXne77ZtJ6XCA\n"
			+ "PVYYYwhv2vLM0D9/AlQiVBDYsoHUwHU9S3/Hd8M+eKsaA7Ugay9qK7HFiH7Eux6w\n"
			+ "wdhFJ2+qN1j3hybX2C32qRe3H3I2TqYXP2WYktsqbl2i/ojgC95/5Y0V4evLOtXi\n"
			+ "EqITLdiOr18SPaAIBQi2XKVlOARFmR6jYGB0xUGlcmIbYsUfb18aQr4CUWWoriMY\n"
			+ "avx4A6lNf4DD+qta/KFApMoZFv6yyO9ecw3ud72a9nmYvLEHZ6IVDd2gWMZEewo+\n"
			+ "YihfukEHU1jPEX44dMX4/7VpkI+EdOqXG68CAQOjgcAwgb0wHQYDVR0OBBYEFNLE\n"
			+ "sNKR1EwRcbNhyz2h/t2oatTjMIGNBgNVHSMEgYUwgYKAFNLEsNKR1EwRcbNhyz2h\n"
			+ "/t2oatTjoWekZTBjMQswCQYDVQQGEwJVUzEhMB8GA1UEChMYVGhlIEdvIERhZGR5\n"
			+ "IEdyb3VwLCBJbmMuMTEwLwYDVQQLEyhHbyBEYWRkeSBDbGFzcyAyIENlcnRpZmlj\n"
			+ "YXRpb24gQXV0aG9yaXR5ggEAMAwGA1UdEwQFMAMBAf8wDQYJKoZIhvcNAQEFBQAD\n"
			+ "ggEBADJL87LKPpH8EsahB4yOd6AzBhRckB4Y9wimPQoZ+YeAEW5p5JYXMP80kWNy\n"
			+ "OO7MHAGjHZQopDH2esRU1/blMVgDoszOYtuURXO1v0XJJLXVggKtI3lpjbi2Tc7P\n"
			+ "TMozI+gciKqdi0FuFskg5YmezTvacPd+mSYgFFQlq25zheabIZ0KbIIOqPjCDPoQ\n"
			+ "HmyW74cNxA9hi63ugyuV+I6ShHI56yDqg+2DzZduCLzrTia2cyvk0/ZM/iZx4mER\n"
			+ "dEr/VxqHD3VILs9RaRegAhJhldXRQLIQTO7ErBBDpqWeCtWVYpoNz4iCxTIM5Cuf\n"
			+ "ReYNnyicsbkqWletNw+vHX/bvZ8=\n"
			+ "-----END CERTIFICATE-----\n";
	/**
	 * Parsed once in the static initializer; rootCert may later be replaced from the CA file
	 * during checks.
	 */
	private static X509Certificate rootCert = null;
	private static X509Certificate rootCertE = null;

	static {
		InputStream inStream = null;
		InputStream inStreamE = null;
		
		try {
			// A CA file is used only when the switch is positive and the path is non-empty.
			if (TelberenClientEnvironment.getCaSwitch() > 0
					&& TelberenClientEnvironment.getCaPath().length() > 0) {
				inStream = new FileInputStream(
						TelberenClientEnvironment.getCaPath());
			} else {
				inStream = new ByteArrayInputStream(certBytes.getBytes());
			}

			CertificateFactory cerFactory = CertificateFactory
					.getInstance("X.509");
			rootCert = (X509Certificate) cerFactory.generateCertificate(inStream);
			
			inStreamE = new ByteArrayInputStream(certBytesE.getBytes());
			CertificateFactory cerFactoryE = CertificateFactory.getInstance("X.509");
			rootCertE = (X509Certificate) cerFactoryE.generateCertificate(inStreamE);
			
		} catch (Exception e) {
			// Any failure leaves the affected root and every later one null; a missing CA file,
			// for example, also leaves rootCertE unparsed, so that fallback then throws as well.
			e.printStackTrace();
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (inStreamE != null) {
					inStreamE.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static class SingletonHolder {
		private static TrustManager[] trustManager = { new TrustAllX509TrustManager() };
	}

	/**
	 * Returns the same array each time, so every caller shares one instance.
	 */
	public static TrustManager[] getInstance() {
		return SingletonHolder.trustManager;
	}

	public static void setHost(String host) {
		m_strHost = host;
	}

	/**
	 * A null KeyStore makes the factory use the platform's default trust material; the first
	 * X509TrustManager found is returned, and setup errors become a CertificateException.
	 */
	private static X509TrustManager platformTrustManager() throws CertificateException {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No default X509TrustManager available");
	}

	/**
	 * Takes the first comma-separated part whose key is CN, case-insensitively, then applies the
	 * same one-label wildcard rule as the hostname verifier; a missing CN or a null host is a
	 * mismatch.
	 */
	private static boolean hostMatches(String host, X509Certificate cert) {
		String cn = null;
		for (String part : cert.getSubjectX500Principal().getName().split(",")) {
			String p = part.trim();
			if (p.regionMatches(true, 0, "CN=", 0, 3)) {
				cn = p.substring(3);
				break;
			}
		}
		if (cn == null || host == null) {
			return false;
		}
		if (cn.startsWith("*.")) {
			String suffix = cn.substring(1);
			int idx = host.length() - suffix.length();
			return idx > 0 && host.indexOf('.') == idx
					&& host.regionMatches(true, idx, suffix, 0, suffix.length());
		}
		return host.equalsIgnoreCase(cn);
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
	}

	/**
	 * Starting at lowest_pos, looks from the chain's end for another certificate whose issuer hash
	 * equals the current one's subject hash, accepted only when the current one is a CA
	 * (getBasicConstraints not -1). That child must verify with the current public key, or a
	 * CertificateException is thrown, and the search recurses from it; the index where no child is
	 * found is returned, or -1 for an out-of-range start. E.g. [leaf, inter] from 1: leaf matches
	 * and verifies, recursion from 0 finds nothing, result 0.
	 */
	public int findLoweastCert(final X509Certificate[] cert_chain,
			int lowest_pos) throws CertificateException {
		int lStart = lowest_pos;
		if (lStart < 0 || lStart >= cert_chain.length) {
			return -1;
		}
		int i;
		for (i = cert_chain.length - 1; i >= 0; --i) {
			if (i == lStart)
				continue;
			if (cert_chain[i].getIssuerDN().hashCode() == cert_chain[lStart]
					.getSubjectDN().hashCode()
					&& cert_chain[lStart].getBasicConstraints() != -1) {
				try {
					cert_chain[i].verify(cert_chain[lStart].getPublicKey());
				} catch (Exception e) {
					throw new CertificateException();
				}
				lStart = findLoweastCert(cert_chain, i);
				return lStart;
			}
		}
		if (i >= 0) {
			return -1;
		}
		return lStart;
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {

		// A switch of zero or less delegates the whole check to the platform default trust
		// manager.
		if (TelberenClientEnvironment.getCaSwitch() > 0) {
			// The primary root is re-read from the CA file on every call and overwrites the shared
			// static rootCert; a parse failure here propagates at once, without trying the second
			// root.
			if (TelberenClientEnvironment.getCaSwitch() > 0 && TelberenClientEnvironment.getCaPath().length() > 0) {
				InputStream inStream = null;
				try {
					inStream = new FileInputStream(TelberenClientEnvironment.getCaPath());
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
				try {
					rootCert = (X509Certificate) cerFactory.generateCertificate(inStream);
				} finally {
					if (inStream != null) {
						try {
							inStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			if (chain == null || chain.length == 0) {
				throw new CertificateException(
						"Certificate chain is invalid");
			}

			if (authType == null || authType.length() == 0) {
				throw new CertificateException(
						"Authentication type is invalid");
			}
			
			try {
				boolean bFind = false;
				int i = 0;
				// Walks from the chain's end for a certificate whose issuer hash equals the root's
				// subject hash, or, only when that test fails, one whose issuer and subject hashes
				// both equal the root's, which sets bFind. Every certificate visited must be
				// currently valid, and the match must verify with the root's public key.
				for (i = chain.length - 1; i >= 0; i--) {
					chain[i].checkValidity();
					if (chain[i].getIssuerDN().hashCode() == rootCert
							.getSubjectDN().hashCode()) {
						chain[i].verify(rootCert.getPublicKey());
						break;
					}
					if (chain[i].getIssuerDN().hashCode() == rootCert
							.getIssuerDN().hashCode() && 
							chain[i].getSubjectDN().hashCode() == rootCert
							.getSubjectDN().hashCode()) {
						chain[i].verify(rootCert.getPublicKey());
						bFind = true;
						break;
					}
				}

				// Reaching here with i at -1 means the loop found no match.
				if (i < 0) {
					throw new CertificateException();
				}

				// lowest_certificate
				if (!bFind) {
					// The matched certificate must lead down to index 0 through issuer links; for
					// a chain [leaf, inter] with inter issued by the root, i is 1 and
					// findLoweastCert returns 0.
					int loweastPos = findLoweastCert(chain, i);
					if (loweastPos != 0) {
						throw new CertificateException();
					}
					String strName = null;
					int iColon = m_strHost.indexOf("https://");
					if (iColon >= 0) {
						int iSecColon = m_strHost.indexOf(":", "https://".length());
						strName = m_strHost.substring(iColon + "https://".length(), iSecColon < 0 ? m_strHost.length() : iSecColon);
					} else {
						int iHasColon = m_strHost.indexOf(":");
						strName = m_strHost.substring(0, iHasColon < 0 ? m_strHost.length() : m_strHost.indexOf(":"));
					}
					
					if (!hostMatches(strName, chain[loweastPos])) {
						throw new CertificateException();
					}
				}
			} catch (Exception ecp) {
				// Any exception above, including a CertificateException, repeats the same steps
				// against rootCertE; a failure there is wrapped and thrown.
				try {
					boolean bFind = false;
					int i = 0;
					for (i = chain.length - 1; i >= 0; i--) {
						chain[i].checkValidity();
						if (chain[i].getIssuerDN().hashCode() == rootCertE
								.getSubjectDN().hashCode()) {
							chain[i].verify(rootCertE.getPublicKey());
							break;
						}
						if (chain[i].getIssuerDN().hashCode() == rootCertE
								.getIssuerDN().hashCode() && 
								chain[i].getSubjectDN().hashCode() == rootCertE
								.getSubjectDN().hashCode()) {
							chain[i].verify(rootCertE.getPublicKey());
							bFind = true;
							break;
						}
					}

					if (i < 0) {
						throw new CertificateException();
					}

					// lowest_certificate
					if (!bFind) {
						int loweastPos = findLoweastCert(chain, i);
						if (loweastPos != 0) {
							throw new CertificateException();
						}
						String strName = null;
						int iColon = m_strHost.indexOf("https://");
						if (iColon >= 0) {
							int iSecColon = m_strHost.indexOf(":", "https://".length());
							strName = m_strHost.substring(iColon + "https://".length(), iSecColon < 0 ? m_strHost.length() : iSecColon);
						} else {
							int iHasColon = m_strHost.indexOf(":");
							strName = m_strHost.substring(0, iHasColon < 0 ? m_strHost.length() : m_strHost.indexOf(":"));
						}
						
						if (!hostMatches(strName, chain[loweastPos])) {
							throw new CertificateException();
						}
					}
				} catch (Exception ex) {
					throw new CertificateException(ex);
				}
			}
		} else {
			platformTrustManager().checkServerTrusted(chain, authType);
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
