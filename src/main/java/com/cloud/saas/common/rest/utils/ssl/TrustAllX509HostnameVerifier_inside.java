/*
 * Accepts a TLS host name only when it matches a CN entry in the subject of the peer's first
 * certificate, either exactly (ignoring case) or through a one-label wildcard. Any exception
 * during the check means rejection, and getInstance hands out one lazily created shared instance.
 */
package com.cloud.saas.common.rest.utils.ssl;

import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class TrustAllX509HostnameVerifier_inside implements HostnameVerifier {
	@Override
	public boolean verify(String hostname, SSLSession session) {
		// Stays false unless a match is found, so any exception leaves the host rejected.
		boolean flagBoolean = false;   
		try {  
			X509Certificate [] certificates = (X509Certificate[])session.getPeerCertificates();   
		  
		    X509Certificate cert = certificates[0];   
		    if(   matchesHost(hostname, cert)   ) {   
		        flagBoolean = true;   
		    }   
		  } catch (Exception e) {   
		        e.printStackTrace();  
		  }   
		  return flagBoolean;   
       
    }

	private static boolean matchesHost(String hostname, X509Certificate cert) throws Exception {
		String host = hostname.toLowerCase(Locale.ROOT);
		for (String rdn : cert.getSubjectX500Principal().getName().split(",")) {
			if (!rdn.regionMatches(true, 0, "CN=", 0, 3)) {
				continue;
			}
			String cn = rdn.substring(3).toLowerCase(Locale.ROOT);
			if (cn.startsWith("*.")) {
				String suffix = cn.substring(1);
				int dot = host.indexOf('.');
				// A wildcard covers exactly one leading label: with "*.example.com" the suffix is
				// ".example.com" (12 chars), and "api.example.com" (15 chars) has its first dot at
				// 3 = 15 - 12, so it matches; "a.b.example.com" has its first dot at 1 and fails.
				if (dot > 0 && host.endsWith(suffix) && dot == host.length() - suffix.length()) {
					return true;
				}
			} else if (host.equals(cn)) {
				return true;
			}
		}
		return false;
	}

	public static TrustAllX509HostnameVerifier_inside getInstance() {
		return SingletonHolder.hostnameVerifier;
	}
	
	/**
	 * The holder class defers creating the instance until getInstance first runs.
	 */
	private static class SingletonHolder {  
		private static TrustAllX509HostnameVerifier_inside hostnameVerifier = new TrustAllX509HostnameVerifier_inside(); 
	}
}
