/*
 * Checked exception carrying only an integer code in its public error field.
 */
package com.jay.sdk.hm.net.service;

public class HMException extends Exception {

    public int error;

    public HMException(int error) {
        this.error = error;
    }

}
