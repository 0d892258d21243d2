/*
 * Stand-in for the native library lgLib (com.galdalor.sdk.common.utils.LGTools), built by build/prepare.sh
 * with this machine's gcc. method03 gives the stand-in's own cipher key, which the API server stand-in
 * (stubs/server) shares; the real library's key is not known here. method01/02 are never called.
 */
#include <jni.h>

#define STAND_IN_KEY "lgsdk-stand-in-key"

JNIEXPORT jstring JNICALL Java_com_galdalor_sdk_common_utils_LGTools_method03(JNIEnv *env, jclass cls, jstring raw) {
    (void) cls;
    (void) raw;
    return (*env)->NewStringUTF(env, STAND_IN_KEY);
}
