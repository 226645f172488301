// Stand-in for the host IDE's Java lexer.
package com.intellij.lang.java.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.psi.*;
import com.intellij.psi.impl.source.tree.JavaDocElementType;
import com.intellij.psi.tree.IElementType;

import java.util.Set;
import java.util.regex.*;

public class JavaLexer implements Lexer {
  private static final Pattern TOKEN = Pattern.compile("(\\s+)|(/\\*\\*[\\s\\S]*?\\*/)|(/\\*[\\s\\S]*?\\*/)|(//[^\\n]*)" +
    "|(\"(?:[^\"\\\\\\n]|\\\\.)*\"|'(?:[^'\\\\\\n]|\\\\.)*'|\\d[\\w.]*)|(\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*)|([\\s\\S])");
  private static final IElementType[] TYPES = {null, JavaTokenType.WHITE_SPACE, JavaDocElementType.DOC_COMMENT, JavaTokenType.C_STYLE_COMMENT,
    JavaTokenType.END_OF_LINE_COMMENT, JavaTokenType.LITERAL, JavaTokenType.IDENTIFIER, JavaTokenType.OPERATION};
  private static final Set<String> KEYWORDS = Set.of(("abstract assert boolean break byte case catch char class const continue default do " +
    "double else enum extends final finally float for goto if implements import instanceof int interface long native new package private " +
    "protected public return short static strictfp super switch synchronized this throw throws transient try void volatile while true false null").split(" "));
  private CharSequence myBuffer;
  private Matcher myMatcher;
  private int myStart;
  private int myEnd;
  private IElementType myType;

  @Override
  public void start(CharSequence buffer) {
    myBuffer = buffer;
    myMatcher = TOKEN.matcher(buffer);
    myEnd = 0;
    advance();
  }

  @Override
  public void advance() {
    myStart = myEnd;
    myType = null;
    if (myStart >= myBuffer.length()) return;
    myMatcher.region(myStart, myBuffer.length()).lookingAt();
    myEnd = myMatcher.end();
    int group = 1;
    while (myMatcher.group(group) == null) group++;
    // Every literal here is one LITERAL token and every other symbol a one-character OPERATION
    // token; the real Java lexer gives each literal kind and each operator, such as ==, its own
    // type.
    myType = TYPES[group] == JavaTokenType.IDENTIFIER && KEYWORDS.contains(myMatcher.group()) ? JavaTokenType.KEYWORD : TYPES[group];
  }

  @Override
  public IElementType getTokenType() {
    return myType;
  }

  @Override
  public int getTokenStart() {
    return myStart;
  }

  @Override
  public String getTokenText() {
    return myBuffer.subSequence(myStart, myEnd).toString();
  }
}
