/*
 * natives.c - jni-moml: the native methods of
 * org.fenmevex.moml.framework.pub.core.MOMLScriptManager.
 *
 * parserResultStr/Double/Long evaluate a script for a context id and call
 * context; the static methods manage the thread's local symbol tables and
 * function-parameter frames. parseKey decodes nothing and returns "".
 * MOMLScriptManager keeps no state: all of it lives here, per thread or in the
 * global registries of symtab.c.
 */
#include <math.h>
#include <string.h>

#include "engine.h"

#define JNAME(m) Java_org_fenmevex_moml_framework_pub_core_MOMLScriptManager_##m

/* script -> Java -> script nesting on one thread */
#define MAX_NESTING 64

static const jchar empty_chars[1] = { 0 };

/* MOMLContextManager.getInstance().getMomlContext(id), or NULL. */
static jobject find_context(JNIEnv *env, const jcache *jc, jstring id)
{
	jobject mgr = (*env)->CallStaticObjectMethod(env, jc->c_ctxmgr, jc->ctxmgr_getInstance);
	jobject ctx = NULL;
	if (!jexc_clear(env) && mgr != NULL) {
		ctx = (*env)->CallObjectMethod(env, mgr, jc->ctxmgr_getMomlContext, id);
		if (jexc_clear(env)) {
			ctx = NULL;
		}
	}
	(*env)->DeleteLocalRef(env, mgr);
	return ctx;
}

/*
 * Evaluates script; the value goes to *out and, when text is not NULL, its
 * string form to *text (both in ar). Returns 0 after an error, which has been
 * reported. With no current table, a temporary one is current for the
 * duration of the call.
 */
static int run(JNIEnv *env, jstring context_id, jobject cc, jstring script, arena *ar, value *out, ustr *text)
{
	evalctx c;
	node **stmts;
	int count = 0;
	int ok = 0;
	int temp_table = 0;
	jsize len;
	jchar *chars;

	memset(&c, 0, sizeof c);
	c.env = env;
	c.ar = ar;
	c.cc = cc;
	c.context_id = context_id;
	c.ts = tstate_get();
	c.jc = jcache_get(env);
	if (c.ts == NULL || c.jc == NULL || script == NULL) {
		return 0;
	}
	len = (*env)->GetStringLength(env, script);
	chars = arena_alloc(ar, (size_t) (len ? len : 1) * sizeof(jchar));
	if (chars == NULL) {
		return 0;
	}
	(*env)->GetStringRegion(env, script, 0, len, chars);
	c.script = ustr_of(chars, len);

	if ((*env)->PushLocalFrame(env, 16) != 0) {
		jexc_clear(env);
		return 0;
	}
	c.ts->depth++;
	if (c.ts->depth > MAX_NESTING) {
		eval_error(&c, "script", ustr_of(NULL, 0));
	} else {
		c.moml_ctx = find_context(env, c.jc, context_id);
		if (c.ts->current_table == 0) {
			temp_table = symtab_new();
			c.ts->current_table = temp_table;
		}
		stmts = parse_script(&c, &count);
		ok = stmts != NULL && exec_script(&c, stmts, count, out);
		if (ok && text != NULL) {
			*text = value_text(&c, out);
		}
		if (temp_table != 0) {
			if (c.ts->current_table == temp_table) {
				c.ts->current_table = 0;
			}
			symtab_free(temp_table);
		}
	}
	c.ts->depth--;
	(*env)->PopLocalFrame(env, NULL);
	return ok && !c.failed;
}

JNIEXPORT jstring JNICALL JNAME(parserResultStr)(JNIEnv *env, jobject self,
	jstring context_id, jobject cc, jstring script)
{
	arena ar;
	value v;
	ustr s = ustr_of(empty_chars, 0);
	jstring result;

	(void) self;
	arena_init(&ar);
	if (!run(env, context_id, cc, script, &ar, &v, &s)) {
		s = ustr_of(empty_chars, 0);
	}
	result = (*env)->NewString(env, s.p, s.len);
	arena_free(&ar);
	return result;
}

/* The value as a number: strings by the leading-number rule, 0 when they have no number. */
static double run_number(JNIEnv *env, jstring context_id, jobject cc, jstring script)
{
	arena ar;
	value v;
	double d = 0;

	arena_init(&ar);
	if (run(env, context_id, cc, script, &ar, &v, NULL)) {
		if (v.kind == V_NUM) {
			d = v.num;
		} else if (!ustr_leading_number(v.s, &d)) {
			d = 0;
		}
	}
	arena_free(&ar);
	return d;
}

JNIEXPORT jdouble JNICALL JNAME(parserResultDouble)(JNIEnv *env, jobject self,
	jstring context_id, jobject cc, jstring expression)
{
	(void) self;
	return run_number(env, context_id, cc, expression);
}

JNIEXPORT jlong JNICALL JNAME(parserResultLong)(JNIEnv *env, jobject self,
	jstring context_id, jobject cc, jstring expression)
{
	double d = run_number(env, context_id, cc, expression);
	(void) self;
	/* as Java's (long) cast: toward zero, NaN to 0, saturating */
	if (isnan(d)) {
		return 0;
	}
	if (d >= 9223372036854775807.0) {
		return (jlong) 9223372036854775807LL;
	}
	if (d <= -9223372036854775807.0 - 1.0) {
		return (jlong) (-9223372036854775807LL - 1);
	}
	return (jlong) d;
}

/* The licence key is neither decoded nor accepted: the result is always "". */
JNIEXPORT jstring JNICALL JNAME(parseKey)(JNIEnv *env, jobject self, jstring key)
{
	(void) self;
	(void) key;
	return (*env)->NewString(env, empty_chars, 0);
}

JNIEXPORT jint JNICALL JNAME(createLocalSymbolTable)(JNIEnv *env, jclass cls)
{
	tstate *ts = tstate_get();
	int previous;
	int id;

	(void) env;
	(void) cls;
	if (ts == NULL) {
		return 0;
	}
	previous = ts->current_table;
	id = symtab_new();
	if (id != 0) {
		ts->current_table = id;
	}
	return previous;
}

JNIEXPORT jint JNICALL JNAME(cloneLocalSymbolTable)(JNIEnv *env, jclass cls)
{
	tstate *ts = tstate_get();
	(void) env;
	(void) cls;
	return symtab_clone(ts != NULL ? ts->current_table : 0);
}

JNIEXPORT jint JNICALL JNAME(restoreLocalSymbolTable)(JNIEnv *env, jclass cls, jint id, jboolean release)
{
	tstate *ts = tstate_get();
	int previous;

	(void) env;
	(void) cls;
	if (ts == NULL) {
		return 0;
	}
	previous = ts->current_table;
	if (release && previous != 0 && previous != id) {
		symtab_free(previous);
	}
	ts->current_table = symtab_exists(id) ? id : 0;
	return previous;
}

JNIEXPORT void JNICALL JNAME(releaseLocalSymbolTable)(JNIEnv *env, jclass cls)
{
	tstate *ts = tstate_get();
	(void) env;
	(void) cls;
	if (ts != NULL) {
		symtab_free(ts->current_table);
		ts->current_table = 0;
	}
}

JNIEXPORT jint JNICALL JNAME(getLocalSymbolTableId)(JNIEnv *env, jclass cls)
{
	tstate *ts = tstate_get();
	(void) env;
	(void) cls;
	return ts != NULL ? ts->current_table : 0;
}

JNIEXPORT jint JNICALL JNAME(saveFunctionParameters)(JNIEnv *env, jclass cls)
{
	tstate *ts = tstate_get();
	const frame *f = ts != NULL ? frame_top(ts) : NULL;
	(void) env;
	(void) cls;
	return f != NULL && f->path != NULL ? snapshot_save(f) : 0;
}

JNIEXPORT void JNICALL JNAME(setFunctionParameters)(JNIEnv *env, jclass cls, jint id)
{
	tstate *ts = tstate_get();
	frame *f;

	(void) env;
	(void) cls;
	if (ts == NULL) {
		return;
	}
	f = id != 0 ? snapshot_copy(id) : NULL;
	if (f == NULL) {
		f = frame_new(ustr_of(NULL, 0), 0, NULL);
	}
	if (f != NULL && !frame_push(ts, f)) {
		frame_free(f);
	}
}

JNIEXPORT void JNICALL JNAME(restoreFunctionParameters)(JNIEnv *env, jclass cls, jint id)
{
	tstate *ts = tstate_get();
	(void) env;
	(void) cls;
	if (ts != NULL && ts->nframes > 0) {
		frame_pop_to(ts, ts->nframes - 1);
	}
	snapshot_free(id);
}
