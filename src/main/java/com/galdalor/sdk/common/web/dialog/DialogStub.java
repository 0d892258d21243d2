/*
 * Declares an empty public class with no fields, constructors or methods of its own.
 */
package com.galdalor.sdk.common.web.dialog;

public class DialogStub {
}
