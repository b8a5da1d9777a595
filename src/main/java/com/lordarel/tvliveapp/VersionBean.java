/*
 * Holds the single version field parsed from the server's version answer.
 */
package com.lordarel.tvliveapp;

/**
 * The body of json/version.json.
 */
public class VersionBean {
    public String version;
}
