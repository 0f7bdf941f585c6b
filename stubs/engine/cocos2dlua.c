/*
 * Stand-in for the Cocos2d-x engine library (libcocos2dlua): only SDKPatch's natives.
 * Each value the engine receives is appended as one line to the file named by ENGINE_RECORD
 * (engine.txt in the working directory when unset), where a run can read it.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static void record(JNIEnv *env, const char *kind, int code, jstring a, jstring b) {
    const char *path = getenv("ENGINE_RECORD");
    FILE *f = fopen(path ? path : "engine.txt", "a");
    if (!f) return;
    const char *sa = a ? (*env)->GetStringUTFChars(env, a, NULL) : NULL;
    const char *sb = b ? (*env)->GetStringUTFChars(env, b, NULL) : NULL;
    fprintf(f, "%s %d %s %s\n", kind, code, sa ? sa : "", sb ? sb : "");
    fclose(f);
    if (sa) (*env)->ReleaseStringUTFChars(env, a, sa);
    if (sb) (*env)->ReleaseStringUTFChars(env, b, sb);
}

JNIEXPORT void JNICALL Java_com_sdk_plugins_SDKPatch_setFBUrl(JNIEnv *env, jclass cls, jstring key, jstring value) {
    record(env, "setFBUrl", 0, key, value);
}

JNIEXPORT void JNICALL Java_com_sdk_plugins_SDKPatch_callback(JNIEnv *env, jclass cls, jint method, jstring data) {
    record(env, "callback", method, data, NULL);
}
