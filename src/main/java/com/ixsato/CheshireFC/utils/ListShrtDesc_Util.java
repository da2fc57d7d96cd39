/*
 * Plain holder pairing a title with a short description; both public fields stay null until
 * assigned.
 */
package com.ixsato.CheshireFC.utils;

public class ListShrtDesc_Util {
    public String title;
    public String shrtDesc;
}
