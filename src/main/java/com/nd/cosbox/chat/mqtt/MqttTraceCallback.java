/*
 * Maps the MQTT service's trace levels onto Android log levels. Debug traces go out at info level;
 * errors and exceptions go out at error level, the exception with its stack trace.
 */
package com.nd.cosbox.chat.mqtt;

import android.util.Log;

import org.eclipse.paho.android.service.MqttTraceHandler;

/**
 * Writes the trace of the MQTT service to the log.
 */
public class MqttTraceCallback implements MqttTraceHandler {

    @Override
    public void traceDebug(String tag, String message) {
        // Info level rather than debug, so these traces still show in logs filtered above debug.
        Log.i(tag, message);
    }

    @Override
    public void traceError(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void traceException(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }
}
