/*
 * eval.c - jni-moml: evaluation of the parsed script and the calls into Java.
 *
 * Variables come from the thread's current local symbol table, then from the
 * current function-parameter frame; member reads, writes and calls go to
 * MOMLContext.callObjectFunctionForJni on a script object
 * (MOMLObjectManager.findObject) or a control (findByMOMLViewForJni);
 * function.x(...) runs MOMLFuncManager.functionExecuteForJni inside a pushed
 * parameter frame; userVariable/saveVariable go to the two stores. The first
 * error is reported through MOMLScriptManager.setErrorMessage and aborts the
 * script. Each Java call runs inside its own JNI local frame, and no engine
 * lock is held while Java runs (the script may re-enter the engine).
 */
#include <math.h>
#include <stdio.h>
#include <string.h>

#include "ast.h"

static const jchar empty_chars[1] = { 0 };

static value num_value(double d)
{
	value v;
	v.kind = V_NUM;
	v.num = d;
	v.s = ustr_of(empty_chars, 0);
	return v;
}

static value str_value(ustr s)
{
	value v;
	v.kind = V_STR;
	v.num = 0;
	v.s = s;
	return v;
}

static value empty_value(void)
{
	return str_value(ustr_of(empty_chars, 0));
}

void *eval_alloc(evalctx *c, size_t n)
{
	void *p = arena_alloc(c->ar, n);
	if (p == NULL) {
		eval_error(c, "script", ustr_of(NULL, 0));
	}
	return p;
}

/* Checks an arena string result, reporting "script" when memory ran out. */
static int have(evalctx *c, ustr s)
{
	if (s.p == NULL) {
		eval_error(c, "script", ustr_of(NULL, 0));
		return 0;
	}
	return 1;
}

void eval_error(evalctx *c, const char *id, ustr token)
{
	JNIEnv *env = c->env;
	ustr detail;
	jstring jid;
	jstring jdetail;

	if (c->failed) {
		return;
	}
	c->failed = 1;
	if (c->cc == NULL || c->jc == NULL || (*env)->PushLocalFrame(env, 8) != 0) {
		jexc_clear(env);
		return;
	}
	/* the script, then the failing token: "a + * b (at '*')" */
	if (token.p != NULL) {
		detail = arena_concat3(c->ar, c->script, arena_ascii(c->ar, " (at '"), token);
		detail = arena_concat(c->ar, detail, arena_ascii(c->ar, "')"));
	} else {
		detail = arena_concat(c->ar, c->script, arena_ascii(c->ar, " (at end)"));
	}
	if (detail.p == NULL) {
		detail = c->script;
	}
	jid = (*env)->NewStringUTF(env, id);
	jdetail = (*env)->NewString(env, detail.p != NULL ? detail.p : empty_chars, detail.len);
	if (jid != NULL && jdetail != NULL) {
		(*env)->CallStaticIntMethod(env, c->jc->c_scriptmgr, c->jc->sm_setErrorMessage,
			c->context_id, c->cc, jid, (jstring) NULL, jdetail);
	}
	jexc_clear(env);
	(*env)->PopLocalFrame(env, NULL);
}

/* ---- Java values ------------------------------------------------------- */

static jstring new_jstring(evalctx *c, ustr s)
{
	jstring js = (*c->env)->NewString(c->env, s.p != NULL ? s.p : empty_chars, s.len);
	jexc_clear(c->env);
	return js;
}

/* Copies a Java string into the arena; p == NULL on failure. */
static ustr from_jstring(evalctx *c, jstring js)
{
	JNIEnv *env = c->env;
	jsize len = (*env)->GetStringLength(env, js);
	jchar *p = arena_alloc(c->ar, (size_t) (len ? len : 1) * sizeof(jchar));
	if (p == NULL) {
		return ustr_of(NULL, 0);
	}
	(*env)->GetStringRegion(env, js, 0, len, p);
	return ustr_of(p, len);
}

/* Double for a number, String for a string; NULL on failure. */
static jobject to_java(evalctx *c, const value *v)
{
	JNIEnv *env = c->env;
	jobject o;
	if (v->kind == V_NUM) {
		o = (*env)->CallStaticObjectMethod(env, c->jc->c_double, c->jc->double_valueOf, v->num);
		jexc_clear(env);
		return o;
	}
	return new_jstring(c, v->s);
}

/* A Java result as a value: numbers for the boxed numbers, 1/0 for Boolean, text otherwise. */
static int from_java(evalctx *c, jobject o, value *out)
{
	JNIEnv *env = c->env;
	const jcache *jc = c->jc;
	jstring text;
	ustr s;

	if (o == NULL) {
		*out = empty_value();
		return 1;
	}
	if ((*env)->IsInstanceOf(env, o, jc->c_string)) {
		s = from_jstring(c, (jstring) o);
		if (!have(c, s)) {
			return 0;
		}
		*out = str_value(s);
		return 1;
	}
	if ((*env)->IsInstanceOf(env, o, jc->c_double) || (*env)->IsInstanceOf(env, o, jc->c_integer)
			|| (*env)->IsInstanceOf(env, o, jc->c_long) || (*env)->IsInstanceOf(env, o, jc->c_short)
			|| (*env)->IsInstanceOf(env, o, jc->c_byte)) {
		double d = (*env)->CallDoubleMethod(env, o, jc->number_doubleValue);
		*out = num_value(jexc_clear(env) ? 0 : d);
		return 1;
	}
	if ((*env)->IsInstanceOf(env, o, jc->c_boolean)) {
		jboolean b = (*env)->CallBooleanMethod(env, o, jc->boolean_booleanValue);
		*out = num_value(!jexc_clear(env) && b ? 1 : 0);
		return 1;
	}
	if ((*env)->IsInstanceOf(env, o, jc->c_character)) {
		jchar ch = (*env)->CallCharMethod(env, o, jc->character_charValue);
		jchar *p;
		if (jexc_clear(env)) {
			*out = empty_value();
			return 1;
		}
		p = eval_alloc(c, sizeof(jchar));
		if (p == NULL) {
			return 0;
		}
		*p = ch;
		*out = str_value(ustr_of(p, 1));
		return 1;
	}
	/* Float reads as its shortest float text (0.1f -> 0.1); anything else by toString() */
	text = (*env)->CallObjectMethod(env, o, jc->object_toString);
	if (jexc_clear(env) || text == NULL) {
		*out = empty_value();
		return 1;
	}
	s = from_jstring(c, text);
	(*env)->DeleteLocalRef(env, text);
	if (!have(c, s)) {
		return 0;
	}
	if ((*env)->IsInstanceOf(env, o, jc->c_float)) {
		double d = 0;
		if (!ustr_leading_number(s, &d)) {
			/* NaN, Infinity */
			d = (*env)->CallDoubleMethod(env, o, jc->number_doubleValue);
			jexc_clear(env);
		}
		*out = num_value(d);
	} else {
		*out = str_value(s);
	}
	return 1;
}

/* Slot 0 of a 3-slot result: nonzero = done. */
static int result_ok(evalctx *c, jobjectArray r)
{
	JNIEnv *env = c->env;
	jobject status;
	int ok = 0;

	if (r == NULL || (*env)->GetArrayLength(env, r) < 3) {
		return 0;
	}
	status = (*env)->GetObjectArrayElement(env, r, 0);
	if (status != NULL && (*env)->IsInstanceOf(env, status, c->jc->c_number)) {
		double d = (*env)->CallDoubleMethod(env, status, c->jc->number_doubleValue);
		ok = !jexc_clear(env) && d != 0;
	}
	(*env)->DeleteLocalRef(env, status);
	return ok;
}

/* The value of a 3-slot result: slot 2 when slot 0 says done, else "". */
static int result_value(evalctx *c, jobjectArray r, value *out)
{
	JNIEnv *env = c->env;
	jobject o;
	int ok;

	if (!result_ok(c, r)) {
		*out = empty_value();
		return 1;
	}
	o = (*env)->GetObjectArrayElement(env, r, 2);
	ok = from_java(c, o, out);
	(*env)->DeleteLocalRef(env, o);
	return ok;
}

static int push_frame(evalctx *c)
{
	if ((*c->env)->PushLocalFrame(c->env, 16) != 0) {
		jexc_clear(c->env);
		eval_error(c, "script", ustr_of(NULL, 0));
		return 0;
	}
	return 1;
}

static void pop_frame(evalctx *c)
{
	(*c->env)->PopLocalFrame(c->env, NULL);
}

static jobject object_manager(evalctx *c)
{
	jobject om;
	if (c->moml_ctx == NULL) {
		return NULL;
	}
	om = (*c->env)->CallObjectMethod(c->env, c->moml_ctx, c->jc->ctx_getObjectManager);
	return jexc_clear(c->env) ? NULL : om;
}

static jobject func_manager(evalctx *c)
{
	jobject fm;
	if (c->moml_ctx == NULL) {
		return NULL;
	}
	fm = (*c->env)->CallObjectMethod(c->env, c->moml_ctx, c->jc->ctx_getFuncManager);
	return jexc_clear(c->env) ? NULL : fm;
}

ustr value_text(evalctx *c, const value *v)
{
	JNIEnv *env = c->env;
	char digits[INT_TEXT_MAX];
	jstring text;
	ustr s;

	if (v->kind == V_STR) {
		return v->s;
	}
	if (int_text(v->num, digits)) {
		s = arena_ascii(c->ar, digits);
		have(c, s);
		return s;
	}
	text = (*env)->CallStaticObjectMethod(env, c->jc->c_double, c->jc->double_toString, v->num);
	if (jexc_clear(env) || text == NULL) {
		eval_error(c, "script", ustr_of(NULL, 0));
		return ustr_of(NULL, 0);
	}
	s = from_jstring(c, text);
	(*env)->DeleteLocalRef(env, text);
	have(c, s);
	return s;
}

/* ---- evaluation -------------------------------------------------------- */

static int eval(evalctx *c, node *n, value *out);

/* A subscript: a whole number >= 0. */
static int eval_index(evalctx *c, node *n, int *out)
{
	value v;
	double d;
	if (!eval(c, n, &v)) {
		return 0;
	}
	if (!value_numeric(&v, &d) || !(d >= 0 && d <= 2147483647.0) || d != floor(d)) {
		eval_error(c, "script.invalidArrayIndex", n->src);
		return 0;
	}
	*out = (int) d;
	return 1;
}

/* Number of an operand of - * / % and unary - +: the leading-number rule. */
static int eval_number(evalctx *c, node *n, double *out)
{
	value v;
	if (!eval(c, n, &v)) {
		return 0;
	}
	if (v.kind == V_NUM) {
		*out = v.num;
		return 1;
	}
	if (!ustr_leading_number(v.s, out)) {
		eval_error(c, "script.invalidValueType", n->src);
		return 0;
	}
	return 1;
}

/* A bare identifier: local table, then the current function's parameters, else "". */
static int read_var(evalctx *c, node *n, value *out)
{
	JNIEnv *env = c->env;
	tstate *ts = c->ts;
	const frame *f;
	ustr path;
	int argc;
	int found = 0;
	jint index = -1;
	jboolean from_function;

	if (ts->current_table != 0) {
		found = symtab_get(ts->current_table, n->str, c->ar, out);
	}
	if (found < 0) {
		eval_error(c, "script", n->src);
		return 0;
	}
	if (found) {
		return 1;
	}
	*out = empty_value();
	f = frame_top(ts);
	if (f == NULL || f->path == NULL || c->cc == NULL) {
		return 1;
	}
	from_function = (*env)->CallBooleanMethod(env, c->cc, c->jc->cc_getFromFunction);
	if (jexc_clear(env) || !from_function) {
		return 1;
	}
	/* copied out: Java may run scripts that push and pop frames meanwhile */
	path = arena_concat(c->ar, ustr_of(f->path, f->path_len), ustr_of(empty_chars, 0));
	argc = f->argc;
	if (!have(c, path) || !push_frame(c)) {
		return 0;
	}
	{
		jobject fm = func_manager(c);
		jstring jpath = new_jstring(c, path);
		jstring jname = new_jstring(c, n->str);
		if (fm != NULL && jpath != NULL && jname != NULL) {
			index = (*env)->CallIntMethod(env, fm, c->jc->func_paramIndex, c->cc, jpath, jname);
			if (jexc_clear(env)) {
				index = -1;
			}
		}
	}
	pop_frame(c);
	if (index < 0) {
		return 1;
	}
	if (index >= argc) {
		eval_error(c, "script.missingParameter", n->src);
		return 0;
	}
	f = frame_top(ts);
	if (f == NULL || index >= f->argc) {
		return 1;
	}
	*out = f->args[index];
	if (out->kind == V_STR) {
		out->s = arena_concat(c->ar, out->s, ustr_of(empty_chars, 0));
		return have(c, out->s);
	}
	return 1;
}

/*
 * The target of a chain p.m (p = every segment but the last): with no path
 * subscripts a script object registered under the dotted path is tried first,
 * then the control the path names (subscripts written as digits). Reports
 * script.unknownObject. Returns a local reference in the caller's JNI frame.
 */
static jobject resolve_target(evalctx *c, node *n)
{
	static const jchar dot[1] = { '.' };
	JNIEnv *env = c->env;
	ustr plain = ustr_of(empty_chars, 0);
	ustr path = ustr_of(empty_chars, 0);
	jobject target = NULL;
	int has_subs = 0;
	int i;
	int k;

	for (i = 0; i < n->nsegs; i++) {
		if (i > 0) {
			plain = arena_concat(c->ar, plain, ustr_of(dot, 1));
			path = arena_concat(c->ar, path, ustr_of(dot, 1));
		}
		plain = arena_concat(c->ar, plain, n->segs[i].name);
		path = arena_concat(c->ar, path, n->segs[i].name);
		if (!have(c, plain) || !have(c, path)) {
			return NULL;
		}
		for (k = 0; k < n->segs[i].nsubs; k++) {
			char digits[16];
			int index;
			if (!eval_index(c, n->segs[i].subs[k], &index)) {
				return NULL;
			}
			snprintf(digits, sizeof digits, "[%d]", index);
			path = arena_concat(c->ar, path, arena_ascii(c->ar, digits));
			if (!have(c, path)) {
				return NULL;
			}
			has_subs = 1;
		}
	}
	if (!has_subs) {
		jobject om = object_manager(c);
		jstring key = new_jstring(c, plain);
		if (om != NULL && key != NULL) {
			target = (*env)->CallObjectMethod(env, om, c->jc->objmgr_findObject, key);
			if (jexc_clear(env)) {
				target = NULL;
			}
		}
		(*env)->DeleteLocalRef(env, om);
		(*env)->DeleteLocalRef(env, key);
	}
	if (target == NULL && c->moml_ctx != NULL) {
		jstring jpath = new_jstring(c, path);
		if (jpath != NULL) {
			target = (*env)->CallObjectMethod(env, c->moml_ctx, c->jc->ctx_findView, c->cc, jpath);
			if (jexc_clear(env)) {
				target = NULL;
			}
		}
		(*env)->DeleteLocalRef(env, jpath);
	}
	if (target == NULL) {
		eval_error(c, "script.unknownObject", path);
	}
	return target;
}

/* Fills a new Object[] with the values as Double/String; NULL on failure. */
static jobjectArray java_args(evalctx *c, const value *args, int nargs)
{
	JNIEnv *env = c->env;
	jobjectArray arr = (*env)->NewObjectArray(env, nargs, c->jc->c_object, NULL);
	int i;

	if (arr == NULL) {
		jexc_clear(env);
		return NULL;
	}
	for (i = 0; i < nargs; i++) {
		jobject o = to_java(c, &args[i]);
		if (o == NULL) {
			return NULL;
		}
		(*env)->SetObjectArrayElement(env, arr, i, o);
		(*env)->DeleteLocalRef(env, o);
	}
	return arr;
}

static int eval_args(evalctx *c, node **exprs, int n, value **out)
{
	int i;
	*out = NULL;
	if (n == 0) {
		return 1;
	}
	*out = eval_alloc(c, (size_t) n * sizeof(value));
	if (*out == NULL) {
		return 0;
	}
	for (i = 0; i < n; i++) {
		if (!eval(c, exprs[i], &(*out)[i])) {
			return 0;
		}
	}
	return 1;
}

/*
 * p.m / p.m(args) / p.m = v: callObjectFunctionForJni(cc, target, name,
 * result subscripts, arguments). A write calls "set" + M with [v] and yields v.
 */
static int member_call(evalctx *c, node *n, const value *assigned, value *out)
{
	JNIEnv *env = c->env;
	jobject target;
	const value *args = NULL;
	value *evaluated;
	int nargs;
	ustr name = n->member;
	int ok = 0;

	if (!push_frame(c)) {
		return 0;
	}
	target = resolve_target(c, n);
	if (target == NULL) {
		goto done;
	}
	if (assigned != NULL) {
		jchar *set = eval_alloc(c, (size_t) (name.len + 3) * sizeof(jchar));
		if (set == NULL) {
			goto done;
		}
		set[0] = 's';
		set[1] = 'e';
		set[2] = 't';
		memcpy(set + 3, name.p, (size_t) name.len * sizeof(jchar));
		/* member names are ASCII API names */
		if (name.len > 0 && set[3] >= 'a' && set[3] <= 'z') {
			set[3] = (jchar) (set[3] - 'a' + 'A');
		}
		name = ustr_of(set, name.len + 3);
		args = assigned;
		nargs = 1;
	} else {
		nargs = n->nargs;
		if (!eval_args(c, n->args, nargs, &evaluated)) {
			goto done;
		}
		args = evaluated;
	}
	{
		jobjectArray subs = (*env)->NewObjectArray(env, n->nrsubs, c->jc->c_object, NULL);
		jobjectArray params;
		jstring jname;
		jobjectArray result = NULL;
		int i;

		for (i = 0; subs != NULL && i < n->nrsubs; i++) {
			int index;
			jobject boxed;
			if (!eval_index(c, n->rsubs[i], &index)) {
				goto done;
			}
			boxed = (*env)->CallStaticObjectMethod(env, c->jc->c_integer, c->jc->integer_valueOf, (jint) index);
			if (jexc_clear(env)) {
				subs = NULL;
				break;
			}
			(*env)->SetObjectArrayElement(env, subs, i, boxed);
			(*env)->DeleteLocalRef(env, boxed);
		}
		jexc_clear(env);
		params = java_args(c, args, nargs);
		jname = new_jstring(c, name);
		if (subs != NULL && params != NULL && jname != NULL) {
			result = (*env)->CallObjectMethod(env, c->moml_ctx, c->jc->ctx_callObject,
				c->cc, target, jname, subs, params);
			if (jexc_clear(env)) {
				result = NULL;
			}
		}
		if (assigned != NULL) {
			*out = *assigned;
			ok = 1;
		} else {
			ok = result_value(c, result, out);
		}
	}
done:
	pop_frame(c);
	return ok;
}

/* function.path(args): push the frame {path, args}, run the function, pop it. */
static int function_call(evalctx *c, node *n, value *out)
{
	JNIEnv *env = c->env;
	tstate *ts = c->ts;
	value *args;
	frame *f;
	int depth = ts->nframes;
	int ok = 0;

	if (!eval_args(c, n->args, n->nargs, &args)) {
		return 0;
	}
	f = frame_new(n->str, n->nargs, args);
	if (f == NULL || !frame_push(ts, f)) {
		frame_free(f);
		eval_error(c, "script", n->src);
		return 0;
	}
	if (push_frame(c)) {
		jobject fm = func_manager(c);
		jstring jpath = new_jstring(c, n->str);
		jobjectArray result = NULL;
		if (fm != NULL && jpath != NULL) {
			result = (*env)->CallObjectMethod(env, fm, c->jc->func_execute, c->cc, jpath);
			if (jexc_clear(env)) {
				result = NULL;
			}
		}
		ok = result_value(c, result, out);
		pop_frame(c);
	}
	frame_pop_to(ts, depth);
	return ok;
}

/* userVariable.name / saveVariable.name, read or (with assigned) written. */
static int store_access(evalctx *c, node *n, const value *assigned, value *out)
{
	JNIEnv *env = c->env;
	jobject om;
	jobject storeobj = NULL;
	jstring ns;
	jstring name;
	jobjectArray result = NULL;
	int ok;

	if (!push_frame(c)) {
		return 0;
	}
	om = object_manager(c);
	if (om != NULL) {
		storeobj = (*env)->GetObjectField(env, om,
			n->store ? c->jc->objmgr_saveVariable : c->jc->objmgr_userVariable);
		if (jexc_clear(env)) {
			storeobj = NULL;
		}
	}
	ns = new_jstring(c, ustr_of(empty_chars, 0));
	name = new_jstring(c, n->str);
	if (storeobj != NULL && ns != NULL && name != NULL) {
		if (assigned != NULL) {
			jobject v = to_java(c, assigned);
			if (v != NULL) {
				result = (*env)->CallObjectMethod(env, storeobj,
					n->store ? c->jc->svar_setValue : c->jc->uvar_setValue, ns, name, v);
			}
		} else {
			result = (*env)->CallObjectMethod(env, storeobj,
				n->store ? c->jc->svar_getValue : c->jc->uvar_getValue, ns, name, (jobjectArray) NULL);
		}
		if (jexc_clear(env)) {
			result = NULL;
		}
	}
	if (assigned != NULL) {
		*out = *assigned;
		ok = 1;
	} else {
		ok = result_value(c, result, out);
	}
	pop_frame(c);
	return ok;
}

static int eval_binary(evalctx *c, node *n, value *out)
{
	value a;
	value b;
	double x;
	double y;
	int xn;
	int yn;

	switch (n->op) {
	case OP_MINUS:
	case OP_STAR:
	case OP_SLASH:
	case OP_PERCENT:
		if (!eval_number(c, n->a, &x) || !eval_number(c, n->b, &y)) {
			return 0;
		}
		if (n->op == OP_MINUS) {
			*out = num_value(x - y);
		} else if (n->op == OP_STAR) {
			*out = num_value(x * y);
		} else if (n->op == OP_SLASH) {
			*out = num_value(x / y);
		} else {
			*out = num_value(fmod(x, y));
		}
		return 1;
	default:
		break;
	}

	if (!eval(c, n->a, &a) || !eval(c, n->b, &b)) {
		return 0;
	}
	xn = value_numeric(&a, &x);
	yn = value_numeric(&b, &y);
	if (n->op == OP_PLUS) {
		ustr s;
		if (xn && yn) {
			*out = num_value(x + y);
			return 1;
		}
		s = arena_concat(c->ar, value_text(c, &a), value_text(c, &b));
		if (!have(c, s)) {
			return 0;
		}
		*out = str_value(s);
		return 1;
	}
	if (n->op == OP_EQ || n->op == OP_NE) {
		int equal;
		if (xn && yn) {
			equal = x == y;
		} else {
			ustr sa = value_text(c, &a);
			ustr sb = value_text(c, &b);
			if (!have(c, sa) || !have(c, sb)) {
				return 0;
			}
			equal = ustr_equal(sa, sb);
		}
		*out = num_value((n->op == OP_EQ) == equal ? 1 : 0);
		return 1;
	}
	/* ordering */
	if (xn != yn) {
		eval_error(c, "script.invalidCompareType", n->src);
		return 0;
	}
	if (!xn) {
		int cmp = ustr_compare(a.s, b.s);
		x = cmp;
		y = 0;
	}
	switch (n->op) {
	case OP_LT: *out = num_value(x < y); break;
	case OP_LE: *out = num_value(x <= y); break;
	case OP_GT: *out = num_value(x > y); break;
	default: *out = num_value(x >= y); break;
	}
	return 1;
}

static int eval(evalctx *c, node *n, value *out)
{
	value v;
	double d;

	if (c->failed) {
		return 0;
	}
	switch (n->kind) {
	case N_NUM:
		*out = num_value(n->num);
		return 1;
	case N_STR:
		*out = str_value(n->str);
		return 1;
	case N_VAR:
		return read_var(c, n, out);
	case N_UNARY:
		if (n->op == OP_NOT) {
			if (!eval(c, n->a, &v)) {
				return 0;
			}
			*out = num_value(value_truth(&v) ? 0 : 1);
			return 1;
		}
		if (!eval_number(c, n->a, &d)) {
			return 0;
		}
		*out = num_value(n->op == OP_MINUS ? -d : d);
		return 1;
	case N_BINARY:
		return eval_binary(c, n, out);
	case N_AND:
	case N_OR:
		if (!eval(c, n->a, &v)) {
			return 0;
		}
		if (value_truth(&v) == (n->kind == N_OR)) {
			*out = num_value(n->kind == N_OR ? 1 : 0);
			return 1;
		}
		if (!eval(c, n->b, &v)) {
			return 0;
		}
		*out = num_value(value_truth(&v) ? 1 : 0);
		return 1;
	case N_CHAIN:
		return member_call(c, n, NULL, out);
	case N_FCALL:
		return function_call(c, n, out);
	case N_STORE:
		return store_access(c, n, NULL, out);
	case N_SET_VAR:
		if (!eval(c, n->b, &v)) {
			return 0;
		}
		/* no table only if Java dropped the current one meanwhile; the value then has nowhere to go */
		if (symtab_set(c->ts->current_table, n->a->str, &v) < 0) {
			eval_error(c, "script", n->src);
			return 0;
		}
		*out = v;
		return 1;
	case N_SET_MEMBER:
		if (!eval(c, n->b, &v)) {
			return 0;
		}
		return member_call(c, n->a, &v, out);
	case N_SET_STORE:
		if (!eval(c, n->b, &v)) {
			return 0;
		}
		return store_access(c, n->a, &v, out);
	}
	eval_error(c, "script", n->src);
	return 0;
}

int exec_script(evalctx *c, node **stmts, int count, value *out)
{
	value last = empty_value();
	int i;

	for (i = 0; i < count; i++) {
		if (!eval(c, stmts[i], &last)) {
			return 0;
		}
	}
	*out = last;
	return 1;
}
