/*
 * Stand-in for the native SWF player library ruffle_android: no player. Each call that MainActivity makes
 * prints one line of what it received to standard error.
 */
#include <jni.h>
#include <stdio.h>

static void report(const char *name, jbyte keyCode, jchar keyChar) {
    fprintf(stderr, "%s %d %c\n", name, keyCode, keyChar > 32 && keyChar < 127 ? (char) keyChar : '?');
}

JNIEXPORT void JNICALL Java_cyou_joiplay_runtime_ruffle_MainActivity_nativeInit(JNIEnv *env, jclass cls) {
    fprintf(stderr, "nativeInit\n");
}

JNIEXPORT void JNICALL Java_cyou_joiplay_runtime_ruffle_MainActivity_keydown(JNIEnv *env, jobject activity,
                                                                            jbyte keyCode, jchar keyChar) {
    report("keydown", keyCode, keyChar);
}

JNIEXPORT void JNICALL Java_cyou_joiplay_runtime_ruffle_MainActivity_keyup(JNIEnv *env, jobject activity,
                                                                          jbyte keyCode, jchar keyChar) {
    report("keyup", keyCode, keyChar);
}
