/*
 * Stand-in for the app's renderer, libnative.so, which can't be had here. It draws nothing: each
 * native method of com.pelderen.livewallpaper.Native only reports its name and arguments through
 * android.util.Log, tag "native", as the real library writes to logcat.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define NATIVE(name) JNIEXPORT void JNICALL Java_com_pelderen_livewallpaper_Native_##name

static void logLine(JNIEnv *env, const char *line) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "native"),
            (*env)->NewStringUTF(env, line));
}

/* Writes a float as Java prints it: 10.0, 0.25. */
static const char *javaFloat(char *buf, jfloat value) {
    snprintf(buf, 32, "%g", value);
    if (!strpbrk(buf, ".en")) strcat(buf, ".0");
    return buf;
}

static void logString(JNIEnv *env, const char *name, jstring value) {
    char line[512];
    const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
    snprintf(line, sizeof line, "%s %s", name, chars ? chars : "null");
    if (chars) (*env)->ReleaseStringUTFChars(env, value, chars);
    logLine(env, line);
}

static void logBoolean(JNIEnv *env, const char *name, jboolean value) {
    char line[64];
    snprintf(line, sizeof line, "%s %s", name, value ? "true" : "false");
    logLine(env, line);
}

/* A texture as WxH, read from its w and h fields, or null. */
static const char *textureSize(JNIEnv *env, jobject texture, char *buf) {
    if (!texture) return "null";
    jclass type = (*env)->GetObjectClass(env, texture);
    snprintf(buf, 32, "%dx%d", (*env)->GetIntField(env, texture, (*env)->GetFieldID(env, type, "w", "I")),
            (*env)->GetIntField(env, texture, (*env)->GetFieldID(env, type, "h", "I")));
    return buf;
}

NATIVE(onSurfaceChanged)(JNIEnv *env, jclass type, jint width, jint height) {
    char line[64];
    snprintf(line, sizeof line, "onSurfaceChanged %d %d", width, height);
    logLine(env, line);
}

NATIVE(onSurfaceCreated)(JNIEnv *env, jclass type, jobject context, jstring shaderPath,
        jobject tileTexture, jobject seperateTileTexture) {
    char line[512], first[32], second[32];
    const char *path = shaderPath ? (*env)->GetStringUTFChars(env, shaderPath, NULL) : NULL;
    snprintf(line, sizeof line, "onSurfaceCreated %s %s %s", path ? path : "null",
            textureSize(env, tileTexture, first), textureSize(env, seperateTileTexture, second));
    if (path) (*env)->ReleaseStringUTFChars(env, shaderPath, path);
    logLine(env, line);
}

NATIVE(onSurfaceInitialized)(JNIEnv *env, jclass type) { logLine(env, "onSurfaceInitialized"); }

NATIVE(onSurfaceDraw)(JNIEnv *env, jclass type) { logLine(env, "onSurfaceDraw"); }

NATIVE(onSurfaceTap)(JNIEnv *env, jclass type, jfloat x, jfloat y) {
    char line[96], xs[32], ys[32];
    snprintf(line, sizeof line, "onSurfaceTap %s %s", javaFloat(xs, x), javaFloat(ys, y));
    logLine(env, line);
}

NATIVE(onVisibilityChanged)(JNIEnv *env, jclass type, jboolean visible) {
    logBoolean(env, "onVisibilityChanged", visible);
}

NATIVE(onOffsetsChanged)(JNIEnv *env, jclass type, jfloat x, jboolean active) {
    char line[96], xs[32];
    snprintf(line, sizeof line, "onOffsetsChanged %s %s", javaFloat(xs, x), active ? "true" : "false");
    logLine(env, line);
}

NATIVE(toggleScroll)(JNIEnv *env, jclass type, jboolean active) { logBoolean(env, "toggleScroll", active); }

NATIVE(sendShapeBrightness)(JNIEnv *env, jclass type, jstring value) { logString(env, "sendShapeBrightness", value); }

NATIVE(setShapeNr)(JNIEnv *env, jclass type, jstring value) { logString(env, "setShapeNr", value); }

NATIVE(setShapeSize)(JNIEnv *env, jclass type, jstring value) { logString(env, "setShapeSize", value); }

NATIVE(setShapeSpeed)(JNIEnv *env, jclass type, jstring value) { logString(env, "setShapeSpeed", value); }

NATIVE(toggleTouch)(JNIEnv *env, jclass type, jboolean active) { logBoolean(env, "toggleTouch", active); }

NATIVE(setFPS)(JNIEnv *env, jclass type, jint fps) {
    char line[32];
    snprintf(line, sizeof line, "setFPS %d", fps);
    logLine(env, line);
}

NATIVE(reset)(JNIEnv *env, jclass type) { logLine(env, "reset"); }
