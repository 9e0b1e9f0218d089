/*
 * Pairs a public key string with a value string, both set at construction.
 */
package com.bravivia.home.checkwork;

public class CheckScreenValue {

    public CheckScreenValue(String key, String value) {
        mKey = key;
        mValue = value;
    }

    public String mKey;
    public String mValue;
}
