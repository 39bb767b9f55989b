/*
 * jcache.c - jni-moml: the Java classes, methods and fields the engine calls.
 *
 * Looked up once, on the first evaluation, through the class loader of
 * MOMLScriptManager (the loader the library is bound to); classes are kept as
 * global references so the cached ids stay valid. No JNIEnv or local
 * reference is ever cached.
 */
#define _POSIX_C_SOURCE 200809L

#include <pthread.h>
#include <string.h>

#include "engine.h"

#define PKG "org/fenmevex/moml/framework/pub/"
#define STR "Ljava/lang/String;"
#define OBJ "Ljava/lang/Object;"
#define OBJS "[Ljava/lang/Object;"
#define CC "L" PKG "core/CallContext;"
#define CTX "L" PKG "core/MOMLContext;"

#define MAX_HELD 24

static pthread_mutex_t cache_lock = PTHREAD_MUTEX_INITIALIZER;
static jcache cache;
static int cache_ready = 0;

typedef struct {
	jcache c;
	jclass held[MAX_HELD];
	int nheld;
	int ok;
} filling;

int jexc_clear(JNIEnv *env)
{
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
		return 1;
	}
	return 0;
}

static jclass hold(JNIEnv *env, filling *f, const char *name)
{
	jclass local;
	jclass global;

	if (!f->ok) {
		return NULL;
	}
	local = (*env)->FindClass(env, name);
	if (local == NULL || f->nheld == MAX_HELD) {
		f->ok = 0;
		return NULL;
	}
	global = (*env)->NewGlobalRef(env, local);
	(*env)->DeleteLocalRef(env, local);
	if (global == NULL) {
		f->ok = 0;
		return NULL;
	}
	f->held[f->nheld++] = global;
	return global;
}

static jmethodID method(JNIEnv *env, filling *f, jclass cls, const char *name, const char *sig)
{
	jmethodID id;
	if (!f->ok) {
		return NULL;
	}
	id = (*env)->GetMethodID(env, cls, name, sig);
	f->ok = id != NULL;
	return id;
}

static jmethodID static_method(JNIEnv *env, filling *f, jclass cls, const char *name, const char *sig)
{
	jmethodID id;
	if (!f->ok) {
		return NULL;
	}
	id = (*env)->GetStaticMethodID(env, cls, name, sig);
	f->ok = id != NULL;
	return id;
}

static jfieldID field(JNIEnv *env, filling *f, jclass cls, const char *name, const char *sig)
{
	jfieldID id;
	if (!f->ok) {
		return NULL;
	}
	id = (*env)->GetFieldID(env, cls, name, sig);
	f->ok = id != NULL;
	return id;
}

static void fill(JNIEnv *env, filling *f)
{
	jcache *c = &f->c;
	jclass cls;

	c->c_string = hold(env, f, "java/lang/String");
	c->c_double = hold(env, f, "java/lang/Double");
	c->c_integer = hold(env, f, "java/lang/Integer");
	c->c_long = hold(env, f, "java/lang/Long");
	c->c_short = hold(env, f, "java/lang/Short");
	c->c_byte = hold(env, f, "java/lang/Byte");
	c->c_float = hold(env, f, "java/lang/Float");
	c->c_boolean = hold(env, f, "java/lang/Boolean");
	c->c_character = hold(env, f, "java/lang/Character");
	c->c_number = hold(env, f, "java/lang/Number");
	c->c_object = hold(env, f, "java/lang/Object");
	c->double_valueOf = static_method(env, f, c->c_double, "valueOf", "(D)Ljava/lang/Double;");
	c->double_toString = static_method(env, f, c->c_double, "toString", "(D)" STR);
	c->integer_valueOf = static_method(env, f, c->c_integer, "valueOf", "(I)Ljava/lang/Integer;");
	c->number_doubleValue = method(env, f, c->c_number, "doubleValue", "()D");
	c->boolean_booleanValue = method(env, f, c->c_boolean, "booleanValue", "()Z");
	c->character_charValue = method(env, f, c->c_character, "charValue", "()C");
	c->character_isLetter = static_method(env, f, c->c_character, "isLetter", "(I)Z");
	c->object_toString = method(env, f, c->c_object, "toString", "()" STR);

	c->c_ctxmgr = hold(env, f, PKG "core/MOMLContextManager");
	c->ctxmgr_getInstance = static_method(env, f, c->c_ctxmgr, "getInstance", "()L" PKG "core/MOMLContextManager;");
	c->ctxmgr_getMomlContext = method(env, f, c->c_ctxmgr, "getMomlContext", "(" STR ")" CTX);

	cls = hold(env, f, PKG "core/MOMLContext");
	c->ctx_getObjectManager = method(env, f, cls, "getObjectManager", "()L" PKG "object/MOMLObjectManager;");
	c->ctx_getFuncManager = method(env, f, cls, "getFuncManager", "()L" PKG "core/MOMLFuncManager;");
	c->ctx_findView = method(env, f, cls, "findByMOMLViewForJni", "(" CC STR ")L" PKG "ui/MOMLUIFrameLayout;");
	c->ctx_callObject = method(env, f, cls, "callObjectFunctionForJni", "(" CC OBJ STR OBJS OBJS ")" OBJS);

	cls = hold(env, f, PKG "object/MOMLObjectManager");
	c->objmgr_findObject = method(env, f, cls, "findObject", "(" STR ")" OBJ);
	c->objmgr_userVariable = field(env, f, cls, "userVariable", "L" PKG "object/MOMLUserVariable;");
	c->objmgr_saveVariable = field(env, f, cls, "saveVariable", "L" PKG "object/MOMLSaveVariable;");

	cls = hold(env, f, PKG "object/MOMLUserVariable");
	c->uvar_getValue = method(env, f, cls, "getValue", "(" STR STR OBJS ")" OBJS);
	c->uvar_setValue = method(env, f, cls, "setValue", "(" STR STR OBJ ")" OBJS);
	cls = hold(env, f, PKG "object/MOMLSaveVariable");
	c->svar_getValue = method(env, f, cls, "getValue", "(" STR STR OBJS ")" OBJS);
	c->svar_setValue = method(env, f, cls, "setValue", "(" STR STR OBJ ")" OBJS);

	cls = hold(env, f, PKG "core/MOMLFuncManager");
	c->func_execute = method(env, f, cls, "functionExecuteForJni", "(" CC STR ")" OBJS);
	c->func_paramIndex = method(env, f, cls, "getParameterIndexForJni", "(" CC STR STR ")I");

	c->c_scriptmgr = hold(env, f, PKG "core/MOMLScriptManager");
	c->sm_setErrorMessage = static_method(env, f, c->c_scriptmgr, "setErrorMessage", "(" STR CC STR STR STR ")I");

	cls = hold(env, f, PKG "core/CallContext");
	c->cc_getFromFunction = method(env, f, cls, "getFromFunction", "()Z");
}

static void release_held(JNIEnv *env, filling *f)
{
	int i;
	for (i = 0; i < f->nheld; i++) {
		(*env)->DeleteGlobalRef(env, f->held[i]);
	}
	f->nheld = 0;
}

const jcache *jcache_get(JNIEnv *env)
{
	filling f;
	int ready;
	int used = 0;

	pthread_mutex_lock(&cache_lock);
	ready = cache_ready;
	pthread_mutex_unlock(&cache_lock);
	if (ready) {
		return &cache;
	}

	/* Looked up without the lock: FindClass may run Java class initialisers. */
	memset(&f, 0, sizeof f);
	f.ok = 1;
	fill(env, &f);
	if (!f.ok) {
		jexc_clear(env);
		release_held(env, &f);
		return NULL;
	}
	pthread_mutex_lock(&cache_lock);
	if (!cache_ready) {
		cache = f.c;
		cache_ready = 1;
		used = 1;
	}
	pthread_mutex_unlock(&cache_lock);
	if (!used) {
		release_held(env, &f);
	}
	return &cache;
}
