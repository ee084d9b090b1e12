/*
 * Base of every response bean; each subclass adds the fields its call returns.
 */
package com.jay.sdk.hm.net.bean;

/**
 * Fields every response carries. An error of 0 or below means success; a positive error is a code
 * that HMSubscriber.analysisError turns into a message.
 */
public class BaseResult {
    public int error;
}
