/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.gardelia.qiaoliantong.event;

public class PingMarker {
}
