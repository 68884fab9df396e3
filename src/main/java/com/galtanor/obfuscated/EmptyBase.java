/*
 * Empty class with no members; HttpRequest extends it.
 */
package com.galtanor.obfuscated;

@SuppressWarnings("unused")
public class EmptyBase {

}
