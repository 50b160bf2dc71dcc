/*
 * Initialisation outcome: onSuccess gets result text, onFail the error text.
 */
package com.fensatia.center.callbacks;

public interface IInitListenerCenter {
    void onSuccess(String result);

    void onFail(String error);
}
