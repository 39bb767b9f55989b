/*
 * Plain stand-in for libjni-moml-gl, the OpenGL ES renderer of the COVERFLOW element and of the
 * GL page transitions. It draws nothing: it hands out handles, accepts and drops frames, touches
 * and textures, answers no control function (Java then uses its own API table) and leaves timing
 * curves linear. A transition still ends on time, because Java drives it by the clock.
 */
#include <jni.h>

static jint next_handle = 0;

static jint new_handle(void)
{
    return __sync_add_and_fetch(&next_handle, 1);
}

/* org.fenmevex.moml.framework.gl.MOMLUIGLControlNative */

JNIEXPORT jint JNICALL
Java_org_fenmevex_moml_framework_gl_MOMLUIGLControlNative_nativeCreate(JNIEnv *env, jobject thiz, jobject element)
{
    return new_handle();
}

/* A real renderer reports the end of its set-up with controlInitFinished(); so does this one. */
JNIEXPORT void JNICALL
Java_org_fenmevex_moml_framework_gl_MOMLUIGLControlNative_nativeInit(JNIEnv *env, jobject thiz, jint id, jobject element, jint w, jint h)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID finished = (*env)->GetMethodID(env, cls, "controlInitFinished", "()V");
    if (finished != NULL) {
        (*env)->CallVoidMethod(env, thiz, finished);
    }
    (*env)->DeleteLocalRef(env, cls);
}

JNIEXPORT void JNICALL
Java_org_fenmevex_moml_framework_gl_MOMLUIGLControlNative_nativeRender(JNIEnv *env, jobject thiz, jint id)
{
}

JNIEXPORT void JNICALL
Java_org_fenmevex_moml_framework_gl_MOMLUIGLControlNative_nativeSetTexture(JNIEnv *env, jobject thiz, jint id, jintArray textures)
{
}

JNIEXPORT jboolean JNICALL
Java_org_fenmevex_moml_framework_gl_MOMLUIGLControlNative_nativeCallObjectFunction(JNIEnv *env, jobject thiz, jint id, jstring method, jobjectArray retVal, jobjectArray params)
{
    return JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_org_fenmevex_moml_framework_gl_MOMLUIGLControlNative_nativeOnTouchEvent(JNIEnv *env, jobject thiz, jint id, jstring action, jint x, jint y)
{
}

JNIEXPORT void JNICALL
Java_org_fenmevex_moml_framework_gl_MOMLUIGLControlNative_nativeOnDestroy(JNIEnv *env, jobject thiz, jint id)
{
}

/* org.fenmevex.moml.framework.gl.MOMLTransitionNative */

JNIEXPORT jint JNICALL
Java_org_fenmevex_moml_framework_gl_MOMLTransitionNative_nativeInit(JNIEnv *env, jobject thiz, jstring effect, jstring param, jint w, jint h, jint tex1, jint tex2)
{
    return new_handle();
}

JNIEXPORT void JNICALL
Java_org_fenmevex_moml_framework_gl_MOMLTransitionNative_nativeCalc(JNIEnv *env, jobject thiz, jint id, jfloat progress)
{
}

JNIEXPORT void JNICALL
Java_org_fenmevex_moml_framework_gl_MOMLTransitionNative_nativeRender(JNIEnv *env, jobject thiz, jint id)
{
}

JNIEXPORT void JNICALL
Java_org_fenmevex_moml_framework_gl_MOMLTransitionNative_nativeDone(JNIEnv *env, jobject thiz, jint id)
{
}

/* Linear: t itself, so every curve maps 0 to 0 and 1 to 1. */
JNIEXPORT jfloat JNICALL
Java_org_fenmevex_moml_framework_gl_MOMLTransitionNative_nativeTimeCurve(JNIEnv *env, jclass cls, jfloat t, jstring name)
{
    return t;
}
