/*
 * Media type names accepted from scripts; their order fixes the category numbers 0, 1 and 2.
 */
package org.fenmevex.moml.core.framework;

public enum MediaType {
    image,
    audio,
    video;
}
