/*
 * Declares a public class in this package with no fields or methods.
 */
package dev.square.modules.custom;

public class SecurityPatches {

}
