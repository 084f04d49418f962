package com.mm.Component.Login;

/**
 * What LoginManager.getLoginHandle logs in with.
 */
public class LoginInfo {
}
