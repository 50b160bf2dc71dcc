/*
 * Real-name check outcome: onSuccess gets result text, onFail the error.
 */
package com.fensatia.center.callbacks;

public interface IIdentificationListenerCenter {
    void onSuccess(String result);

    void onFail(String error);
}
