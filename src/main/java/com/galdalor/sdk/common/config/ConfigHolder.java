/*
 * Declares a public class with no fields or methods of its own.
 */
package com.galdalor.sdk.common.config;

public class ConfigHolder {
}
