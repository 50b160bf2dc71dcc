package com.fensatia.proxy.callbacks;

/**
 * Told when every third-party SDK that init waits for is ready.
 */
public interface IPreparationListener {
    void onSuccess();
}
