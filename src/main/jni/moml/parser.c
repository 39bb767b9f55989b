/*
 * parser.c - jni-moml: lexer and recursive-descent parser of MOML script.
 *
 * script = [ "{" stmts "}" | stmts ];  stmts = [stmt] { ";" [stmt] };
 * stmt = ident "=" expr | chain "=" expr | expr; expressions with || && == !=
 * < <= > >= + - * / % and unary - + !; primaries are numbers, single-quoted
 * strings, ( expr ), function.path(args), object chains p.m / p.m(args) with
 * subscripts, and identifiers. The whole script is parsed before anything
 * runs, so a syntax error aborts it without side effects.
 */
#include <string.h>

#include "ast.h"

/* Nesting of parentheses and unary operators, and height of the tree. */
#define MAX_PARSE_DEPTH 100
#define MAX_TREE_DEPTH 256

typedef enum { T_EOF, T_NUM, T_STR, T_IDENT, T_OP } ttype;

typedef struct {
	ttype type;
	opcode op;
	int pos;
	int len;
	double num;
	ustr text; /* identifier, or decoded string literal */
} token;

typedef struct {
	evalctx *c;
	ustr src;
	int pos;       /* next character to lex */
	token tok;     /* current token */
	int prev_end;  /* end of the previous token */
} parser;

/* A growing array of node pointers in the arena. */
typedef struct {
	node **items;
	int n;
	int cap;
} nlist;

static const jchar empty_chars[1] = { 0 };

static ustr tok_text(parser *ps)
{
	if (ps->tok.type == T_EOF) {
		return ustr_of(NULL, 0);
	}
	return ustr_of(ps->src.p + ps->tok.pos, ps->tok.len);
}

static void *syntax_error(parser *ps, const char *id)
{
	eval_error(ps->c, id, tok_text(ps));
	return NULL;
}

static int nlist_add(parser *ps, nlist *l, node *n)
{
	if (l->n == l->cap) {
		int cap = l->cap ? l->cap * 2 : 4;
		node **grown = eval_alloc(ps->c, (size_t) cap * sizeof(node *));
		if (grown == NULL) {
			return 0;
		}
		if (l->n > 0) {
			memcpy(grown, l->items, (size_t) l->n * sizeof(node *));
		}
		l->items = grown;
		l->cap = cap;
	}
	l->items[l->n++] = n;
	return 1;
}

/* ---- lexer ------------------------------------------------------------- */

static int is_ascii_letter(jchar ch)
{
	return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || ch == '_';
}

static int is_digit(jchar ch)
{
	return ch >= '0' && ch <= '9';
}

static int is_space(jchar ch)
{
	return ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n';
}

/*
 * Width (1 or 2 code units) of the identifier character at i, or 0. A letter
 * is any Unicode letter, as Java's Character.isLetter says; digits may follow
 * the first character.
 */
static int ident_char(parser *ps, int i, int first)
{
	const jchar *p = ps->src.p;
	JNIEnv *env = ps->c->env;
	const jcache *jc = ps->c->jc;
	jint cp;
	int width = 1;
	jboolean letter;

	if (is_ascii_letter(p[i]) || (!first && is_digit(p[i]))) {
		return 1;
	}
	if (p[i] < 0x80) {
		return 0;
	}
	cp = p[i];
	if (p[i] >= 0xd800 && p[i] <= 0xdbff && i + 1 < ps->src.len && p[i + 1] >= 0xdc00 && p[i + 1] <= 0xdfff) {
		cp = 0x10000 + ((p[i] - 0xd800) << 10) + (p[i + 1] - 0xdc00);
		width = 2;
	}
	letter = (*env)->CallStaticBooleanMethod(env, jc->c_character, jc->character_isLetter, cp);
	if (jexc_clear(env)) {
		return 0;
	}
	return letter ? width : 0;
}

static int hex_value(jchar ch)
{
	if (ch >= '0' && ch <= '9') {
		return ch - '0';
	}
	if (ch >= 'a' && ch <= 'f') {
		return ch - 'a' + 10;
	}
	if (ch >= 'A' && ch <= 'F') {
		return ch - 'A' + 10;
	}
	return -1;
}

/* Sets the current token to an error-sized slice and reports script.syntax. */
static int lex_error(parser *ps, int pos, int len)
{
	ps->tok.type = T_OP;
	ps->tok.op = OP_NONE;
	ps->tok.pos = pos;
	ps->tok.len = len;
	syntax_error(ps, "script.syntax");
	return 0;
}

static int lex_string(parser *ps)
{
	const jchar *p = ps->src.p;
	int start = ps->pos;
	int i = start + 1;
	int n = 0;
	jchar *out;

	/* the literal's length bounds the decoded text */
	while (i < ps->src.len && p[i] != '\'') {
		i += p[i] == '\\' ? 2 : 1;
	}
	out = eval_alloc(ps->c, (size_t) (i - start) * sizeof(jchar));
	if (out == NULL) {
		return 0;
	}
	i = start + 1;
	for (;;) {
		jchar ch;
		if (i >= ps->src.len) {
			return lex_error(ps, start, i - start);
		}
		ch = p[i++];
		if (ch == '\'') {
			break;
		}
		if (ch == '\\') {
			if (i >= ps->src.len) {
				return lex_error(ps, start, i - start);
			}
			ch = p[i++];
			if (ch == 'n') {
				ch = '\n';
			} else if (ch == 'r') {
				ch = '\r';
			} else if (ch == 't') {
				ch = '\t';
			} else if (ch == 'u') {
				int k;
				int code = 0;
				for (k = 0; k < 4; k++) {
					int h = i + k < ps->src.len ? hex_value(p[i + k]) : -1;
					if (h < 0) {
						return lex_error(ps, i - 2, i + k - (i - 2));
					}
					code = code * 16 + h;
				}
				i += 4;
				ch = (jchar) code;
			}
		}
		out[n++] = ch;
	}
	ps->tok.type = T_STR;
	ps->tok.text = ustr_of(n ? out : empty_chars, n);
	ps->tok.pos = start;
	ps->tok.len = i - start;
	ps->pos = i;
	return 1;
}

static int lex_number(parser *ps)
{
	const jchar *p = ps->src.p;
	int len = ps->src.len;
	int start = ps->pos;
	int i = start;
	char *text;
	int k;

	while (i < len && is_digit(p[i])) {
		i++;
	}
	if (i < len && p[i] == '.') {
		i++;
		if (i >= len || !is_digit(p[i])) {
			return lex_error(ps, start, i - start);
		}
		while (i < len && is_digit(p[i])) {
			i++;
		}
	}
	if (i < len && (p[i] == 'e' || p[i] == 'E')) {
		i++;
		if (i < len && (p[i] == '+' || p[i] == '-')) {
			i++;
		}
		if (i >= len || !is_digit(p[i])) {
			return lex_error(ps, start, i - start);
		}
		while (i < len && is_digit(p[i])) {
			i++;
		}
	}
	text = eval_alloc(ps->c, (size_t) (i - start) + 1);
	if (text == NULL) {
		return 0;
	}
	for (k = start; k < i; k++) {
		text[k - start] = (char) p[k];
	}
	text[i - start] = '\0';
	ps->tok.type = T_NUM;
	ps->tok.num = c_strtod(text);
	ps->tok.pos = start;
	ps->tok.len = i - start;
	ps->pos = i;
	return 1;
}

static void set_op(parser *ps, opcode op, int len)
{
	ps->tok.type = T_OP;
	ps->tok.op = op;
	ps->tok.pos = ps->pos;
	ps->tok.len = len;
	ps->pos += len;
}

/* Reads the next token into ps->tok; 0 after a reported error. */
static int advance(parser *ps)
{
	const jchar *p = ps->src.p;
	int len = ps->src.len;
	ttype prev_type = ps->tok.type;
	opcode prev_op = ps->tok.op;
	jchar ch;
	jchar next;
	int width;

	ps->prev_end = ps->tok.pos + ps->tok.len;
	while (ps->pos < len && is_space(p[ps->pos])) {
		ps->pos++;
	}
	if (ps->pos >= len) {
		ps->tok.type = T_EOF;
		ps->tok.op = OP_NONE;
		ps->tok.pos = len;
		ps->tok.len = 0;
		return 1;
	}
	ch = p[ps->pos];
	next = ps->pos + 1 < len ? p[ps->pos + 1] : 0;

	if (is_digit(ch)) {
		return lex_number(ps);
	}
	if (ch == '.') {
		/* ".5" is a number, except right after a name, "]" or ")" where "." is a member dot */
		int after_operand = prev_type == T_IDENT || prev_type == T_NUM || prev_type == T_STR
			|| (prev_type == T_OP && (prev_op == OP_RBRACK || prev_op == OP_RPAREN));
		if (is_digit(next) && !after_operand) {
			return lex_number(ps);
		}
		set_op(ps, OP_DOT, 1);
		return 1;
	}
	if (ch == '\'') {
		return lex_string(ps);
	}
	width = ident_char(ps, ps->pos, 1);
	if (width > 0) {
		int start = ps->pos;
		int i = start + width;
		while (i < len && (width = ident_char(ps, i, 0)) > 0) {
			i += width;
		}
		ps->tok.type = T_IDENT;
		ps->tok.op = OP_NONE;
		ps->tok.pos = start;
		ps->tok.len = i - start;
		ps->tok.text = ustr_of(p + start, i - start);
		ps->pos = i;
		return 1;
	}
	switch (ch) {
	case '+': set_op(ps, OP_PLUS, 1); return 1;
	case '-': set_op(ps, OP_MINUS, 1); return 1;
	case '*': set_op(ps, OP_STAR, 1); return 1;
	case '/': set_op(ps, OP_SLASH, 1); return 1;
	case '%': set_op(ps, OP_PERCENT, 1); return 1;
	case '(': set_op(ps, OP_LPAREN, 1); return 1;
	case ')': set_op(ps, OP_RPAREN, 1); return 1;
	case '[': set_op(ps, OP_LBRACK, 1); return 1;
	case ']': set_op(ps, OP_RBRACK, 1); return 1;
	case ',': set_op(ps, OP_COMMA, 1); return 1;
	case ';': set_op(ps, OP_SEMI, 1); return 1;
	case '{': set_op(ps, OP_LBRACE, 1); return 1;
	case '}': set_op(ps, OP_RBRACE, 1); return 1;
	case '!': set_op(ps, next == '=' ? OP_NE : OP_NOT, next == '=' ? 2 : 1); return 1;
	case '=': set_op(ps, next == '=' ? OP_EQ : OP_ASSIGN, next == '=' ? 2 : 1); return 1;
	case '<': set_op(ps, next == '=' ? OP_LE : OP_LT, next == '=' ? 2 : 1); return 1;
	case '>': set_op(ps, next == '=' ? OP_GE : OP_GT, next == '=' ? 2 : 1); return 1;
	case '&':
		if (next == '&') {
			set_op(ps, OP_AND, 2);
			return 1;
		}
		break;
	case '|':
		if (next == '|') {
			set_op(ps, OP_OR, 2);
			return 1;
		}
		break;
	default:
		break;
	}
	return lex_error(ps, ps->pos, 1);
}

static int is_op(parser *ps, opcode op)
{
	return ps->tok.type == T_OP && ps->tok.op == op;
}

/* ---- nodes ------------------------------------------------------------- */

static node *new_node(parser *ps, nkind kind, int start)
{
	node *n = eval_alloc(ps->c, sizeof(node));
	if (n != NULL) {
		memset(n, 0, sizeof *n);
		n->kind = kind;
		n->src = ustr_of(ps->src.p + start, 0);
		n->depth = 1;
	}
	return n;
}

/* Closes n's source span at the end of the previous token and checks the tree height. */
static node *finish(parser *ps, node *n, int start)
{
	if (n == NULL) {
		return NULL;
	}
	n->src = ustr_of(ps->src.p + start, ps->prev_end - start);
	if (n->depth > MAX_TREE_DEPTH) {
		eval_error(ps->c, "script", n->src);
		return NULL;
	}
	return n;
}

static void grow_depth(node *parent, const node *child)
{
	if (child != NULL && child->depth + 1 > parent->depth) {
		parent->depth = child->depth + 1;
	}
}

static node *parse_expr(parser *ps);

/* "[" expr "]" repeated; the subscripts go to *out. */
static int parse_subs(parser *ps, nlist *out, node *owner)
{
	while (is_op(ps, OP_LBRACK)) {
		node *e;
		if (!advance(ps)) {
			return 0;
		}
		e = parse_expr(ps);
		if (e == NULL) {
			return 0;
		}
		if (!is_op(ps, OP_RBRACK)) {
			syntax_error(ps, "script.syntax");
			return 0;
		}
		if (!nlist_add(ps, out, e) || !advance(ps)) {
			return 0;
		}
		grow_depth(owner, e);
	}
	return 1;
}

/* "(" [ expr { "," expr } ] ")" at the current "(". */
static int parse_args(parser *ps, node *owner)
{
	nlist args = { NULL, 0, 0 };

	if (!advance(ps)) {
		return 0;
	}
	if (!is_op(ps, OP_RPAREN)) {
		for (;;) {
			node *e = parse_expr(ps);
			if (e == NULL || !nlist_add(ps, &args, e)) {
				return 0;
			}
			grow_depth(owner, e);
			if (!is_op(ps, OP_COMMA)) {
				break;
			}
			if (!advance(ps)) {
				return 0;
			}
		}
		if (!is_op(ps, OP_RPAREN)) {
			syntax_error(ps, "script.syntax.missingRightParenthesis");
			return 0;
		}
	}
	owner->args = args.items;
	owner->nargs = args.n;
	owner->has_call = 1;
	return advance(ps);
}

/* A subscript where none may stand (variable, literal, function result). */
static node *no_subscript(parser *ps, node *n)
{
	if (n != NULL && is_op(ps, OP_LBRACK)) {
		return syntax_error(ps, "script.invalidArray");
	}
	return n;
}

static ustr join_names(parser *ps, ustr a, ustr b)
{
	static const jchar dot[1] = { '.' };
	if (a.len == 0) {
		return b;
	}
	return arena_concat3(ps->c->ar, a, ustr_of(dot, 1), b);
}

/* function "." ident { "." ident } [ "(" args ")" ], after "function". */
static node *parse_fcall(parser *ps, int start)
{
	node *n = new_node(ps, N_FCALL, start);
	ustr path = ustr_of(empty_chars, 0);

	if (n == NULL) {
		return NULL;
	}
	while (is_op(ps, OP_DOT)) {
		if (!advance(ps)) {
			return NULL;
		}
		if (ps->tok.type != T_IDENT) {
			return syntax_error(ps, "script.syntax");
		}
		path = join_names(ps, path, ps->tok.text);
		if (path.p == NULL) {
			eval_error(ps->c, "script", tok_text(ps));
			return NULL;
		}
		if (!advance(ps)) {
			return NULL;
		}
	}
	n->str = path;
	if (is_op(ps, OP_LPAREN) && !parse_args(ps, n)) {
		return NULL;
	}
	return no_subscript(ps, finish(ps, n, start));
}

/* An identifier, a store access, or an object chain, at the current identifier. */
static node *parse_name(parser *ps)
{
	int start = ps->tok.pos;
	ustr first = ps->tok.text;
	seg *segs = NULL;
	int nsegs = 0;
	int cap = 0;
	int any_subs = 0;
	node *n;

	if (!advance(ps)) {
		return NULL;
	}
	if (ustr_eq_ascii(first, "function") && is_op(ps, OP_DOT)) {
		return parse_fcall(ps, start);
	}
	n = new_node(ps, N_CHAIN, start);
	if (n == NULL) {
		return NULL;
	}
	for (;;) {
		nlist subs = { NULL, 0, 0 };
		if (nsegs == cap) {
			int grown_cap = cap ? cap * 2 : 4;
			seg *grown = eval_alloc(ps->c, (size_t) grown_cap * sizeof(seg));
			if (grown == NULL) {
				return NULL;
			}
			if (nsegs > 0) {
				memcpy(grown, segs, (size_t) nsegs * sizeof(seg));
			}
			segs = grown;
			cap = grown_cap;
		}
		segs[nsegs].name = nsegs == 0 ? first : ps->tok.text;
		if (nsegs > 0 && !advance(ps)) {
			return NULL;
		}
		if (!parse_subs(ps, &subs, n)) {
			return NULL;
		}
		segs[nsegs].subs = subs.items;
		segs[nsegs].nsubs = subs.n;
		any_subs |= subs.n > 0;
		nsegs++;
		if (!is_op(ps, OP_DOT)) {
			break;
		}
		if (!advance(ps)) {
			return NULL;
		}
		if (ps->tok.type != T_IDENT) {
			return syntax_error(ps, "script.syntax");
		}
	}

	if (nsegs == 1) {
		if (any_subs) {
			eval_error(ps->c, "script.invalidArray", first);
			return NULL;
		}
		n->kind = N_VAR;
		n->str = first;
		return finish(ps, n, start);
	}

	if (ustr_eq_ascii(first, "userVariable") || ustr_eq_ascii(first, "saveVariable")) {
		ustr name = ustr_of(empty_chars, 0);
		int i;
		if (any_subs) {
			eval_error(ps->c, "script.invalidArray", first);
			return NULL;
		}
		if (is_op(ps, OP_LPAREN)) {
			return syntax_error(ps, "script.syntax");
		}
		for (i = 1; i < nsegs; i++) {
			name = join_names(ps, name, segs[i].name);
			if (name.p == NULL) {
				eval_error(ps->c, "script", first);
				return NULL;
			}
		}
		n->kind = N_STORE;
		n->store = ustr_eq_ascii(first, "saveVariable");
		n->str = name;
		return finish(ps, n, start);
	}

	/* the last segment is the member; its subscripts are result subscripts */
	n->segs = segs;
	n->nsegs = nsegs - 1;
	n->member = segs[nsegs - 1].name;
	n->rsubs = segs[nsegs - 1].subs;
	n->nrsubs = segs[nsegs - 1].nsubs;
	if (is_op(ps, OP_LPAREN)) {
		nlist rsubs = { NULL, 0, 0 };
		if (n->nrsubs > 0) {
			return syntax_error(ps, "script.syntax");
		}
		if (!parse_args(ps, n) || !parse_subs(ps, &rsubs, n)) {
			return NULL;
		}
		n->rsubs = rsubs.items;
		n->nrsubs = rsubs.n;
	}
	if (n->nrsubs > 2) {
		eval_error(ps->c, "script.invalidArray", n->member);
		return NULL;
	}
	return finish(ps, n, start);
}

static node *parse_primary(parser *ps)
{
	int start = ps->tok.pos;
	node *n;

	switch (ps->tok.type) {
	case T_NUM:
	case T_STR:
		n = new_node(ps, ps->tok.type == T_NUM ? N_NUM : N_STR, start);
		if (n == NULL) {
			return NULL;
		}
		if (ps->tok.type == T_NUM) {
			n->num = ps->tok.num;
		} else {
			n->str = ps->tok.text;
		}
		if (!advance(ps)) {
			return NULL;
		}
		return no_subscript(ps, finish(ps, n, start));
	case T_IDENT:
		return parse_name(ps);
	case T_OP:
		if (ps->tok.op == OP_LPAREN) {
			if (!advance(ps)) {
				return NULL;
			}
			n = parse_expr(ps);
			if (n == NULL) {
				return NULL;
			}
			if (!is_op(ps, OP_RPAREN)) {
				return syntax_error(ps, "script.syntax.missingRightParenthesis");
			}
			if (!advance(ps)) {
				return NULL;
			}
			n->paren = 1;
			return no_subscript(ps, n);
		}
		return syntax_error(ps, "script.syntax");
	default:
		return syntax_error(ps, "script.syntax");
	}
}

static node *parse_unary(parser *ps)
{
	int start = ps->tok.pos;
	node *n;

	if (++ps->c->parse_depth > MAX_PARSE_DEPTH) {
		return syntax_error(ps, "script");
	}
	if (is_op(ps, OP_MINUS) || is_op(ps, OP_PLUS) || is_op(ps, OP_NOT)) {
		n = new_node(ps, N_UNARY, start);
		if (n == NULL) {
			return NULL;
		}
		n->op = ps->tok.op;
		if (!advance(ps) || (n->a = parse_unary(ps)) == NULL) {
			return NULL;
		}
		grow_depth(n, n->a);
		n = finish(ps, n, start);
	} else {
		n = parse_primary(ps);
	}
	ps->c->parse_depth--;
	return n;
}

/* One left-associative level: operand { op operand } for the operators in ops. */
static node *parse_level(parser *ps, node *(*operand)(parser *), const opcode *ops, nkind kind)
{
	int start = ps->tok.pos;
	node *left = operand(ps);

	while (left != NULL && ps->tok.type == T_OP) {
		const opcode *op = ops;
		node *n;
		while (*op != OP_NONE && *op != ps->tok.op) {
			op++;
		}
		if (*op == OP_NONE) {
			break;
		}
		n = new_node(ps, kind, start);
		if (n == NULL) {
			return NULL;
		}
		n->op = *op;
		n->a = left;
		if (!advance(ps) || (n->b = operand(ps)) == NULL) {
			return NULL;
		}
		grow_depth(n, n->a);
		grow_depth(n, n->b);
		left = finish(ps, n, start);
	}
	return left;
}

static node *parse_mul(parser *ps)
{
	static const opcode ops[] = { OP_STAR, OP_SLASH, OP_PERCENT, OP_NONE };
	return parse_level(ps, parse_unary, ops, N_BINARY);
}

static node *parse_add(parser *ps)
{
	static const opcode ops[] = { OP_PLUS, OP_MINUS, OP_NONE };
	return parse_level(ps, parse_mul, ops, N_BINARY);
}

static node *parse_rel(parser *ps)
{
	static const opcode ops[] = { OP_LT, OP_LE, OP_GT, OP_GE, OP_NONE };
	return parse_level(ps, parse_add, ops, N_BINARY);
}

static node *parse_eq(parser *ps)
{
	static const opcode ops[] = { OP_EQ, OP_NE, OP_NONE };
	return parse_level(ps, parse_rel, ops, N_BINARY);
}

static node *parse_and(parser *ps)
{
	static const opcode ops[] = { OP_AND, OP_NONE };
	return parse_level(ps, parse_eq, ops, N_AND);
}

static node *parse_expr(parser *ps)
{
	static const opcode ops[] = { OP_OR, OP_NONE };
	return parse_level(ps, parse_and, ops, N_OR);
}

static node *parse_stmt(parser *ps)
{
	int start = ps->tok.pos;
	node *target = parse_expr(ps);
	node *n;
	nkind kind;

	if (target == NULL || !is_op(ps, OP_ASSIGN)) {
		return target;
	}
	if (target->paren) {
		return syntax_error(ps, "script.syntax");
	} else if (target->kind == N_VAR) {
		kind = N_SET_VAR;
	} else if (target->kind == N_CHAIN && !target->has_call && target->nrsubs == 0) {
		kind = N_SET_MEMBER;
	} else if (target->kind == N_STORE) {
		kind = N_SET_STORE;
	} else {
		return syntax_error(ps, "script.syntax");
	}
	n = new_node(ps, kind, start);
	if (n == NULL || !advance(ps)) {
		return NULL;
	}
	n->a = target;
	n->b = parse_expr(ps);
	if (n->b == NULL) {
		return NULL;
	}
	grow_depth(n, n->a);
	grow_depth(n, n->b);
	return finish(ps, n, start);
}

node **parse_script(evalctx *c, int *count)
{
	parser ps;
	nlist stmts = { NULL, 0, 0 };
	int braced;

	memset(&ps, 0, sizeof ps);
	ps.c = c;
	ps.src = c->script;
	ps.tok.type = T_EOF;
	*count = 0;
	if (!advance(&ps)) {
		return NULL;
	}
	braced = is_op(&ps, OP_LBRACE);
	if (braced && !advance(&ps)) {
		return NULL;
	}
	for (;;) {
		node *s;
		if (is_op(&ps, OP_SEMI)) {
			if (!advance(&ps)) {
				return NULL;
			}
			continue;
		}
		if (ps.tok.type == T_EOF || (braced && is_op(&ps, OP_RBRACE))) {
			break;
		}
		s = parse_stmt(&ps);
		if (s == NULL || !nlist_add(&ps, &stmts, s)) {
			return NULL;
		}
		if (!is_op(&ps, OP_SEMI) && ps.tok.type != T_EOF && !(braced && is_op(&ps, OP_RBRACE))) {
			return syntax_error(&ps, "script.syntax");
		}
	}
	if (braced) {
		if (!is_op(&ps, OP_RBRACE)) {
			return syntax_error(&ps, "script.syntax.missingRightBrace");
		}
		if (!advance(&ps)) {
			return NULL;
		}
		if (ps.tok.type != T_EOF) {
			return syntax_error(&ps, "script.syntax");
		}
	}
	*count = stmts.n;
	if (stmts.items == NULL) {
		/* no statement: a non-NULL list tells success from a reported error */
		return eval_alloc(c, sizeof(node *));
	}
	return stmts.items;
}
