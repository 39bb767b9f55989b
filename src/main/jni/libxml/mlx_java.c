/*
 * mlx_java.c - the Java side of libjni-moml-libxml: exact UTF-16 <-> UTF-8 conversion of Java
 * strings (JNI's modified UTF-8 breaks characters outside the BMP) and the error upcall to
 * MOMLContext.setError(String id, String desc, String detail).
 */
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "mlx.h"

void mlx_error_set(mlx_error *err, const char *id, const char *fmt, ...)
{
	va_list ap;
	int n;

	if (err == NULL || err->id != NULL)
		return;
	va_start(ap, fmt);
	n = vsnprintf(NULL, 0, fmt, ap);
	va_end(ap);
	err->id = id;
	err->detail = malloc((size_t) n + 1);
	if (err->detail != NULL) {
		va_start(ap, fmt);
		vsnprintf(err->detail, (size_t) n + 1, fmt, ap);
		va_end(ap);
	}
}

/* MOMLContextManager.getInstance().getMomlContext(engineId), or NULL. */
static jobject find_context(JNIEnv *env, const char *engineId)
{
	jclass cls;
	jmethodID getInstance, getMomlContext;
	jobject manager, ctx = NULL;
	jstring name;

	if (engineId == NULL)
		return NULL;
	cls = (*env)->FindClass(env, "org/fenmevex/moml/framework/pub/core/MOMLContextManager");
	if (cls == NULL)
		return NULL;
	getInstance = (*env)->GetStaticMethodID(env, cls, "getInstance",
			"()Lorg/fenmevex/moml/framework/pub/core/MOMLContextManager;");
	getMomlContext = getInstance == NULL ? NULL : (*env)->GetMethodID(env, cls, "getMomlContext",
			"(Ljava/lang/String;)Lorg/fenmevex/moml/framework/pub/core/MOMLContext;");
	if (getMomlContext != NULL) {
		manager = (*env)->CallStaticObjectMethod(env, cls, getInstance);
		name = manager == NULL ? NULL : mlx_jstring(env, engineId);
		if (name != NULL) {
			ctx = (*env)->CallObjectMethod(env, manager, getMomlContext, name);
			(*env)->DeleteLocalRef(env, name);
		}
		if (manager != NULL)
			(*env)->DeleteLocalRef(env, manager);
	}
	(*env)->DeleteLocalRef(env, cls);
	return ctx;
}

void mlx_error_report(JNIEnv *env, mlx_error *err, jobject ctx, const char *engineId)
{
	jobject target = NULL;
	jclass cls;
	jmethodID setError;
	jstring id, detail;

	if (err->id == NULL)
		return;
	if (!(*env)->ExceptionCheck(env)) {
		target = ctx != NULL ? (*env)->NewLocalRef(env, ctx) : find_context(env, engineId);
		if (target != NULL && !(*env)->ExceptionCheck(env)) {
			cls = (*env)->GetObjectClass(env, target);
			setError = (*env)->GetMethodID(env, cls, "setError",
					"(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
			id = setError == NULL ? NULL : mlx_jstring(env, err->id);
			detail = id == NULL ? NULL : mlx_jstring(env, err->detail);
			if (detail != NULL)
				(*env)->CallVoidMethod(env, target, setError, id, NULL, detail);
			if (id != NULL)
				(*env)->DeleteLocalRef(env, id);
			if (detail != NULL)
				(*env)->DeleteLocalRef(env, detail);
			(*env)->DeleteLocalRef(env, cls);
		}
		/* An error report must not turn into a Java exception of the native call. */
		if ((*env)->ExceptionCheck(env)) {
			(*env)->ExceptionDescribe(env);
			(*env)->ExceptionClear(env);
		}
		if (target != NULL)
			(*env)->DeleteLocalRef(env, target);
	}
	free(err->detail);
	err->detail = NULL;
	err->id = NULL;
}

char *mlx_utf8(JNIEnv *env, jstring s)
{
	jsize len, i;
	const jchar *chars;
	char *out, *p;
	unsigned long c, lo;

	if (s == NULL)
		return NULL;
	len = (*env)->GetStringLength(env, s);
	chars = (*env)->GetStringChars(env, s, NULL);
	if (chars == NULL)
		return NULL;
	out = malloc((size_t) len * 3 + 1);
	if (out != NULL) {
		p = out;
		for (i = 0; i < len; i++) {
			c = chars[i];
			if (c >= 0xD800 && c <= 0xDBFF && i + 1 < len
					&& chars[i + 1] >= 0xDC00 && chars[i + 1] <= 0xDFFF) {
				lo = chars[++i];
				c = 0x10000 + ((c - 0xD800) << 10) + (lo - 0xDC00);
			} else if (c >= 0xD800 && c <= 0xDFFF) {
				c = 0xFFFD; /* unpaired surrogate */
			}
			if (c < 0x80) {
				*p++ = (char) c;
			} else if (c < 0x800) {
				*p++ = (char) (0xC0 | (c >> 6));
				*p++ = (char) (0x80 | (c & 0x3F));
			} else if (c < 0x10000) {
				*p++ = (char) (0xE0 | (c >> 12));
				*p++ = (char) (0x80 | ((c >> 6) & 0x3F));
				*p++ = (char) (0x80 | (c & 0x3F));
			} else {
				*p++ = (char) (0xF0 | (c >> 18));
				*p++ = (char) (0x80 | ((c >> 12) & 0x3F));
				*p++ = (char) (0x80 | ((c >> 6) & 0x3F));
				*p++ = (char) (0x80 | (c & 0x3F));
			}
		}
		*p = '\0';
	}
	(*env)->ReleaseStringChars(env, s, chars);
	return out;
}

jstring mlx_jstring(JNIEnv *env, const char *utf8)
{
	const unsigned char *s = (const unsigned char *) (utf8 != NULL ? utf8 : "");
	size_t len = strlen((const char *) s), i = 0, n = 0;
	jchar *buf;
	unsigned long c;
	int extra, k, ok;
	jstring result;

	buf = malloc((len + 1) * sizeof(jchar));
	if (buf == NULL)
		return NULL;
	while (i < len) {
		c = s[i];
		extra = c < 0x80 ? 0 : c < 0xC0 ? -1 : c < 0xE0 ? 1 : c < 0xF0 ? 2 : c < 0xF8 ? 3 : -1;
		ok = extra >= 0 && i + (size_t) extra < len;
		for (k = 1; ok && k <= extra; k++)
			ok = (s[i + k] & 0xC0) == 0x80;
		if (!ok) {
			buf[n++] = 0xFFFD; /* not valid UTF-8 */
			i++;
			continue;
		}
		c &= extra == 3 ? 0x07 : extra == 2 ? 0x0F : extra == 1 ? 0x1F : 0x7F;
		for (k = 1; k <= extra; k++)
			c = (c << 6) | (s[i + k] & 0x3F);
		i += (size_t) extra + 1;
		if (c > 0x10FFFF) {
			buf[n++] = 0xFFFD;
		} else if (c >= 0x10000) {
			c -= 0x10000;
			buf[n++] = (jchar) (0xD800 + (c >> 10));
			buf[n++] = (jchar) (0xDC00 + (c & 0x3FF));
		} else {
			buf[n++] = (jchar) c;
		}
	}
	result = (*env)->NewString(env, buf, (jsize) n);
	free(buf);
	return result;
}

char *mlx_context_id(JNIEnv *env, jobject ctx)
{
	jclass cls;
	jmethodID getId;
	jstring id;
	char *result = NULL;

	if (ctx == NULL)
		return NULL;
	cls = (*env)->GetObjectClass(env, ctx);
	getId = (*env)->GetMethodID(env, cls, "getId", "()Ljava/lang/String;");
	if (getId != NULL) {
		id = (*env)->CallObjectMethod(env, ctx, getId);
		if (id != NULL && !(*env)->ExceptionCheck(env))
			result = mlx_utf8(env, id);
		if (id != NULL)
			(*env)->DeleteLocalRef(env, id);
	}
	(*env)->DeleteLocalRef(env, cls);
	return result;
}
