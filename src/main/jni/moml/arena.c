/*
 * arena.c - jni-moml: the per-evaluation memory arena and UTF-16 string helpers.
 *
 * Everything an evaluation creates (tokens, syntax tree, intermediate strings)
 * is taken from one arena and released together when the native call returns,
 * so the evaluator needs no per-value bookkeeping.
 */
#include <stdlib.h>
#include <string.h>

#include "engine.h"

#define BLOCK_SIZE 4096

struct arena_block {
	arena_block *next;
	size_t used;
	size_t size;
	/* data follows, aligned for any type */
	union {
		double d;
		void *p;
		long long l;
	} data[];
};

void arena_init(arena *a)
{
	a->head = NULL;
}

void arena_free(arena *a)
{
	arena_block *b = a->head;
	while (b != NULL) {
		arena_block *next = b->next;
		free(b);
		b = next;
	}
	a->head = NULL;
}

void *arena_alloc(arena *a, size_t n)
{
	const size_t align = sizeof(a->head->data[0]);
	arena_block *b = a->head;
	void *p;

	n = (n + align - 1) / align * align;
	if (n == 0) {
		n = align;
	}
	if (b == NULL || b->size - b->used < n) {
		size_t size = n > BLOCK_SIZE ? n : BLOCK_SIZE;
		b = malloc(sizeof(arena_block) + size);
		if (b == NULL) {
			return NULL;
		}
		b->used = 0;
		b->size = size;
		b->next = a->head;
		a->head = b;
	}
	p = (char *) b->data + b->used;
	b->used += n;
	return p;
}

ustr ustr_of(const jchar *p, int len)
{
	ustr s;
	s.p = p;
	s.len = len;
	return s;
}

static ustr copy_parts(arena *a, const ustr *parts, int n)
{
	size_t len = 0;
	jchar *p;
	int i;

	for (i = 0; i < n; i++) {
		len += (size_t) parts[i].len;
	}
	if (len > 0x3fffffff) {
		return ustr_of(NULL, 0);
	}
	p = arena_alloc(a, (len ? len : 1) * sizeof(jchar));
	if (p == NULL) {
		return ustr_of(NULL, 0);
	}
	len = 0;
	for (i = 0; i < n; i++) {
		if (parts[i].len > 0) {
			memcpy(p + len, parts[i].p, (size_t) parts[i].len * sizeof(jchar));
			len += (size_t) parts[i].len;
		}
	}
	return ustr_of(p, (int) len);
}

ustr arena_concat(arena *a, ustr x, ustr y)
{
	ustr parts[2];
	parts[0] = x;
	parts[1] = y;
	return copy_parts(a, parts, 2);
}

ustr arena_concat3(arena *a, ustr x, ustr y, ustr z)
{
	ustr parts[3];
	parts[0] = x;
	parts[1] = y;
	parts[2] = z;
	return copy_parts(a, parts, 3);
}

ustr arena_ascii(arena *a, const char *s)
{
	size_t len = strlen(s);
	jchar *p = arena_alloc(a, (len ? len : 1) * sizeof(jchar));
	size_t i;

	if (p == NULL) {
		return ustr_of(NULL, 0);
	}
	for (i = 0; i < len; i++) {
		p[i] = (jchar) (unsigned char) s[i];
	}
	return ustr_of(p, (int) len);
}

int ustr_eq_ascii(ustr s, const char *ascii)
{
	int i;
	for (i = 0; i < s.len; i++) {
		if (ascii[i] == '\0' || s.p[i] != (jchar) (unsigned char) ascii[i]) {
			return 0;
		}
	}
	return ascii[i] == '\0';
}

int ustr_equal(ustr a, ustr b)
{
	return a.len == b.len && (a.len == 0 || memcmp(a.p, b.p, (size_t) a.len * sizeof(jchar)) == 0);
}

int ustr_compare(ustr a, ustr b)
{
	int n = a.len < b.len ? a.len : b.len;
	int i;
	for (i = 0; i < n; i++) {
		if (a.p[i] != b.p[i]) {
			return (int) a.p[i] - (int) b.p[i];
		}
	}
	return a.len - b.len;
}
