/*
 * A Jackson-mapped JSON object describing one button or banner entry.
 */
package com.pelderen.response;

public class ButtonResponse {
    public String id;
    public String label;
    public String src;
    public String url;
}
