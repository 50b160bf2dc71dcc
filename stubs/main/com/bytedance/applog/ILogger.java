/* Stand-in for the Bytedance AppLog SDK, which no registry serves: receiver of AppLog's log lines. */
package com.bytedance.applog;

public interface ILogger {

    void log(String msg, Throwable t);
}
