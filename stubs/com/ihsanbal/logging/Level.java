/*
 * Replacement for the logging library's Level, which no registry here serves: how much of each
 * exchange LoggingInterceptor logs. Only the level the app uses.
 */
package com.ihsanbal.logging;

public enum Level {
    /** The request line, and the response's status with its time. */
    BASIC
}
