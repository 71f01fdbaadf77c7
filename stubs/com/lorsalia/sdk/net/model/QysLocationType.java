/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: the coordinate system of a location. */
package com.lorsalia.sdk.net.model;

public enum QysLocationType {
    GCJ02
}
