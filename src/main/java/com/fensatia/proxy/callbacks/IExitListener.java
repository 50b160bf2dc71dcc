/*
 * A single no-argument callback for an exit event; it passes no result or error.
 */
package com.fensatia.proxy.callbacks;

public interface IExitListener {
    void onExit();
}
