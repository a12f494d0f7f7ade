/*
 * Callback with a single boolean answer, passed to ZwPlatform.getPrivacy.
 */
package com.fenledor.mobile.platform;

public interface ZwPrivacyListener {
    void isAgree(boolean agree);
}
