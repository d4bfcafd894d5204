/*
 * Declares one no-argument callback method for implementers to receive.
 */
package com.fenlaro.c2dm;

public interface IFinishPostRegId {

    public void onFinishPostRegId();
}
