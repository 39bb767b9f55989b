/*
 * mlx_xml.c - XML work of libjni-moml-libxml on libxml2: parsing data-source text safely,
 * XPath 1.0 evaluation at a context node, converting results to strings, node counts and XML
 * text, and xmlProcessing.groupByOrder. Nothing here touches the store or Java.
 */
#include <math.h>
#include <stdlib.h>
#include <string.h>

#include <libxml/hash.h>
#include <libxml/parser.h>
#include <libxml/parserInternals.h>
#include <libxml/xpathInternals.h>

#include "mlx.h"

/* A malloc'ed copy of a libxml2 string, which is freed; NULL gives "". */
static char *take_string(xmlChar *s)
{
	char *copy = strdup(s != NULL ? (const char *) s : "");

	xmlFree(s);
	return copy;
}

static int is_blank(const xmlChar *s)
{
	for (; *s != '\0'; s++)
		if (!IS_BLANK_CH(*s))
			return 0;
	return 1;
}

/* Drops the whitespace-only text nodes under an element (CDATA already reads as text). */
static void strip_blanks(xmlNodePtr node)
{
	xmlNodePtr child = node->children, next;

	while (child != NULL) {
		next = child->next;
		if (child->type == XML_TEXT_NODE && (child->content == NULL || is_blank(child->content))) {
			xmlUnlinkNode(child);
			xmlFreeNode(child);
		} else if (child->type == XML_ELEMENT_NODE) {
			strip_blanks(child);
		}
		child = next;
	}
}

/* The first error of a parse. */
typedef struct {
	char *message;
	int line;
} parse_failure;

/* Keeps the first parser error (userData is the parser, whose _private is a parse_failure). */
static void parse_error(void *data, xmlErrorPtr error)
{
	parse_failure *first = ((xmlParserCtxtPtr) data)->_private;
	size_t n;

	if (first->message != NULL || error == NULL || error->level < XML_ERR_ERROR)
		return;
	first->message = strdup(error->message != NULL ? error->message : "malformed XML");
	first->line = error->line;
	for (n = first->message != NULL ? strlen(first->message) : 0;
			n > 0 && (first->message[n - 1] == '\n' || first->message[n - 1] == ' '); n--)
		first->message[n - 1] = '\0';
}

xmlDocPtr mlx_parse(const char *text, const char *label, mlx_error *err)
{
	xmlParserCtxtPtr parser;
	xmlDocPtr doc = NULL;
	parse_failure first = { NULL, 0 };
	const char *sep = label != NULL ? ": " : "";

	if (label == NULL)
		label = "";
	if (text == NULL || *text == '\0') {
		mlx_error_set(err, MLX_ERR_DATASOURCE, "%s%sno data", label, sep);
		return NULL;
	}
	parser = xmlCreateMemoryParserCtxt(text, (int) strlen(text));
	if (parser == NULL)
		return NULL;
	/* The text is already decoded: it is read as UTF-8 whatever its declaration names. No
	 * network, no external DTD, no entity substitution; errors are kept instead of printed. */
	xmlCtxtUseOptions(parser, XML_PARSE_NONET | XML_PARSE_NOCDATA | XML_PARSE_IGNORE_ENC
			| XML_PARSE_NOERROR | XML_PARSE_NOWARNING);
	parser->sax->serror = parse_error;
	parser->_private = &first;
	xmlParseDocument(parser);
	doc = parser->myDoc;
	parser->myDoc = NULL;
	if (doc == NULL || !parser->wellFormed || xmlDocGetRootElement(doc) == NULL) {
		mlx_error_set(err, MLX_ERR_PARSE, "%s%sline %d: %s", label, sep, first.line,
				first.message != NULL ? first.message : "malformed XML");
		xmlFreeDoc(doc);
		doc = NULL;
	} else {
		strip_blanks(xmlDocGetRootElement(doc));
	}
	free(first.message);
	xmlFreeParserCtxt(parser);
	return doc;
}

/* Receives XPath errors so that libxml2 does not print them; data points to a flag. */
static void xpath_error(void *data, xmlErrorPtr error)
{
	(void) error;
	*(int *) data = 1;
}

xmlXPathObjectPtr mlx_eval(xmlNodePtr node, int pos, int size, const char *expr, mlx_error *err)
{
	xmlXPathContextPtr xpath;
	xmlXPathObjectPtr res;
	int failed = 0;

	xpath = xmlXPathNewContext(node->doc);
	if (xpath == NULL)
		return NULL;
	xpath->node = node;
	xpath->contextSize = size;
	xpath->proximityPosition = pos;
	xpath->error = xpath_error;
	xpath->userData = &failed;
	res = xmlXPathEvalExpression((const xmlChar *) expr, xpath);
	if (res == NULL || failed) {
		xmlXPathFreeObject(res);
		res = NULL;
		mlx_error_set(err, MLX_ERR_XPATH, "%s", expr);
	}
	xmlXPathFreeContext(xpath);
	return res;
}

char *mlx_result_string(xmlXPathObjectPtr res)
{
	return take_string(res != NULL ? xmlXPathCastToString(res) : NULL);
}

int mlx_result_count(xmlXPathObjectPtr res)
{
	if (res == NULL || res->type != XPATH_NODESET || res->nodesetval == NULL)
		return 0;
	return res->nodesetval->nodeNr;
}

/* The outer XML of an element: no declaration, no added indentation. */
static char *outer_xml(xmlNodePtr node)
{
	xmlBufferPtr buf = xmlBufferCreate();
	char *text;

	if (buf == NULL)
		return strdup("");
	xmlNodeDump(buf, node->doc, node, 0, 0);
	text = strdup((const char *) xmlBufferContent(buf));
	xmlBufferFree(buf);
	return text;
}

char *mlx_result_xml(xmlXPathObjectPtr res)
{
	xmlNodePtr node;

	if (res == NULL || res->type != XPATH_NODESET)
		return mlx_result_string(res);
	if (mlx_result_count(res) == 0)
		return strdup("");
	xmlXPathNodeSetSort(res->nodesetval);
	node = res->nodesetval->nodeTab[0];
	if (node->type == XML_ELEMENT_NODE)
		return outer_xml(node);
	return take_string(xmlXPathCastNodeToString(node));
}

/* ---- groupByOrder */

typedef struct {
	const xmlChar *key;   /* attribute value, owned by the group list */
	double number;        /* the key as an XPath number, NaN when it is not one */
	xmlNodePtr *members;
	int count, capacity;
} group;

typedef struct {
	group **items;
	int count, capacity;
	xmlHashTablePtr byKey;
	const xmlChar *nodeName, *attrName;
	int failed;
} grouping;

static int push(void **array, int *count, int *capacity, size_t size, const void *item)
{
	void *grown;

	if (*count == *capacity) {
		*capacity = *capacity > 0 ? *capacity * 2 : 8;
		grown = realloc(*array, *capacity * size);
		if (grown == NULL)
			return 0;
		*array = grown;
	}
	memcpy((char *) *array + *count * size, item, size);
	(*count)++;
	return 1;
}

static void add_member(grouping *gr, xmlNodePtr node)
{
	xmlChar *key = xmlGetProp(node, gr->attrName);
	group *g;

	if (key == NULL)
		key = xmlStrdup((const xmlChar *) "");
	if (key == NULL) {
		gr->failed = 1;
		return;
	}
	g = xmlHashLookup(gr->byKey, key);
	if (g == NULL) {
		g = calloc(1, sizeof(group));
		if (g == NULL || !push((void **) &gr->items, &gr->count, &gr->capacity, sizeof(group *), &g)) {
			free(g);
			xmlFree(key);
			gr->failed = 1;
			return;
		}
		g->key = key;
		g->number = xmlXPathStringEvalNumber(key);
		xmlHashAddEntry(gr->byKey, key, g);
	} else {
		xmlFree(key);
	}
	if (!push((void **) &g->members, &g->count, &g->capacity, sizeof(xmlNodePtr), &node))
		gr->failed = 1;
}

/* Every element named nodeName below node, in document order. */
static void collect(grouping *gr, xmlNodePtr node)
{
	xmlNodePtr child;

	for (child = node->children; child != NULL && !gr->failed; child = child->next) {
		if (child->type != XML_ELEMENT_NODE)
			continue;
		if (xmlStrEqual(child->name, gr->nodeName))
			add_member(gr, child);
		collect(gr, child);
	}
}

/* Numbers compare numerically, anything else as strings. */
static int compare_keys(const group *a, const group *b)
{
	if (!isnan(a->number) && !isnan(b->number))
		return a->number < b->number ? -1 : a->number > b->number;
	return xmlStrcmp(a->key, b->key);
}

/* A stable merge sort, so equal keys keep their order of first appearance. */
static void sort_groups(group **items, group **tmp, int count, int order)
{
	int half = count / 2, i = 0, j = half, k = 0, c;

	if (count < 2)
		return;
	sort_groups(items, tmp, half, order);
	sort_groups(items + half, tmp, count - half, order);
	while (i < half && j < count) {
		c = compare_keys(items[i], items[j]);
		tmp[k++] = (order > 0 ? c <= 0 : c >= 0) ? items[i++] : items[j++];
	}
	while (i < half)
		tmp[k++] = items[i++];
	while (j < count)
		tmp[k++] = items[j++];
	memcpy(items, tmp, count * sizeof(group *));
}

char *mlx_group_by_order(xmlNodePtr root, const char *nodeName, int order, const char *attrName)
{
	grouping gr;
	group **tmp;
	xmlDocPtr out;
	xmlNodePtr groups, node;
	char *text = NULL;
	int i, m;

	memset(&gr, 0, sizeof(gr));
	gr.nodeName = (const xmlChar *) (nodeName != NULL ? nodeName : "");
	gr.attrName = (const xmlChar *) (attrName != NULL ? attrName : "");
	gr.byKey = xmlHashCreate(16);
	out = xmlNewDoc((const xmlChar *) "1.0");
	groups = out == NULL ? NULL : xmlNewDocNode(out, NULL, (const xmlChar *) "GROUPS", NULL);
	if (gr.byKey != NULL && groups != NULL) {
		xmlDocSetRootElement(out, groups);
		if (root != NULL)
			collect(&gr, root);
		tmp = malloc((gr.count + 1) * sizeof(group *));
		if (order != 0 && tmp != NULL)
			sort_groups(gr.items, tmp, gr.count, order);
		free(tmp);
		for (i = 0; i < gr.count && !gr.failed; i++) {
			node = xmlNewChild(groups, NULL, (const xmlChar *) "GROUP", NULL);
			if (node == NULL || xmlNewProp(node, (const xmlChar *) "value", gr.items[i]->key) == NULL)
				gr.failed = 1;
			for (m = 0; m < gr.items[i]->count && !gr.failed; m++)
				if (xmlAddChild(node, xmlDocCopyNode(gr.items[i]->members[m], out, 1)) == NULL)
					gr.failed = 1;
		}
		if (!gr.failed)
			text = outer_xml(groups);
	}
	for (i = 0; i < gr.count; i++) {
		xmlFree((xmlChar *) gr.items[i]->key);
		free(gr.items[i]->members);
		free(gr.items[i]);
	}
	free(gr.items);
	xmlHashFree(gr.byKey, NULL);
	xmlFreeDoc(out);
	return text != NULL ? text : strdup("");
}
