/*
 * Declares an empty class with no fields or methods.
 */
package com.netease.eggshell;

public class Eggshell {
}
