// Stand-in for the UC game SDK (see cn.uc.gamesdk.UCGameSdk): the base of an event receiver.
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
