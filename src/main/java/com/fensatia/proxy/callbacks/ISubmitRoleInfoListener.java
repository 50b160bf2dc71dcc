/*
 * Reports a role submission: success carries nothing, and failure carries an error string.
 */
package com.fensatia.proxy.callbacks;

public interface ISubmitRoleInfoListener {
    void onSuccess();

    void onFail(String error);
}
