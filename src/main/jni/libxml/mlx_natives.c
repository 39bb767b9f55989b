/*
 * mlx_natives.c - the 17 JNI natives of libjni-moml-libxml: DataSourceNative (data-source
 * managers, their DATASOURCE items and the data sources of controls), XpathNative (XPath at the
 * current row or on an item's document) and XmlProcessingNative (groupByOrder). The Java
 * parameter names do not match what callers pass; the names used here are the real arguments.
 */
#include <stdlib.h>
#include <string.h>

#include <libxml/parser.h>
#include <libxml/parserInternals.h>
#include <libxml/xpathInternals.h>

#include "mlx.h"

#define DS(name) Java_org_fenmevex_moml_framework_pub_datasource_DataSourceNative_##name
#define XP(name) Java_org_fenmevex_moml_framework_pub_datasource_XpathNative_##name
#define XMLP(name) Java_org_fenmevex_moml_framework_pub_datasource_XmlProcessingNative_##name

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	(void) vm;
	(void) reserved;
	xmlInitParser();
	return JNI_VERSION_1_6;
}

static int is_empty(const char *s)
{
	return s == NULL || *s == '\0';
}

/* ---- Rows of a control data source (the dataSource selection rules). */

/* The element children of a document's root element. */
static int root_rows(mlx_doc *doc, xmlNodePtr **rows)
{
	xmlNodePtr root = xmlDocGetRootElement(mlx_doc_xml(doc)), child;
	int count = 0;

	*rows = NULL;
	if (root == NULL)
		return 0;
	for (child = root->children; child != NULL; child = child->next)
		if (child->type == XML_ELEMENT_NODE)
			count++;
	*rows = malloc((count + 1) * sizeof(xmlNodePtr));
	if (*rows == NULL)
		return 0;
	count = 0;
	for (child = root->children; child != NULL; child = child->next)
		if (child->type == XML_ELEMENT_NODE)
			(*rows)[count++] = child;
	return count;
}

/* The nodes of a node-set result in document order (namespace nodes, which belong to the result
 * rather than the document, are left out). */
static int result_rows(xmlXPathObjectPtr res, xmlNodePtr **rows)
{
	int i, count = 0, total = mlx_result_count(res);

	*rows = malloc((total + 1) * sizeof(xmlNodePtr));
	if (*rows == NULL || total == 0)
		return 0;
	xmlXPathNodeSetSort(res->nodesetval);
	for (i = 0; i < total; i++)
		if (res->nodesetval->nodeTab[i]->type != XML_NAMESPACE_DECL)
			(*rows)[count++] = res->nodesetval->nodeTab[i];
	return count;
}

/* A DATASOURCE item of the engine named by ref or by the part of ref after its last '.',
 * newest manager first. */
static int find_ref(const char *engineId, const char *ref, mlx_doc **doc)
{
	const char *dot = strrchr(ref, '.');

	return mlx_item_find(engineId, NULL, ref, doc)
			|| (dot != NULL && mlx_item_find(engineId, NULL, dot + 1, doc));
}

/* "ref:xpath": ref is a run of name characters (or '.') and the ':' does not start an axis "::". */
static const char *split_ref(const char *sel)
{
	const char *p;

	for (p = sel; *p != '\0' && *p != ':'; p++)
		if (!((*p >= 'a' && *p <= 'z') || (*p >= 'A' && *p <= 'Z') || (*p >= '0' && *p <= '9')
				|| *p == '_' || *p == '-' || *p == '.' || (unsigned char) *p >= 0x80))
			return NULL;
	if (*p != ':' || p == sel || p[1] == ':')
		return NULL;
	return p;
}

/* Builds data source sourceId of the engine from a selection (already trimmed). */
static void build_source(const char *engineId, const char *sourceId, char *sel, mlx_error *err)
{
	mlx_doc *doc = NULL, *inline_doc = NULL;
	xmlNodePtr *rows = NULL, node;
	xmlXPathObjectPtr res = NULL;
	const char *colon;
	int count = 0, pos, size;

	/* 1. Inline XML: one row per element child of its root. */
	if (sel[0] == '<')
		inline_doc = mlx_doc_new(mlx_parse(sel, NULL, err));
	mlx_lock();
	if (sel[0] == '<') {
		doc = inline_doc;
		count = root_rows(doc, &rows);
	} else if (find_ref(engineId, sel, &doc)) {
		/* 2. A DATASOURCE item: one row per element child of its root. */
		count = root_rows(doc, &rows);
	} else if ((colon = split_ref(sel)) != NULL) {
		/* 3. "ref:xpath": the node-set of xpath on the item's document. */
		*(char *) colon = '\0';
		if (!find_ref(engineId, sel, &doc)) {
			mlx_error_set(err, MLX_ERR_DATASOURCE, "unknown dataSource %s", sel);
		} else if (doc != NULL && !is_empty(colon + 1)) {
			res = mlx_eval((xmlNodePtr) mlx_doc_xml(doc), 1, 1, colon + 1, err);
			count = result_rows(res, &rows);
		}
	} else if (mlx_current_get(engineId, &node, &pos, &size, &doc)) {
		/* 4. An XPath at the current row. */
		res = mlx_eval(node, pos, size, sel, err);
		count = result_rows(res, &rows);
	}
	mlx_source_set(engineId, sourceId, doc, rows, count);
	mlx_doc_unref(inline_doc);
	mlx_unlock();
	xmlXPathFreeObject(res);
	free(rows);
}

/* ---- DataSourceNative */

JNIEXPORT void JNICALL DS(addDataSourceManager)(JNIEnv *env, jobject self,
		jstring jengine, jstring jmanager)
{
	char *engine = mlx_utf8(env, jengine), *manager = mlx_utf8(env, jmanager);

	(void) self;
	mlx_lock();
	mlx_manager_add(engine, manager);
	mlx_unlock();
	free(engine);
	free(manager);
}

JNIEXPORT void JNICALL DS(addDataSourceItem)(JNIEnv *env, jobject self, jstring jengine,
		jobject ctx, jstring jmanager, jstring jitem, jstring pageDir, jstring src, jstring path)
{
	char *engine = mlx_utf8(env, jengine), *manager = mlx_utf8(env, jmanager);
	char *item = mlx_utf8(env, jitem);

	/* The page directory, src and path are informational: Java reads the data itself. */
	(void) self, (void) ctx, (void) pageDir, (void) src, (void) path;
	mlx_lock();
	mlx_item_add(engine, manager, item);
	mlx_unlock();
	free(engine);
	free(manager);
	free(item);
}

/* Parses text outside the lock and installs it as the document of an item (of one manager, or of
 * every manager of the engine for a NULL manager). Errors are reported only for a known item. */
static void load_item(JNIEnv *env, jobject ctx, const char *engine, const char *manager,
		const char *item, const char *text)
{
	mlx_error err = { NULL, NULL };
	mlx_doc *doc;
	int found;

	if (item == NULL)
		return;
	doc = mlx_doc_new(mlx_parse(text, item, &err));
	mlx_lock();
	found = mlx_item_set(engine, manager, item, doc);
	mlx_doc_unref(doc);
	mlx_unlock();
	if (found)
		mlx_error_report(env, &err, ctx, engine);
	free(err.detail);
}

JNIEXPORT void JNICALL DS(loadDataSourceItem)(JNIEnv *env, jobject self, jstring jengine,
		jobject ctx, jstring jmanager, jstring jitem, jstring jtext)
{
	char *engine = mlx_utf8(env, jengine), *manager = mlx_utf8(env, jmanager);
	char *item = mlx_utf8(env, jitem), *text = mlx_utf8(env, jtext);

	(void) self;
	if (manager != NULL)
		load_item(env, ctx, engine, manager, item, text);
	free(engine);
	free(manager);
	free(item);
	free(text);
}

JNIEXPORT void JNICALL DS(setDataSourceItem)(JNIEnv *env, jobject self, jobject ctx,
		jstring jitem, jstring jtext)
{
	char *engine = mlx_context_id(env, ctx), *item = mlx_utf8(env, jitem);
	char *text = mlx_utf8(env, jtext);

	(void) self;
	if (engine != NULL)
		load_item(env, ctx, engine, NULL, item, text);
	free(engine);
	free(item);
	free(text);
}

JNIEXPORT void JNICALL DS(removeDataSourceManager)(JNIEnv *env, jobject self,
		jstring jengine, jstring jmanager)
{
	char *engine = mlx_utf8(env, jengine), *manager = mlx_utf8(env, jmanager);

	(void) self;
	mlx_lock();
	mlx_manager_remove(engine, manager);
	mlx_unlock();
	free(engine);
	free(manager);
}

JNIEXPORT void JNICALL DS(addDataSource)(JNIEnv *env, jclass cls, jstring jengine, jobject ctx,
		jstring jsource, jstring relPath, jstring jselection, jstring dataList, jstring jevaluated)
{
	char *engine = mlx_utf8(env, jengine), *source = mlx_utf8(env, jsource);
	char *sel = mlx_utf8(env, jevaluated != NULL ? jevaluated : jselection), *start, *end;
	mlx_error err = { NULL, NULL };

	(void) cls, (void) relPath, (void) dataList;
	if (engine != NULL && source != NULL) {
		start = sel != NULL ? sel : "";
		while (IS_BLANK_CH(*start))
			start++;
		for (end = start + strlen(start); end > start && IS_BLANK_CH(end[-1]); end--)
			;
		*end = '\0';
		build_source(engine, source, start, &err);
		mlx_error_report(env, &err, ctx, engine);
	}
	free(engine);
	free(source);
	free(sel);
}

JNIEXPORT jint JNICALL DS(dataSourceItemNodeSize)(JNIEnv *env, jclass cls,
		jstring jengine, jstring jsource)
{
	char *engine = mlx_utf8(env, jengine), *source = mlx_utf8(env, jsource);
	int count;

	(void) cls;
	mlx_lock();
	count = mlx_source_count(engine, source);
	mlx_unlock();
	free(engine);
	free(source);
	return count;
}

JNIEXPORT void JNICALL DS(removeDataSource)(JNIEnv *env, jclass cls,
		jstring jengine, jstring jsource)
{
	char *engine = mlx_utf8(env, jengine), *source = mlx_utf8(env, jsource);

	(void) cls;
	mlx_lock();
	mlx_source_remove(engine, source);
	mlx_unlock();
	free(engine);
	free(source);
}

/* ---- XpathNative */

JNIEXPORT void JNICALL XP(xpathSaveDataSource)(JNIEnv *env, jobject self,
		jstring jengine, jstring jsource, jint index)
{
	char *engine = mlx_utf8(env, jengine), *source = mlx_utf8(env, jsource);

	(void) self;
	mlx_lock();
	mlx_current_select(engine, source, index);
	mlx_unlock();
	free(engine);
	free(source);
}

enum { AS_STRING, AS_XML, AS_COUNT };

/* Evaluates an XPath at the current row: string(), XML text or node count. */
static char *at_current_row(const char *engine, const char *xpath, int kind, int *count,
		mlx_error *err)
{
	xmlNodePtr node;
	xmlXPathObjectPtr res = NULL;
	char *text = NULL;
	int pos, size;

	*count = 0;
	mlx_lock();
	if (!is_empty(xpath) && mlx_current_get(engine, &node, &pos, &size, NULL)) {
		res = mlx_eval(node, pos, size, xpath, err);
		if (res != NULL && kind == AS_COUNT)
			*count = mlx_result_count(res);
		else if (res != NULL)
			text = kind == AS_XML ? mlx_result_xml(res) : mlx_result_string(res);
	}
	mlx_unlock();
	xmlXPathFreeObject(res);
	return text;
}

/* Evaluates an XPath with the document node of an item as context. */
static char *on_item(const char *engine, const char *manager, const char *ref, const char *xpath,
		int kind, mlx_error *err)
{
	mlx_doc *doc = NULL;
	xmlXPathObjectPtr res = NULL;
	char *text = NULL;

	if (is_empty(xpath) || ref == NULL)
		return NULL;
	mlx_lock();
	if (!mlx_item_find(engine, manager, ref, &doc))
		mlx_error_set(err, MLX_ERR_DATASOURCE, "unknown dataSource %s", ref);
	else if (doc != NULL)
		res = mlx_eval((xmlNodePtr) mlx_doc_xml(doc), 1, 1, xpath, err);
	if (res != NULL)
		text = kind == AS_XML ? mlx_result_xml(res) : mlx_result_string(res);
	mlx_unlock();
	xmlXPathFreeObject(res);
	return text;
}

/* Returns text as a Java string ("" for NULL) and frees it. */
static jstring give(JNIEnv *env, char *text)
{
	jstring s = mlx_jstring(env, text);

	free(text);
	return s;
}

static jstring current_row_string(JNIEnv *env, jstring jengine, jstring jxpath, int kind)
{
	char *engine = mlx_utf8(env, jengine), *xpath = mlx_utf8(env, jxpath), *text;
	mlx_error err = { NULL, NULL };
	int count;

	text = at_current_row(engine, xpath, kind, &count, &err);
	mlx_error_report(env, &err, NULL, engine);
	free(engine);
	free(xpath);
	return give(env, text);
}

JNIEXPORT jstring JNICALL XP(xpathEvaluate)(JNIEnv *env, jobject self,
		jstring jengine, jstring jxpath)
{
	(void) self;
	return current_row_string(env, jengine, jxpath, AS_STRING);
}

JNIEXPORT jstring JNICALL XP(xpathNodeStr)(JNIEnv *env, jobject self,
		jstring jengine, jstring jxpath)
{
	(void) self;
	return current_row_string(env, jengine, jxpath, AS_XML);
}

JNIEXPORT jint JNICALL XP(xpathNodeCount)(JNIEnv *env, jobject self,
		jstring jengine, jstring jxpath)
{
	char *engine = mlx_utf8(env, jengine), *xpath = mlx_utf8(env, jxpath);
	mlx_error err = { NULL, NULL };
	int count;

	(void) self;
	free(at_current_row(engine, xpath, AS_COUNT, &count, &err));
	mlx_error_report(env, &err, NULL, engine);
	free(engine);
	free(xpath);
	return count;
}

JNIEXPORT jint JNICALL XP(xpathNodePosition)(JNIEnv *env, jobject self, jstring jengine)
{
	char *engine = mlx_utf8(env, jengine);
	xmlNodePtr node;
	int pos = 0, size;

	(void) self;
	mlx_lock();
	if (!mlx_current_get(engine, &node, &pos, &size, NULL))
		pos = 0;
	mlx_unlock();
	free(engine);
	return pos;
}

static jstring item_string(JNIEnv *env, jstring jengine, jstring jmanager, jstring jref,
		jstring jxpath, int kind)
{
	char *engine = mlx_utf8(env, jengine), *manager = mlx_utf8(env, jmanager);
	char *ref = mlx_utf8(env, jref), *xpath = mlx_utf8(env, jxpath), *text = NULL;
	mlx_error err = { NULL, NULL };

	if (manager != NULL)
		text = on_item(engine, manager, ref, xpath, kind, &err);
	mlx_error_report(env, &err, NULL, engine);
	free(engine);
	free(manager);
	free(ref);
	free(xpath);
	return give(env, text);
}

JNIEXPORT jstring JNICALL XP(xpathEvaluateEx)(JNIEnv *env, jobject self, jstring jengine,
		jstring jmanager, jstring jref, jstring jxpath)
{
	(void) self;
	return item_string(env, jengine, jmanager, jref, jxpath, AS_STRING);
}

JNIEXPORT jstring JNICALL XP(xpathNodeStrEx)(JNIEnv *env, jobject self, jstring jengine,
		jstring jmanager, jstring jref, jstring jxpath)
{
	(void) self;
	return item_string(env, jengine, jmanager, jref, jxpath, AS_XML);
}

JNIEXPORT jstring JNICALL XP(getValue)(JNIEnv *env, jobject self, jobject ctx,
		jstring jxml, jstring jxpath)
{
	char *xml = mlx_utf8(env, jxml), *xpath = mlx_utf8(env, jxpath), *text = NULL;
	mlx_error err = { NULL, NULL };
	xmlDocPtr doc = NULL;
	xmlXPathObjectPtr res = NULL;

	(void) self;
	if (!is_empty(xpath))
		doc = mlx_parse(xml, NULL, &err);
	if (doc != NULL)
		res = mlx_eval((xmlNodePtr) doc, 1, 1, xpath, &err);
	if (res != NULL)
		text = mlx_result_string(res);
	xmlXPathFreeObject(res);
	xmlFreeDoc(doc);
	mlx_error_report(env, &err, ctx, NULL);
	free(xml);
	free(xpath);
	return give(env, text);
}

/* ---- XmlProcessingNative */

JNIEXPORT jstring JNICALL XMLP(groupByOrder)(JNIEnv *env, jobject self, jobject ctx,
		jstring callerRelPath, jstring jxml, jstring jnodeName, jint order, jstring jattrName,
		jstring jevaluated)
{
	char *src = mlx_utf8(env, jevaluated != NULL ? jevaluated : jxml);
	char *nodeName = mlx_utf8(env, jnodeName), *attrName = mlx_utf8(env, jattrName);
	char *engine = NULL, *text = NULL;
	mlx_error err = { NULL, NULL };
	xmlDocPtr doc;
	mlx_doc *item = NULL;

	(void) self, (void) callerRelPath;
	if (src != NULL && src[0] == '<') {
		doc = mlx_parse(src, NULL, &err);
		if (doc != NULL)
			text = mlx_group_by_order((xmlNodePtr) doc, nodeName, order, attrName);
		xmlFreeDoc(doc);
	} else {
		engine = mlx_context_id(env, ctx);
		mlx_lock();
		if (src == NULL || engine == NULL || !find_ref(engine, src, &item))
			mlx_error_set(&err, MLX_ERR_DATASOURCE, "unknown dataSource %s", src != NULL ? src : "");
		else
			text = mlx_group_by_order((xmlNodePtr) mlx_doc_xml(item), nodeName, order, attrName);
		mlx_unlock();
	}
	mlx_error_report(env, &err, ctx, engine);
	free(src);
	free(nodeName);
	free(attrName);
	free(engine);
	return give(env, text);
}
