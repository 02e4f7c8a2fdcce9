package com.devtodev.push.external;

/**
 * Stand-in for the DevToDev SDK's push action button (the code only names the type).
 */
public class DTDActionButton {
}
