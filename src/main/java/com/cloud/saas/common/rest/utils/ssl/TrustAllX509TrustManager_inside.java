/*
 * Validates server certificate chains against two embedded PEM certificates, parsed once when the
 * class loads. checkServerTrusted walks the chain from its last entry to its first. It checks each
 * certificate's validity dates and its signature, either against the first anchor or against an
 * already-accepted CA certificate later in the chain. If that pass fails for any reason, it
 * repeats the same walk with the second anchor and only then reports failure. getInstance shares
 * one single-element TrustManager array.
 */
package com.cloud.saas.common.rest.utils.ssl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class TrustAllX509TrustManager_inside implements X509TrustManager {
	/**
	 * PEM text for the anchor used by the first verification pass.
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
			+ "-----END CERTIFICATE-----\n" + "\n";

	/**
	 * PEM text for the anchor used only by the fallback pass.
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
			+ "ReYNnyicsbkqWletNw+vHX/bvZ8=\n" + "-----END CERTIFICATE-----\n";

	/**
	 * Parsed from certBytes in the static initializer and stays null if parsing fails.
	 */
	private static X509Certificate rootCert;

	private static X509Certificate rootCertE;

	public static TrustManager[] getInstance(){
		return SingletonHolder.trustManager;
	}

	static {
		// An exception while parsing the first certificate skips the second, leaving both fields
		// null; the exception is printed and not rethrown.
		InputStream streamE = null;
		InputStream stream = null;
		try {
			stream = new ByteArrayInputStream(certBytes.getBytes("UTF-8"));
			CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
			rootCert = (X509Certificate) cerFactory.generateCertificate(stream);
			
			streamE = new ByteArrayInputStream(certBytesE.getBytes("UTF-8"));
			CertificateFactory cerFactoryE = CertificateFactory.getInstance("X.509");
			rootCertE = (X509Certificate) cerFactoryE.generateCertificate(streamE);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				stream.close();
				// The second stream is null when the first parse failed, hence the guard.
				if(streamE != null) {
					streamE.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws java.security.cert.CertificateException {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws java.security.cert.CertificateException {
		boolean isVerify = false;
		if (chain == null || chain.length == 0) {
			throw new CertificateException("Certificate chain is invalid");
		}
		if (authType == null || authType.length() == 0) {
			throw new CertificateException("Authentication type is invalid");
		}
		try {
			// trusted marks entries already accepted in this pass, so a certificate can be vouched
			// for only by a CA verified before it. For example, for [leaf, intermediate] issued by
			// the first anchor, i=1 verifies against rootCert and sets trusted[1]; i=0 then finds
			// chain[1] as a trusted CA and verifies against its key.
			boolean[] trusted = new boolean[chain.length];
			for (int i = chain.length - 1; i >= 0; i--) {
				// check certificate valid date
				chain[i].checkValidity();
				isVerify = false;
				// Issuers are paired by the hash codes of the distinguished names, then confirmed
				// by verify, which throws on a bad signature and so aborts this pass.
				if (chain[i].getIssuerDN().hashCode() == rootCert
						.getSubjectDN().hashCode()) {
					// check with root certificate
					chain[i].verify(rootCert.getPublicKey());
					isVerify = true;
				} else {
					for (int j = 0; j < chain.length; j++) {
						if (j == i) {
							continue;
						}
						// getBasicConstraints returns -1 for a non-CA certificate, so only CA
						// entries can serve as issuers here.
						if (chain[i].getIssuerDN().hashCode() == chain[j]
								.getSubjectDN().hashCode() && trusted[j]
								&& chain[j].getBasicConstraints() != -1) {
							// check with parent certificate in chain
							chain[i].verify(chain[j].getPublicKey());
							isVerify = true;
							break;
						}
					}
				}
				// A certificate without a matching trusted issuer aborts the pass and sends
				// control to the fallback.
				if (!isVerify) {
					throw new CertificateException();
				}
				trusted[i] = true;
			}
		} catch (Exception e) {
			// Any failure of the first pass, including a null rootCert, lands here and reruns the
			// same walk against rootCertE with a fresh trusted array.
			try{
				boolean[] trusted = new boolean[chain.length];
				for (int i = chain.length - 1; i >= 0; i--) {
					// check certificate valid date
					chain[i].checkValidity();
					isVerify = false;
					if (chain[i].getIssuerDN().hashCode() == rootCertE
							.getSubjectDN().hashCode()) {
						// check with root certificate
						chain[i].verify(rootCertE.getPublicKey());
						isVerify = true;
					} else {
						for (int j = 0; j < chain.length; j++) {
							if (j == i) {
								continue;
							}
							if (chain[i].getIssuerDN().hashCode() == chain[j]
									.getSubjectDN().hashCode() && trusted[j]
									&& chain[j].getBasicConstraints() != -1) {
								// check with parent certificate in chain
								chain[i].verify(chain[j].getPublicKey());
								isVerify = true;
								break;
							}
						}
					}
					if (!isVerify) {
						throw new CertificateException();
					}
					trusted[i] = true;
				}
			}catch(Exception f){
				// Reached only when both passes fail; the cause comes from the second pass.
				throw new CertificateException(f);
			}
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
	
	/**
	 * The holder class defers creating the shared array until getInstance first runs, and every
	 * caller receives the same array.
	 */
	private static class SingletonHolder {  
        private static TrustManager[] trustManager = { new TrustAllX509TrustManager_inside() };
    } 
}
