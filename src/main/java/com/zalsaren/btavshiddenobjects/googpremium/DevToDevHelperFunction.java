/*
 * Wraps a static DevToDevHelper call as a Kotlin Function1 so it can be passed wherever a
 * one-argument function is expected. The argument is cast to String, so any other type throws
 * ClassCastException.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

import kotlin.jvm.functions.Function1;

public final class DevToDevHelperFunction implements Function1 {
    @Override
    public final Object invoke(Object i) {
        return DevToDevHelper.applyObfuscatedAccountId((String) i);
    }
}
