/*
 * A single callback, onExit, with no arguments and no result.
 */
package com.fensatia.center.callbacks;

public interface IExitListenerCenter {
    void onExit();
}
