/*
 * Abstract base class with nothing but a public no-argument constructor.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

public abstract class BaseMarker {
    public BaseMarker() {
    }
}
