package com.intellij.lang.aspectj.parsing;

public class AjParser {
    public static final AjParser INSTANCE = new AjParser();

    private final AjFileParser myFileParser = new AjFileParser();

    public AjFileParser getFileParser() {
        return myFileParser;
    }
}
