package com.fensatia.center.service;

import android.content.ServiceConnection;

/**
 * The binding FloatBallManager keeps to FloatBallService.
 */
public interface FloatBallServiceConnection extends ServiceConnection {
}
