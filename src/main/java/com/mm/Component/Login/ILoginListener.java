package com.mm.Component.Login;

/**
 * Listener that LoginManager.attachListener/detachListener take.
 */
public interface ILoginListener {
}
