/*
 * numfmt.c - jni-moml: the number and value rules shared with the Java side.
 *
 * Number to text: whole values within the int range print as integer digits
 * (any other value is written by Java's Double.toString, see eval.c). Text to
 * number: the leading-number rule of MOMLMisc.parseLeadingDouble, and the
 * numeric-string test used by "+" and the comparisons. strtod runs in the C
 * locale whatever the process locale is.
 */
#define _POSIX_C_SOURCE 200809L

#include <locale.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>

#include "engine.h"

static pthread_once_t c_locale_once = PTHREAD_ONCE_INIT;
static locale_t c_locale = (locale_t) 0;

static void make_c_locale(void)
{
	c_locale = newlocale(LC_NUMERIC_MASK, "C", (locale_t) 0);
}

/* Switches this thread to the C locale; returns the previous one (0 if unchanged). */
static locale_t enter_c_locale(void)
{
	pthread_once(&c_locale_once, make_c_locale);
	return c_locale != (locale_t) 0 ? uselocale(c_locale) : (locale_t) 0;
}

static void leave_c_locale(locale_t old)
{
	if (old != (locale_t) 0) {
		uselocale(old);
	}
}

double c_strtod(const char *s)
{
	locale_t old = enter_c_locale();
	double d = strtod(s, NULL);
	leave_c_locale(old);
	return d;
}

int int_text(double d, char buf[INT_TEXT_MAX])
{
	if (d >= -2147483648.0 && d <= 2147483647.0 && d == (double) (int) d) {
		snprintf(buf, INT_TEXT_MAX, "%d", (int) d);
		return 1;
	}
	return 0;
}

static int is_digit(jchar c)
{
	return c >= '0' && c <= '9';
}

static int is_blank(jchar c)
{
	return c <= ' ';
}

/*
 * Scans a number literal at s.p[i]: digits [. digits] | . digits, then an
 * exponent when digits follow it. With allow_trailing_dot, "5." stops before
 * the dot (leading-number rule); without it such text is no literal. Returns
 * the end index, or -1 when no literal starts at i.
 */
static int scan_number(ustr s, int i, int allow_trailing_dot)
{
	int int_digits = 0;
	int frac_digits = 0;

	while (i < s.len && is_digit(s.p[i])) {
		i++;
		int_digits++;
	}
	if (i < s.len && s.p[i] == '.') {
		int j = i + 1;
		while (j < s.len && is_digit(s.p[j])) {
			j++;
			frac_digits++;
		}
		if (frac_digits > 0) {
			i = j;
		} else if (!allow_trailing_dot) {
			return -1;
		}
	}
	if (int_digits == 0 && frac_digits == 0) {
		return -1;
	}
	if (i < s.len && (s.p[i] == 'e' || s.p[i] == 'E')) {
		int j = i + 1;
		if (j < s.len && (s.p[j] == '+' || s.p[j] == '-')) {
			j++;
		}
		if (j < s.len && is_digit(s.p[j])) {
			while (j < s.len && is_digit(s.p[j])) {
				j++;
			}
			i = j;
		} else if (!allow_trailing_dot) {
			return -1;
		}
	}
	return i;
}

/* Converts the ASCII number text s.p[from..to) with strtod. */
static double convert(ustr s, int from, int to)
{
	char small[64];
	char *buf = small;
	int n = to - from;
	int i;
	double d;

	if (n >= (int) sizeof small) {
		buf = malloc((size_t) n + 1);
		if (buf == NULL) {
			return 0;
		}
	}
	for (i = 0; i < n; i++) {
		buf[i] = (char) s.p[from + i];
	}
	buf[n] = '\0';
	d = c_strtod(buf);
	if (buf != small) {
		free(buf);
	}
	return d;
}

int ustr_leading_number(ustr s, double *out)
{
	int i = 0;
	int start;
	int end;

	while (i < s.len && is_blank(s.p[i])) {
		i++;
	}
	start = i;
	if (i < s.len && (s.p[i] == '+' || s.p[i] == '-')) {
		i++;
	}
	end = scan_number(s, i, 1);
	if (end < 0) {
		return 0;
	}
	*out = convert(s, start, end);
	return 1;
}

int ustr_numeric(ustr s, double *out)
{
	int from = 0;
	int to = s.len;
	int i;
	int end;

	while (from < to && is_blank(s.p[from])) {
		from++;
	}
	while (to > from && is_blank(s.p[to - 1])) {
		to--;
	}
	i = from;
	if (i < to && (s.p[i] == '+' || s.p[i] == '-')) {
		i++;
	}
	end = scan_number(ustr_of(s.p, to), i, 0);
	if (end != to) {
		return 0;
	}
	*out = convert(s, from, to);
	return 1;
}

int value_truth(const value *v)
{
	if (v->kind == V_NUM) {
		return v->num != 0 && !isnan(v->num);
	}
	return !(v->s.len == 0 || ustr_eq_ascii(v->s, "0") || ustr_eq_ascii(v->s, "false"));
}

int value_numeric(const value *v, double *out)
{
	if (v->kind == V_NUM) {
		*out = v->num;
		return 1;
	}
	return ustr_numeric(v->s, out);
}
