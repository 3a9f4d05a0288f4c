/*
 * The top-level JSON body for getSettings and getUpdates, filled by Jackson; any field the server
 * omits, including lists and Booleans, stays null.
 */
package com.pelderen.response;

import java.util.List;

public class SettingsResponse {
    public ButtonResponse banner;
    public List<ButtonResponse> buttons;
    public ButtonResponse customInterstitial;

    public OtherSettingsResponse othersettings;

    public Boolean rateThemeButton;
    public Boolean moreThemesButton;

    public List<String> newWallpapers;
    public List<String> thumbWallpapers;
}
