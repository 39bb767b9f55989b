/*
 * Names the four keys of a web view command: cmd, onStart, onFinish and jsPlugin.
 */
package org.fenmevex.moml.core.framework;

public enum CommandKey {
	CMD,
	ONSTART,
	ONFINISH,
	JSPLUGIN
}
