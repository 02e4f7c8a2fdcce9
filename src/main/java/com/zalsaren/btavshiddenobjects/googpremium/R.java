package com.zalsaren.btavshiddenobjects.googpremium;

public final class R {
    private R() {
    }
}
