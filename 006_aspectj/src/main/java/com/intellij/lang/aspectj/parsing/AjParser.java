/*
 * Holds a shared instance whose getFileParser returns a new AjFileParser on every call.
 */
package com.intellij.lang.aspectj.parsing;

public class AjParser {
    public static final AjParser INSTANCE = new AjParser();

    public AjFileParser getFileParser() {
        return new AjFileParser();
    }
}
