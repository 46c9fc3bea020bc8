/*
 * SDK interface for logging out the account and exiting the game.
 */
package com.alritra.gamecenter.android.thirdSDK;

public interface SDKExit extends SDKBase {
    void logoutAccount();

    void exitGame();
}
