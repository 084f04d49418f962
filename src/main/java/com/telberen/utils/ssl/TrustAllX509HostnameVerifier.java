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
            for (X509Certificate certificate : certificates) {
            	String[] splitStrings = certificate.getSubjectDN().getName().split(",");    
                String common_name = splitStrings[0].substring(4);
                
                if (hostname.endsWith(common_name)) {
                	ret = true;
                	break;
                }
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
