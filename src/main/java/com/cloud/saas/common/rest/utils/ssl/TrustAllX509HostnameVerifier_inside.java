package com.cloud.saas.common.rest.utils.ssl;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class TrustAllX509HostnameVerifier_inside implements HostnameVerifier {
	@Override
	public boolean verify(String hostname, SSLSession session) {
		boolean flagBoolean = false;   
		try {  
			X509Certificate [] certificates = (X509Certificate[])session.getPeerCertificates();   
		  
		    for (X509Certificate cert: certificates) {   
		           if(   hostname.endsWith(cert.getSubjectDN().getName().split(",")[0].substring(4))   ) {   
		              flagBoolean = true;   
		              break;   
		           }   
		       }   
		  } catch (Exception e) {   
		        e.printStackTrace();  
		  }   
		  return flagBoolean;   
       
    }

	public static TrustAllX509HostnameVerifier_inside getInstance() {
		return SingletonHolder.hostnameVerifier;
	}
	
	private static class SingletonHolder {  
		private static TrustAllX509HostnameVerifier_inside hostnameVerifier = new TrustAllX509HostnameVerifier_inside(); 
	}
}
