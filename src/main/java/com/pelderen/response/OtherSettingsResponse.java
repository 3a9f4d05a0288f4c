/*
 * Jackson-mapped interstitial settings, in which Boolean fields stay null when the JSON omits
 * them.
 */
package com.pelderen.response;

public class OtherSettingsResponse {
    public Boolean interstitialOnBack;
    public String interstitialOnCreate;
    public String interstitialLink;
    public String interstitialImg;

    public String[] interstitialOrder;

    public Boolean showStickee;
}
