/*
 * Holds the user and pay service hosts for live and test use; SdkUrl picks one of each pair based
 * on its DEBUG flag.
 */
package com.daldara.game.sdk.util;

public class SdkUrlMain {

    public static final String NEW_USER_DOMAIN=
                  "https://sdk.user.a.gamesdk.example";

    public static final String NEW_PAY_DOMAIN =
                  "https://sdk.pay.a.gamesdk.example";

    public static final String NEW_USER_DOMAIN_TEST = "https://sdk.user.a.gamesdk.example";

    public static final String NEW_PAY_DOMAIN_TEST = "https://sdk.pay.a.gamesdk.example";


}
