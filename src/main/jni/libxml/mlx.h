/*
 * mlx.h - shared declarations of libjni-moml-libxml, the data-source and XPath library behind
 * DataSourceNative, XpathNative and XmlProcessingNative (org.fenmevex.moml.framework.pub.datasource).
 *
 * The library keeps, per engine (MOMLContext id), the documents of a page's DATASOURCE items
 * (grouped by data-source manager), the row lists of controls bound to them and the current row,
 * and evaluates XPath 1.0 over them with libxml2. One mutex guards the store; XML is parsed
 * outside it, and Java is called back (errors only) with it released.
 */
#ifndef MLX_H
#define MLX_H

#include <jni.h>
#include <libxml/tree.h>
#include <libxml/xpath.h>

/* Only the JNI entry points are exported. */
#pragma GCC visibility push(hidden)

/* ---- Errors, reported to MOMLContext.setError(id, null, detail) after the store is unlocked. */

typedef struct {
	const char *id;   /* error id (ErrorMessages), or NULL when there is no error */
	char *detail;     /* malloc'ed detail text */
} mlx_error;

#define MLX_ERR_DATASOURCE "datasource"
#define MLX_ERR_PARSE "xml.parse"
#define MLX_ERR_XPATH "xpath.notFound"

/* Records the first error of a call; later ones are dropped. */
void mlx_error_set(mlx_error *err, const char *id, const char *fmt, ...);
/* Reports the recorded error, if any, on ctx, or on the context named engineId when ctx is NULL,
 * then frees it. Never call it with the store locked. */
void mlx_error_report(JNIEnv *env, mlx_error *err, jobject ctx, const char *engineId);

/* ---- Strings between Java and UTF-8 (exact UTF-8, not JNI's modified UTF-8). */

/* A malloc'ed UTF-8 copy of s, or NULL when s is NULL (or memory runs out). */
char *mlx_utf8(JNIEnv *env, jstring s);
/* A Java string from UTF-8 text; NULL text gives "". */
jstring mlx_jstring(JNIEnv *env, const char *utf8);
/* The id of a MOMLContext (ctx.getId()), malloc'ed; NULL when ctx is NULL. */
char *mlx_context_id(JNIEnv *env, jobject ctx);

/* ---- XML and XPath (mlx_xml.c). */

/* Parses XML text as UTF-8, with no network, no DTD loading and no entity substitution, drops
 * whitespace-only text nodes and reads CDATA as text. Empty text or malformed XML gives NULL and
 * records an error whose detail starts with label. */
xmlDocPtr mlx_parse(const char *text, const char *label, mlx_error *err);

/* Evaluates expr with node as context node, at 1-based position pos of size. Returns NULL and
 * records xpath.notFound for an invalid expression. */
xmlXPathObjectPtr mlx_eval(xmlNodePtr node, int pos, int size, const char *expr, mlx_error *err);

/* XPath string() of a result; malloc'ed, never NULL. */
char *mlx_result_string(xmlXPathObjectPtr res);
/* Size of a node-set result, 0 for other types. */
int mlx_result_count(xmlXPathObjectPtr res);
/* The XML text of the first selected node (outer XML of an element, the string-value of any other
 * node), or string() of a non-node-set result; malloc'ed, never NULL. */
char *mlx_result_xml(xmlXPathObjectPtr res);

/* Groups the elements named nodeName under root by their attribute attrName (order > 0 ascending,
 * < 0 descending, 0 first appearance) and returns
 * <GROUPS><GROUP value="key">members</GROUP>...</GROUPS>, malloc'ed. */
char *mlx_group_by_order(xmlNodePtr root, const char *nodeName, int order, const char *attrName);

/* ---- The store (mlx_store.c). Every function here expects the store to be locked. */

typedef struct mlx_doc mlx_doc;

void mlx_lock(void);
void mlx_unlock(void);

/* Wraps a parsed document with one reference; NULL stays NULL. */
mlx_doc *mlx_doc_new(xmlDocPtr xml);
void mlx_doc_ref(mlx_doc *doc);
void mlx_doc_unref(mlx_doc *doc);
xmlDocPtr mlx_doc_xml(mlx_doc *doc);

void mlx_manager_add(const char *engineId, const char *managerId);
void mlx_manager_remove(const char *engineId, const char *managerId);
/* Registers item itemId of a manager with no document; 0 when the manager is unknown. */
int mlx_item_add(const char *engineId, const char *managerId, const char *itemId);
/* Installs doc (taking a new reference, NULL for none) as the document of the item; 0 when the
 * manager or item is unknown. A NULL managerId means every manager of the engine. */
int mlx_item_set(const char *engineId, const char *managerId, const char *itemId, mlx_doc *doc);
/* Finds an item: in the given manager, or, for a NULL managerId, in the engine's managers newest
 * first. Returns 1 when found and stores its document (possibly NULL, not referenced) in doc. */
int mlx_item_find(const char *engineId, const char *managerId, const char *itemId, mlx_doc **doc);

/* Replaces (or creates) data source sourceId with rows of doc (a new reference is taken). */
void mlx_source_set(const char *engineId, const char *sourceId, mlx_doc *doc,
		xmlNodePtr *rows, int count);
void mlx_source_remove(const char *engineId, const char *sourceId);
/* The row count of a data source, 0 when unknown. */
int mlx_source_count(const char *engineId, const char *sourceId);

/* Makes rows[index] of the data source the engine's current row, or clears it. */
void mlx_current_select(const char *engineId, const char *sourceId, int index);
/* The current row: its node, 1-based position and row count; 0 when there is none. */
int mlx_current_get(const char *engineId, xmlNodePtr *node, int *pos, int *size, mlx_doc **doc);

#pragma GCC visibility pop

#endif
