/*
 * ast.h - jni-moml: the syntax tree the parser (parser.c) builds and the
 * evaluator (eval.c) walks. Nodes live in the evaluation's arena.
 */
#ifndef MOML_AST_H
#define MOML_AST_H

#include "engine.h"

typedef enum {
	N_NUM,        /* number literal */
	N_STR,        /* string literal */
	N_VAR,        /* bare identifier */
	N_UNARY,      /* op a: - + ! */
	N_BINARY,     /* a op b: arithmetic and comparisons */
	N_AND,        /* a && b */
	N_OR,         /* a || b */
	N_CHAIN,      /* p.m or p.m(args), member read or call */
	N_FCALL,      /* function.path(args) */
	N_STORE,      /* userVariable.name / saveVariable.name */
	N_SET_VAR,    /* ident = b */
	N_SET_MEMBER, /* p.m = b (a is the N_CHAIN) */
	N_SET_STORE   /* userVariable.name = b (a is the N_STORE) */
} nkind;

typedef enum {
	OP_NONE,
	OP_PLUS, OP_MINUS, OP_STAR, OP_SLASH, OP_PERCENT, OP_NOT,
	OP_AND, OP_OR, OP_EQ, OP_NE, OP_LT, OP_LE, OP_GT, OP_GE,
	OP_ASSIGN, OP_LPAREN, OP_RPAREN, OP_LBRACK, OP_RBRACK,
	OP_COMMA, OP_SEMI, OP_DOT, OP_LBRACE, OP_RBRACE
} opcode;

/* One segment of an object path: a name and its path subscripts. */
typedef struct {
	ustr name;
	node **subs;
	int nsubs;
} seg;

struct node {
	nkind kind;
	opcode op;
	ustr src;       /* the node's source text, for error details */
	int paren;      /* written inside ( ) */
	int depth;      /* height of the subtree */
	double num;     /* N_NUM */
	ustr str;       /* N_STR text, N_VAR name, N_STORE name, N_FCALL path */
	int store;      /* N_STORE: 0 = userVariable, 1 = saveVariable */
	node *a;        /* operand; assignment target */
	node *b;        /* operand; assigned value */
	seg *segs;      /* N_CHAIN: the object path, without the member */
	int nsegs;
	ustr member;    /* N_CHAIN: the member name */
	int has_call;   /* N_CHAIN, N_FCALL: an argument list "(...)" was written */
	node **args;
	int nargs;
	node **rsubs;   /* N_CHAIN: result subscripts */
	int nrsubs;
};

#endif
