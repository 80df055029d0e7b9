/*
 * Stand-in for Architectury's ExpectPlatform: marks a method that each platform implements.
 */
package dev.architectury.injectables.annotations;

public @interface ExpectPlatform {
}
