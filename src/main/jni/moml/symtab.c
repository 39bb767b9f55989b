/*
 * symtab.c - jni-moml: local symbol tables, function-parameter frames and
 * their snapshots, and the per-thread engine state.
 *
 * Tables and snapshots sit in global registries keyed by positive ids, behind
 * one mutex; the lock is held only inside these functions, never across a call
 * into Java. Each thread has its own current table id, parameter frame stack
 * and nesting depth (a pthread key, freed when the thread ends).
 */
#define _POSIX_C_SOURCE 200809L

#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#include "engine.h"

/* ---- owned value copies ------------------------------------------------ */

static jchar *dup_chars(const jchar *p, int len)
{
	jchar *copy = malloc((size_t) (len ? len : 1) * sizeof(jchar));
	if (copy != NULL && len > 0) {
		memcpy(copy, p, (size_t) len * sizeof(jchar));
	}
	return copy;
}

/* Copies v into *dst with its own string memory; 0 when out of memory. */
static int value_own(value *dst, const value *v)
{
	*dst = *v;
	if (v->kind == V_STR) {
		jchar *p = dup_chars(v->s.p, v->s.len);
		if (p == NULL) {
			return 0;
		}
		dst->s = ustr_of(p, v->s.len);
	}
	return 1;
}

static void value_release(value *v)
{
	if (v->kind == V_STR) {
		free((void *) v->s.p);
		v->s = ustr_of(NULL, 0);
	}
}

/* ---- id registry ------------------------------------------------------- */

#define BUCKETS 64

typedef struct reg_item {
	int id;
	void *data;
	struct reg_item *next;
} reg_item;

typedef struct {
	reg_item *bucket[BUCKETS];
	int last_id;
} registry;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static registry tables;
static registry snapshots;

static reg_item **reg_find(registry *r, int id)
{
	reg_item **it = &r->bucket[(unsigned) id % BUCKETS];
	while (*it != NULL && (*it)->id != id) {
		it = &(*it)->next;
	}
	return it;
}

/* Adds data under a fresh positive id not in use; 0 when out of memory. Caller holds the lock. */
static int reg_add(registry *r, void *data)
{
	reg_item *item = malloc(sizeof *item);
	int id;

	if (item == NULL) {
		return 0;
	}
	do {
		r->last_id = r->last_id == 0x7fffffff ? 1 : r->last_id + 1;
		id = r->last_id;
	} while (*reg_find(r, id) != NULL);
	item->id = id;
	item->data = data;
	item->next = r->bucket[(unsigned) id % BUCKETS];
	r->bucket[(unsigned) id % BUCKETS] = item;
	return id;
}

static void *reg_get(registry *r, int id)
{
	reg_item *item;
	if (id <= 0) {
		return NULL;
	}
	item = *reg_find(r, id);
	return item != NULL ? item->data : NULL;
}

/* Unlinks id and returns its data (NULL if unknown). Caller holds the lock. */
static void *reg_remove(registry *r, int id)
{
	reg_item **it;
	reg_item *item;
	void *data;

	if (id <= 0) {
		return NULL;
	}
	it = reg_find(r, id);
	item = *it;
	if (item == NULL) {
		return NULL;
	}
	*it = item->next;
	data = item->data;
	free(item);
	return data;
}

/* ---- tables ------------------------------------------------------------ */

typedef struct {
	jchar *name;
	int name_len;
	value v;
} entry;

typedef struct {
	entry *entries;
	int count;
	int cap;
} table;

static void table_destroy(table *t)
{
	int i;
	if (t == NULL) {
		return;
	}
	for (i = 0; i < t->count; i++) {
		free(t->entries[i].name);
		value_release(&t->entries[i].v);
	}
	free(t->entries);
	free(t);
}

static entry *table_find(table *t, ustr name)
{
	int i;
	for (i = 0; i < t->count; i++) {
		if (ustr_equal(ustr_of(t->entries[i].name, t->entries[i].name_len), name)) {
			return &t->entries[i];
		}
	}
	return NULL;
}

/* Sets name in t; 0 when out of memory. */
static int table_put(table *t, ustr name, const value *v)
{
	entry *e = table_find(t, name);
	value copy;

	if (!value_own(&copy, v)) {
		return 0;
	}
	if (e != NULL) {
		value_release(&e->v);
		e->v = copy;
		return 1;
	}
	if (t->count == t->cap) {
		int cap = t->cap ? t->cap * 2 : 8;
		entry *grown = realloc(t->entries, (size_t) cap * sizeof(entry));
		if (grown == NULL) {
			value_release(&copy);
			return 0;
		}
		t->entries = grown;
		t->cap = cap;
	}
	e = &t->entries[t->count];
	e->name = dup_chars(name.p, name.len);
	if (e->name == NULL) {
		value_release(&copy);
		return 0;
	}
	e->name_len = name.len;
	e->v = copy;
	t->count++;
	return 1;
}

static table *table_duplicate(const table *src)
{
	table *t = calloc(1, sizeof *t);
	int i;
	if (t == NULL) {
		return NULL;
	}
	for (i = 0; src != NULL && i < src->count; i++) {
		if (!table_put(t, ustr_of(src->entries[i].name, src->entries[i].name_len), &src->entries[i].v)) {
			table_destroy(t);
			return NULL;
		}
	}
	return t;
}

static int add_table(table *t)
{
	int id;
	if (t == NULL) {
		return 0;
	}
	pthread_mutex_lock(&lock);
	id = reg_add(&tables, t);
	pthread_mutex_unlock(&lock);
	if (id == 0) {
		table_destroy(t);
	}
	return id;
}

int symtab_new(void)
{
	return add_table(calloc(1, sizeof(table)));
}

int symtab_clone(int id)
{
	table *t;
	pthread_mutex_lock(&lock);
	t = table_duplicate(reg_get(&tables, id));
	pthread_mutex_unlock(&lock);
	return add_table(t);
}

int symtab_exists(int id)
{
	int found;
	pthread_mutex_lock(&lock);
	found = reg_get(&tables, id) != NULL;
	pthread_mutex_unlock(&lock);
	return found;
}

void symtab_free(int id)
{
	table *t;
	pthread_mutex_lock(&lock);
	t = reg_remove(&tables, id);
	pthread_mutex_unlock(&lock);
	table_destroy(t);
}

int symtab_get(int id, ustr name, arena *a, value *out)
{
	int found = 0;
	table *t;
	pthread_mutex_lock(&lock);
	t = reg_get(&tables, id);
	if (t != NULL) {
		entry *e = table_find(t, name);
		if (e != NULL) {
			*out = e->v;
			found = 1;
			if (e->v.kind == V_STR) {
				jchar *p = arena_alloc(a, (size_t) (e->v.s.len ? e->v.s.len : 1) * sizeof(jchar));
				if (p == NULL) {
					found = -1;
				} else {
					memcpy(p, e->v.s.p, (size_t) e->v.s.len * sizeof(jchar));
					out->s = ustr_of(p, e->v.s.len);
				}
			}
		}
	}
	pthread_mutex_unlock(&lock);
	return found;
}

int symtab_set(int id, ustr name, const value *v)
{
	int done = 0;
	table *t;
	pthread_mutex_lock(&lock);
	t = reg_get(&tables, id);
	if (t != NULL) {
		done = table_put(t, name, v) ? 1 : -1;
	}
	pthread_mutex_unlock(&lock);
	return done;
}

/* ---- frames and snapshots ---------------------------------------------- */

frame *frame_new(ustr path, int argc, const value *args)
{
	frame *f = calloc(1, sizeof *f);
	int i;

	if (f == NULL) {
		return NULL;
	}
	if (path.p != NULL) {
		f->path = dup_chars(path.p, path.len);
		if (f->path == NULL) {
			free(f);
			return NULL;
		}
		f->path_len = path.len;
	}
	if (argc > 0) {
		f->args = calloc((size_t) argc, sizeof(value));
		if (f->args == NULL) {
			frame_free(f);
			return NULL;
		}
		for (i = 0; i < argc; i++) {
			if (!value_own(&f->args[i], &args[i])) {
				frame_free(f);
				return NULL;
			}
			f->argc = i + 1;
		}
	}
	return f;
}

frame *frame_copy(const frame *f)
{
	return frame_new(ustr_of(f->path, f->path_len), f->argc, f->args);
}

void frame_free(frame *f)
{
	int i;
	if (f == NULL) {
		return;
	}
	for (i = 0; i < f->argc; i++) {
		value_release(&f->args[i]);
	}
	free(f->args);
	free(f->path);
	free(f);
}

int frame_push(tstate *ts, frame *f)
{
	if (ts->nframes == ts->cap) {
		int cap = ts->cap ? ts->cap * 2 : 8;
		frame **grown = realloc(ts->frames, (size_t) cap * sizeof(frame *));
		if (grown == NULL) {
			return 0;
		}
		ts->frames = grown;
		ts->cap = cap;
	}
	ts->frames[ts->nframes++] = f;
	return 1;
}

void frame_pop_to(tstate *ts, int depth)
{
	while (ts->nframes > depth && ts->nframes > 0) {
		frame_free(ts->frames[--ts->nframes]);
	}
}

const frame *frame_top(const tstate *ts)
{
	return ts->nframes > 0 ? ts->frames[ts->nframes - 1] : NULL;
}

int snapshot_save(const frame *f)
{
	frame *copy = frame_copy(f);
	int id;
	if (copy == NULL) {
		return 0;
	}
	pthread_mutex_lock(&lock);
	id = reg_add(&snapshots, copy);
	pthread_mutex_unlock(&lock);
	if (id == 0) {
		frame_free(copy);
	}
	return id;
}

frame *snapshot_copy(int id)
{
	frame *copy = NULL;
	frame *f;
	pthread_mutex_lock(&lock);
	f = reg_get(&snapshots, id);
	if (f != NULL) {
		copy = frame_copy(f);
	}
	pthread_mutex_unlock(&lock);
	return copy;
}

void snapshot_free(int id)
{
	frame *f;
	pthread_mutex_lock(&lock);
	f = reg_remove(&snapshots, id);
	pthread_mutex_unlock(&lock);
	frame_free(f);
}

/* ---- per-thread state -------------------------------------------------- */

static pthread_key_t state_key;
static pthread_once_t state_once = PTHREAD_ONCE_INIT;
static int state_key_ok = 0;

static void state_destroy(void *p)
{
	tstate *ts = p;
	frame_pop_to(ts, 0);
	free(ts->frames);
	free(ts);
}

static void state_key_create(void)
{
	state_key_ok = pthread_key_create(&state_key, state_destroy) == 0;
}

tstate *tstate_get(void)
{
	tstate *ts;
	pthread_once(&state_once, state_key_create);
	if (!state_key_ok) {
		return NULL;
	}
	ts = pthread_getspecific(state_key);
	if (ts == NULL) {
		ts = calloc(1, sizeof *ts);
		if (ts != NULL && pthread_setspecific(state_key, ts) != 0) {
			free(ts);
			ts = NULL;
		}
	}
	return ts;
}
