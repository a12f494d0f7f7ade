// Stand-in for the UC game SDK (see cn.uc.gamesdk.UCGameSdk).
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
}
