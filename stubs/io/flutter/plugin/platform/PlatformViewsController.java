/*
 * Stand-in for the Flutter engine, which cannot be had here (see README.md).
 * Stands for PlatformViewsController: no platform views are embedded here.
 */
package io.flutter.plugin.platform;

public class PlatformViewsController {
}
