/*
 * Runtime kinds that PlatformCheck compares PlatformDetector results against.
 */
package app.platform;

public enum Platform {
    Jvm,
    Native,
    Browser,
    Node;

}
