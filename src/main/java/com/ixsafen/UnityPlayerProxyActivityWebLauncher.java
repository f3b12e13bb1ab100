/*
 * Subclasses UnityPlayerProxyActivity with an empty body, adding and overriding nothing.
 */
package com.ixsafen;

public class UnityPlayerProxyActivityWebLauncher extends UnityPlayerProxyActivity
{}
