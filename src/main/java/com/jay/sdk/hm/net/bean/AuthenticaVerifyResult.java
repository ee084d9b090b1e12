package com.jay.sdk.hm.net.bean;

/**
 * Response of the real-name verification requests; only the error code is read.
 */
public class AuthenticaVerifyResult extends BaseResult {
}
