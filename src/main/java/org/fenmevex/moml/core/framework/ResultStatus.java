/*
 * Ordinal 0 is FAIL and 1 is SUCCESS, and HttpResult stores these ordinals.
 */
package org.fenmevex.moml.core.framework;

enum ResultStatus {
        FAIL, SUCCESS
}
