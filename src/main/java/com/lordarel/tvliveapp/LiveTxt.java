/*
 * Pairs a group's display name with the asset file its channels are read from.
 */
package com.lordarel.tvliveapp;

/**
 * A channel list shipped as an asset: the group name and the asset's file name.
 */
public class LiveTxt {
    public String name;
    public String fileName;

    public LiveTxt(String name, String fileName) {
        this.name = name;
        this.fileName = fileName;
    }
}
