/*
 * Five plain key constants; their ordinals run from REQ_ID as 0 to ERRMSG as 4.
 */
package org.fenmevex.moml.core.framework;

public enum ResponseKey {
        REQ_ID, REQ_RESULT, RESPONSE_CODE, RESPONSE_VALUE, ERRMSG
}
