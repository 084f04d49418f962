// Stand-in for the login manager's NetSDK-login hook (com.lechange.opensdk): only its type is used.
package com.lechange.opensdk;

public interface LCOpenSDK_NetsdkLogin {
}
