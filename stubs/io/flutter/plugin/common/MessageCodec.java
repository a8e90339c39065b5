/*
 * Stand-in for Flutter's embedding. The stand-in's messenger carries Java values as they are, so a
 * codec only names the encoding that a platform view factory's creation arguments would use.
 */
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
