/*
 * Every method is empty, and isSupportMethod answers false for any name, so a caller that asks
 * isSupportMethod first will skip each optional feature.
 */
package com.fenledor.game.sdk;

/**
 * 没有用户插件时使用，所有方法不做处理
 */
public class ZwUserAdapter implements ZwUser {
    @Override
    public void init() {
    }

    @Override
    public boolean isSupportMethod(String method) {
        // The argument is never read, so the answer is false even for null.
        return false;
    }

    @Override
    public void login() {
    }

    @Override
    public void loginCustom(String paramsJson) {
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void showAccountCenter() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void submitExtraData(ZwUserExtraData extraData) {
    }

    @Override
    public void exit() {
    }

    @Override
    public void postGiftCode(String code) {
    }

    @Override
    public void queryProducts() {
    }
}
