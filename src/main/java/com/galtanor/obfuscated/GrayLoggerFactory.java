/*
 * A zero-argument Kotlin function whose invoke fetches SdkCore's GrayLog queue at call time, so
 * callers get whatever queue is current, possibly null.
 */
package com.galtanor.obfuscated;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class GrayLoggerFactory extends Lambda implements Function0 {

    public static final GrayLoggerFactory INSTANCE = new GrayLoggerFactory();

    @Override
    public Object invoke() {
        return this.provide();
    }

    public final AsyncMessageQueue provide() {
        return SdkCore.getGrayLogger(SdkCore.instance);
    }

    GrayLoggerFactory() {
        super(0);
    }
}
