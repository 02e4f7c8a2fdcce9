/*
 * Two-method contract for showing and hiding an indicator.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

public interface IProgress {
    public void show();
    public void hide();
}
