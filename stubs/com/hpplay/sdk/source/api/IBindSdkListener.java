/*
 * Stand-in for the casting SDK's IBindSdkListener (com.hpplay.sdk.source.api), which is not
 * available here.
 */
package com.hpplay.sdk.source.api;

public interface IBindSdkListener {

    void onBindCallback(boolean success);
}
