/*
 * engine.h - internal declarations of jni-moml, the MOML script engine behind
 * org.fenmevex.moml.framework.pub.core.MOMLScriptManager.
 *
 * The engine keeps every string as UTF-16 code units (jchar), exactly as Java
 * hands them over. Values are numbers (IEEE double) or strings. Temporary data
 * of one evaluation lives in an arena freed when the native call returns; local
 * symbol tables and parameter snapshots live in global registries (symtab.c).
 */
#ifndef MOML_ENGINE_H
#define MOML_ENGINE_H

#include <jni.h>
#include <stddef.h>

/* Only the JNIEXPORT natives leave the library. */
#if defined(__GNUC__)
#pragma GCC visibility push(hidden)
#endif

/* ---- UTF-16 text and values ------------------------------------------- */

/* A run of UTF-16 code units; not terminated. */
typedef struct {
	const jchar *p;
	int len;
} ustr;

typedef enum { V_NUM, V_STR } vkind;

/* A script value: a number or a string (s is valid only for V_STR). */
typedef struct {
	vkind kind;
	double num;
	ustr s;
} value;

/* ---- arena (arena.c) --------------------------------------------------- */

typedef struct arena_block arena_block;

/* All temporary memory of one evaluation; released at once by arena_free. */
typedef struct {
	arena_block *head;
} arena;

void arena_init(arena *a);
void arena_free(arena *a);
/* Returns NULL when memory is exhausted. */
void *arena_alloc(arena *a, size_t n);
/* Copies into the arena; each returns a string with p == NULL on failure. */
ustr arena_ascii(arena *a, const char *s);
ustr arena_concat(arena *a, ustr x, ustr y);
ustr arena_concat3(arena *a, ustr x, ustr y, ustr z);

ustr ustr_of(const jchar *p, int len);
int ustr_eq_ascii(ustr s, const char *ascii);
int ustr_equal(ustr a, ustr b);
/* Java String.compareTo order. */
int ustr_compare(ustr a, ustr b);

/* ---- numbers (numfmt.c) ------------------------------------------------ */

/* Room for the digits of any int, with sign and NUL. */
#define INT_TEXT_MAX 12

/* Writes d as integer digits when it is a whole value within the int range; 0 otherwise. */
int int_text(double d, char buf[INT_TEXT_MAX]);
/* Leading-number rule: skip blanks, read the longest numeric prefix. Returns 0 when there is none. */
int ustr_leading_number(ustr s, double *out);
/* Numeric string: the whole trimmed text is a signed number literal. */
int ustr_numeric(ustr s, double *out);
/* strtod in the C locale over NUL-terminated ASCII text. */
double c_strtod(const char *s);

/* Truth: "", "0", "false", 0 and NaN are false. */
int value_truth(const value *v);
/* Number or numeric string. */
int value_numeric(const value *v, double *out);

/* ---- local symbol tables, parameter frames (symtab.c) ------------------ */

/* The arguments of one function.x(...) call as the engine pushed them. */
typedef struct {
	jchar *path; /* function path after "function."; NULL for an empty frame */
	int path_len;
	int argc;
	value *args; /* strings owned by the frame */
} frame;

/* State of one thread. */
typedef struct {
	int current_table; /* 0 = none */
	int depth;         /* nesting of parserResult* calls */
	frame **frames;    /* parameter frame stack */
	int nframes;
	int cap;
} tstate;

/* The calling thread's state, created on first use; NULL when out of memory. */
tstate *tstate_get(void);

/* Registry of tables; each returns 0 on failure where an id is returned. */
int symtab_new(void);
int symtab_clone(int id);
int symtab_exists(int id);
void symtab_free(int id);
/* Looks name up in table id; a found string is copied into the arena. 1 = found, -1 = no memory. */
int symtab_get(int id, ustr name, arena *a, value *out);
/* Stores a copy of v under name: 1 = done, 0 = no such table, -1 = no memory. */
int symtab_set(int id, ustr name, const value *v);

frame *frame_new(ustr path, int argc, const value *args);
frame *frame_copy(const frame *f);
void frame_free(frame *f);
int frame_push(tstate *ts, frame *f);
/* Pops frames until depth frames remain, freeing them. */
void frame_pop_to(tstate *ts, int depth);
const frame *frame_top(const tstate *ts);

/* Snapshots of frames: the id of a copy, the copy itself, and its release. */
int snapshot_save(const frame *f);
frame *snapshot_copy(int id);
void snapshot_free(int id);

/* ---- Java side (jcache.c) --------------------------------------------- */

/* Classes and members the engine calls; filled once, then read-only. */
typedef struct {
	jclass c_string, c_double, c_integer, c_long, c_short, c_byte, c_float,
		c_boolean, c_character, c_number, c_object;
	jmethodID double_valueOf, double_toString, integer_valueOf, number_doubleValue,
		boolean_booleanValue, character_charValue, object_toString,
		character_isLetter;
	jclass c_ctxmgr;
	jmethodID ctxmgr_getInstance, ctxmgr_getMomlContext;
	jmethodID ctx_getObjectManager, ctx_getFuncManager, ctx_findView, ctx_callObject;
	jmethodID objmgr_findObject;
	jfieldID objmgr_userVariable, objmgr_saveVariable;
	jmethodID uvar_getValue, uvar_setValue, svar_getValue, svar_setValue;
	jmethodID func_execute, func_paramIndex;
	jclass c_scriptmgr;
	jmethodID sm_setErrorMessage;
	jmethodID cc_getFromFunction;
} jcache;

/* The cache, looked up on first use; NULL (no exception pending) when a member is missing. */
const jcache *jcache_get(JNIEnv *env);
/* Describes and clears a pending exception; returns 1 if there was one. */
int jexc_clear(JNIEnv *env);

/* ---- evaluation (parser.c, eval.c) ------------------------------------- */

typedef struct node node;

/* One evaluation: a parserResult* call. */
typedef struct {
	JNIEnv *env;
	const jcache *jc;
	jstring context_id;
	jobject cc;       /* CallContext of the caller */
	jobject moml_ctx; /* MOMLContext for context_id, or NULL */
	tstate *ts;
	arena *ar;
	ustr script;
	int failed;       /* an error was reported; the script is aborted */
	int parse_depth;
} evalctx;

/*
 * String form of a value: a whole number within the int range as integer
 * digits, any other number exactly as Java's Double.toString writes it.
 * p == NULL after a reported error.
 */
ustr value_text(evalctx *c, const value *v);
/* Reports error id once through MOMLScriptManager.setErrorMessage and aborts the script. */
void eval_error(evalctx *c, const char *id, ustr token);
/* Allocates from the arena, reporting "script" when memory is exhausted. */
void *eval_alloc(evalctx *c, size_t n);

/* Parses the script; NULL after a reported error. *count receives the statement count. */
node **parse_script(evalctx *c, int *count);
/* Runs the statements; the value of the last one (or "") goes to *out. 0 after an error. */
int exec_script(evalctx *c, node **stmts, int count, value *out);

#if defined(__GNUC__)
#pragma GCC visibility pop
#endif

#endif
