/*
 * Holds three static strings that carry the latest message's fields.
 */
package com.prilafen;

public class Config {
    public static String message="";
    public static String title="";
    public static String type="";
}
