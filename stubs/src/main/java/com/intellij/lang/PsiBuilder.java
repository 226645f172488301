// Stand-in for the host IDE's PsiBuilder: the parser's marks over the lexed tokens make the AST.
package com.intellij.lang;

import com.intellij.lexer.Lexer;
import com.intellij.psi.JavaTokenType;
import com.intellij.psi.impl.source.tree.*;
import com.intellij.psi.tree.*;
import com.intellij.util.diff.FlyweightCapableTreeStructure;

import java.util.*;

public class PsiBuilder {
  private final CharSequence myText;
  private final TokenSet myCommentTokens;
  private final List<IElementType> myTypes = new ArrayList<>();
  private final List<Integer> myStarts = new ArrayList<>();
  // A marker stands here once when it is opened and once more when it is done.
  private final List<Marker> myEvents = new ArrayList<>();
  private int myIndex;

  PsiBuilder(Lexer lexer, CharSequence text, TokenSet commentTokens) {
    myText = text;
    myCommentTokens = commentTokens;
    for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
      myTypes.add(lexer.getTokenType());
      myStarts.add(lexer.getTokenStart());
    }
    myStarts.add(text.length());
    myIndex = skip(0);
  }

  private boolean isSkipped(int index) {
    // Whitespace is fixed to the Java WHITE_SPACE type here; the real builder takes its whitespace
    // set from the parser definition.
    return myTypes.get(index) == JavaTokenType.WHITE_SPACE || myCommentTokens.contains(myTypes.get(index));
  }

  private int skip(int index) {
    while (index < myTypes.size() && isSkipped(index)) index++;
    return index;
  }

  public boolean eof() {
    return myIndex >= myTypes.size();
  }

  public IElementType getTokenType() {
    return eof() ? null : myTypes.get(myIndex);
  }

  public String getTokenText() {
    return eof() ? null : myText.subSequence(myStarts.get(myIndex), myStarts.get(myIndex + 1)).toString();
  }

  public int getCurrentOffset() {
    return myStarts.get(myIndex);
  }

  public IElementType lookAhead(int steps) {
    int index = myIndex;
    for (int i = 0; i < steps && index < myTypes.size(); i++) index = skip(index + 1);
    return index < myTypes.size() ? myTypes.get(index) : null;
  }

  public void advanceLexer() {
    if (!eof()) myIndex = skip(myIndex + 1);
  }

  public Marker mark() {
    Marker marker = new Marker(myIndex);
    myEvents.add(marker);
    return marker;
  }

  public FlyweightCapableTreeStructure<LighterASTNode> getLightTree() {
    ASTNode root = getTreeBuilt();
    // This wraps the fully built AST and casts its root, whereas the real builder makes a light
    // tree without building the AST.
    return () -> (LighterASTNode)root;
  }

  // The outermost marker spans all tokens; a doc comment just before a node goes into the outermost node opened there.
  public ASTNode getTreeBuilt() {
    Deque<Marker> open = new ArrayDeque<>();
    Deque<List<ASTNode>> children = new ArrayDeque<>();
    ASTNode root = null;
    int raw = 0;
    int previousLexeme = -1;
    for (Marker marker : myEvents) {
      if (marker == open.peek()) {
        open.pop();
        raw = addTokens(children.peek(), raw, open.isEmpty() ? myTypes.size() : marker.myEnd);
        ASTNode node = marker.myType instanceof ICompositeElementType ? ((ICompositeElementType)marker.myType).createCompositeNode()
                                                                     : new CompositeElement(marker.myType);
        for (ASTNode child : children.pop()) ((CompositeElement)node).rawAddChild(child);
        if (children.isEmpty()) root = node;
        else children.peek().add(node);
        continue;
      }
      if (!open.isEmpty()) {
        int start = marker.myLexeme;
        // The real builder binds edge comments through binders a parser sets per marker; here the
        // doc-comment rule holds for every marker.
        if (start != previousLexeme) {
          int doc = start - 1;
          while (doc >= raw && myTypes.get(doc) == JavaTokenType.WHITE_SPACE) doc--;
          if (doc >= raw && myTypes.get(doc) == JavaDocElementType.DOC_COMMENT) start = doc;
        }
        raw = addTokens(children.peek(), raw, start);
        previousLexeme = marker.myLexeme;
      }
      open.push(marker);
      children.push(new ArrayList<>());
    }
    return root;
  }

  private int addTokens(List<ASTNode> into, int from, int to) {
    for (int i = from; i < to; i++) into.add(new LeafElement(myTypes.get(i), myText.subSequence(myStarts.get(i), myStarts.get(i + 1)).toString()));
    return Math.max(from, to);
  }

  public class Marker {
    private final int myLexeme;
    private int myEnd;
    private IElementType myType;

    private Marker(int lexeme) {
      myLexeme = lexeme;
    }

    public void done(IElementType type) {
      myType = type;
      myEnd = myIndex;
      while (myEnd > myLexeme && isSkipped(myEnd - 1)) myEnd--;
      myEvents.add(this);
    }

    public void drop() {
      myEvents.remove(this);
    }

    public void rollbackTo() {
      myIndex = myLexeme;
      myEvents.subList(myEvents.indexOf(this), myEvents.size()).clear();
    }

    public Marker precede() {
      Marker marker = new Marker(myLexeme);
      myEvents.add(myEvents.indexOf(this), marker);
      return marker;
    }
  }
}
