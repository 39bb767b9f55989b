/*
 * mlx_store.c - the store of libjni-moml-libxml, guarded by one mutex: per engine (MOMLContext
 * id) the data-source managers with their DATASOURCE items, the control data sources with their
 * rows, and the current row. Documents are reference-counted, so rows held by a control outlive
 * the removal of the manager that loaded them.
 */
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#include "mlx.h"

struct mlx_doc {
	xmlDocPtr xml;
	int refs;
};

typedef struct item {
	char *id;
	mlx_doc *doc;
	struct item *next;
} item;

typedef struct manager {
	char *id;
	item *items;
	struct manager *next;   /* managers are kept in creation order */
} manager;

typedef struct source {
	char *id;
	mlx_doc *doc;
	xmlNodePtr *rows;
	int count;
	struct source *next;
} source;

typedef struct engine {
	char *id;
	manager *managers;
	source *sources;
	source *current;        /* the data source of the current row, or NULL */
	int currentIndex;
	struct engine *next;
} engine;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static engine *engines;

void mlx_lock(void)
{
	pthread_mutex_lock(&lock);
}

void mlx_unlock(void)
{
	pthread_mutex_unlock(&lock);
}

mlx_doc *mlx_doc_new(xmlDocPtr xml)
{
	mlx_doc *doc;

	if (xml == NULL)
		return NULL;
	doc = malloc(sizeof(mlx_doc));
	if (doc == NULL) {
		xmlFreeDoc(xml);
		return NULL;
	}
	doc->xml = xml;
	doc->refs = 1;
	return doc;
}

void mlx_doc_ref(mlx_doc *doc)
{
	if (doc != NULL)
		doc->refs++;
}

void mlx_doc_unref(mlx_doc *doc)
{
	if (doc != NULL && --doc->refs == 0) {
		xmlFreeDoc(doc->xml);
		free(doc);
	}
}

xmlDocPtr mlx_doc_xml(mlx_doc *doc)
{
	return doc != NULL ? doc->xml : NULL;
}

static int same(const char *a, const char *b)
{
	return a != NULL && b != NULL && strcmp(a, b) == 0;
}

static engine *find_engine(const char *id, int create)
{
	engine *e;

	for (e = engines; e != NULL; e = e->next)
		if (same(e->id, id))
			return e;
	if (!create || id == NULL)
		return NULL;
	e = calloc(1, sizeof(engine));
	if (e == NULL || (e->id = strdup(id)) == NULL) {
		free(e);
		return NULL;
	}
	e->next = engines;
	engines = e;
	return e;
}

static manager *find_manager(engine *e, const char *id)
{
	manager *m;

	for (m = e != NULL ? e->managers : NULL; m != NULL; m = m->next)
		if (same(m->id, id))
			return m;
	return NULL;
}

static item *find_item(manager *m, const char *id)
{
	item *i;

	for (i = m != NULL ? m->items : NULL; i != NULL; i = i->next)
		if (same(i->id, id))
			return i;
	return NULL;
}

static void free_manager(manager *m)
{
	item *i, *next;

	for (i = m->items; i != NULL; i = next) {
		next = i->next;
		mlx_doc_unref(i->doc);
		free(i->id);
		free(i);
	}
	free(m->id);
	free(m);
}

void mlx_manager_remove(const char *engineId, const char *managerId)
{
	engine *e = find_engine(engineId, 0);
	manager **link, *m;

	for (link = e != NULL ? &e->managers : NULL; link != NULL && *link != NULL; link = &(*link)->next) {
		if (same((*link)->id, managerId)) {
			m = *link;
			*link = m->next;
			free_manager(m);
			return;
		}
	}
}

void mlx_manager_add(const char *engineId, const char *managerId)
{
	engine *e = find_engine(engineId, 1);
	manager **link, *m;

	if (e == NULL || managerId == NULL)
		return;
	mlx_manager_remove(engineId, managerId);
	m = calloc(1, sizeof(manager));
	if (m == NULL || (m->id = strdup(managerId)) == NULL) {
		free(m);
		return;
	}
	for (link = &e->managers; *link != NULL; link = &(*link)->next)
		;
	*link = m;
}

int mlx_item_add(const char *engineId, const char *managerId, const char *itemId)
{
	manager *m = find_manager(find_engine(engineId, 0), managerId);
	item *i, **link;

	if (m == NULL || itemId == NULL)
		return 0;
	i = find_item(m, itemId);
	if (i != NULL) {
		mlx_doc_unref(i->doc);
		i->doc = NULL;
		return 1;
	}
	i = calloc(1, sizeof(item));
	if (i == NULL || (i->id = strdup(itemId)) == NULL) {
		free(i);
		return 0;
	}
	for (link = &m->items; *link != NULL; link = &(*link)->next)
		;
	*link = i;
	return 1;
}

int mlx_item_set(const char *engineId, const char *managerId, const char *itemId, mlx_doc *doc)
{
	engine *e = find_engine(engineId, 0);
	manager *m;
	item *i;
	int found = 0;

	for (m = e != NULL ? e->managers : NULL; m != NULL; m = m->next) {
		if (managerId != NULL && !same(m->id, managerId))
			continue;
		i = find_item(m, itemId);
		if (i != NULL) {
			mlx_doc_ref(doc);
			mlx_doc_unref(i->doc);
			i->doc = doc;
			found = 1;
		}
	}
	return found;
}

int mlx_item_find(const char *engineId, const char *managerId, const char *itemId, mlx_doc **doc)
{
	engine *e = find_engine(engineId, 0);
	manager *m;
	item *i, *found = NULL;

	for (m = e != NULL ? e->managers : NULL; m != NULL; m = m->next) {
		if (managerId != NULL && !same(m->id, managerId))
			continue;
		i = find_item(m, itemId);
		if (i != NULL)
			found = i;   /* the last match is the newest manager's */
	}
	if (found == NULL)
		return 0;
	*doc = found->doc;
	return 1;
}

void mlx_source_remove(const char *engineId, const char *sourceId)
{
	engine *e = find_engine(engineId, 0);
	source **link, *s;

	for (link = e != NULL ? &e->sources : NULL; link != NULL && *link != NULL; link = &(*link)->next) {
		if (same((*link)->id, sourceId)) {
			s = *link;
			*link = s->next;
			if (e->current == s)
				e->current = NULL;
			mlx_doc_unref(s->doc);
			free(s->rows);
			free(s->id);
			free(s);
			return;
		}
	}
}

void mlx_source_set(const char *engineId, const char *sourceId, mlx_doc *doc,
		xmlNodePtr *rows, int count)
{
	engine *e = find_engine(engineId, 1);
	source *s;

	if (e == NULL || sourceId == NULL)
		return;
	s = calloc(1, sizeof(source));
	if (s == NULL || (s->id = strdup(sourceId)) == NULL) {
		free(s);
		mlx_source_remove(engineId, sourceId);
		return;
	}
	if (count > 0) {
		s->rows = malloc(count * sizeof(xmlNodePtr));
		if (s->rows != NULL) {
			memcpy(s->rows, rows, count * sizeof(xmlNodePtr));
			s->count = count;
		}
	}
	/* Referenced before the old source goes, which may hold the last reference to doc. */
	s->doc = doc;
	mlx_doc_ref(doc);
	mlx_source_remove(engineId, sourceId);
	s->next = e->sources;
	e->sources = s;
}

static source *find_source(engine *e, const char *id)
{
	source *s;

	for (s = e != NULL ? e->sources : NULL; s != NULL; s = s->next)
		if (same(s->id, id))
			return s;
	return NULL;
}

int mlx_source_count(const char *engineId, const char *sourceId)
{
	source *s = find_source(find_engine(engineId, 0), sourceId);

	return s != NULL ? s->count : 0;
}

void mlx_current_select(const char *engineId, const char *sourceId, int index)
{
	engine *e = find_engine(engineId, 0);
	source *s = find_source(e, sourceId);

	if (e == NULL)
		return;
	if (s != NULL && index >= 0 && index < s->count) {
		e->current = s;
		e->currentIndex = index;
	} else {
		e->current = NULL;
	}
}

int mlx_current_get(const char *engineId, xmlNodePtr *node, int *pos, int *size, mlx_doc **doc)
{
	engine *e = find_engine(engineId, 0);

	if (e == NULL || e->current == NULL)
		return 0;
	*node = e->current->rows[e->currentIndex];
	*pos = e->currentIndex + 1;
	*size = e->current->count;
	if (doc != NULL)
		*doc = e->current->doc;
	return 1;
}
