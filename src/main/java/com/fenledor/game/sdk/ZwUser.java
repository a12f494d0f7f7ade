/*
 * Operations that a user plugin provides, from init and login through logout and exit;
 * ZwUserAdapter gives empty versions of all of them.
 */
package com.fenledor.game.sdk;

public interface ZwUser {
    void init();

    boolean isSupportMethod(String method);

    void login();

    void loginCustom(String paramsJson);

    void switchLogin();

    void showAccountCenter();

    void logout();

    void submitExtraData(ZwUserExtraData extraData);

    void exit();

    void postGiftCode(String code);

    void queryProducts();
}
