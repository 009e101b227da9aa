// Stand-in for the AdBuddiz log levels: only the one the app sets.
package com.purplebrain.adbuddiz.sdk;

public enum AdBuddizLogLevel {
    Info
}
