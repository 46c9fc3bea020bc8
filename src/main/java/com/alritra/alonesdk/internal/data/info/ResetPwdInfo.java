package com.alritra.alonesdk.internal.data.info;

/**
 * Reply of a password reset; only its Result's code and info are read (ResetPwdError).
 */
public class ResetPwdInfo {
}
