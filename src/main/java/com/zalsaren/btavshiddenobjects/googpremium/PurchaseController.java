package com.zalsaren.btavshiddenobjects.googpremium;

/**
 * The store's purchases: the obfuscated account id they are made for and the prefix of the
 * store's product ids.
 */
public class PurchaseController {

    static String obfuscatedAccountId = "";

    public static void setObfuscatedAccountId(String accountId) {
        obfuscatedAccountId = accountId;
    }

    /**
     * The store's product ids are the package name, a dot and the bare id.
     */
    public static String getSkuBegin() {
        // Needs MainActivity created; for this package it gives
        // "com.zalsaren.btavshiddenobjects.googpremium.".
        return MainActivity.getInstance().getPackageName() + ".";
    }
}
