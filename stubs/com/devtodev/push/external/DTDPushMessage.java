package com.devtodev.push.external;

/**
 * Stand-in for the DevToDev SDK's received push message (the code only names the type).
 */
public class DTDPushMessage {
}
