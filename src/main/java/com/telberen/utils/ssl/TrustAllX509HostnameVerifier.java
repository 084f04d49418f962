/*
 * Accepts a TLS host only if it matches the first attribute of the leaf certificate's subject
 * name, either exactly or through a leading "*." wildcard, and hands out one shared instance from
 * a holder class. Any failure while reading the certificate is printed and counts as a mismatch.
 */
package com.telberen.utils.ssl;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class TrustAllX509HostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session){
    	boolean ret = false;
        try {
            X509Certificate[] certificates =
                (X509Certificate[]) session.getPeerCertificates();
            X509Certificate certificate = certificates[0];
            String[] splitStrings = certificate.getSubjectDN().getName().split(",");    
            String common_name = splitStrings[0].substring(3).trim();
            
            if (common_name.startsWith("*.")) {
                String suffix = common_name.substring(1);
                int start = hostname.length() - suffix.length();
                // The wildcard covers exactly one label: "*.example.com" matches "api.example.com"
                // (start 3, first dot at 3) but not "a.b.example.com" (first dot at 1).
                ret = start > 0
                        && hostname.regionMatches(true, start, suffix, 0, suffix.length())
                        && hostname.indexOf('.') == start;
            } else {
                ret = hostname.equalsIgnoreCase(common_name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    private static class SingletonHolder {
    	private static TrustAllX509HostnameVerifier hostnameVerifier = new TrustAllX509HostnameVerifier();
    }
    
    public static TrustAllX509HostnameVerifier getInstance() {
    	return SingletonHolder.hostnameVerifier;
    }
}
