/*
 * Stand-in for Architectury's ExpectPlatform$Transformed: marks an ExpectPlatform method already
 * redirected to its platform implementation.
 */
package dev.architectury.injectables.annotations;

public @interface ExpectPlatform$Transformed {
}
