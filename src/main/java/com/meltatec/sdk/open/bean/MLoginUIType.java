/*
 * Plain enum; OMSdkOption falls back to DEFAULT when no type, or a null type, is given.
 */
package com.meltatec.sdk.open.bean;

/**
 * Login screen the SDK opens: DEFAULT is the account login screen, DEVICEIDAUTO the device
 * auto-login screen, INVITECODE the account login screen asking for an invite code.
 */
public enum MLoginUIType {
    DEFAULT,
    DEVICEIDAUTO,
    INVITECODE
}
