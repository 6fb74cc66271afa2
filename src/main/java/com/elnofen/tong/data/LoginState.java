/*
 * Holds whether an app update is forced, along with its URL and text.
 */
package com.elnofen.tong.data;

public final class LoginState {
    public boolean forceUpdate;
    public String updateUrl, updateText;
}
