/* Stand-in for the SY platform SDK's mode (see SySDK). */
package com.sy.sdk;

public enum Mode {
    debug, release
}
