/*
 * Builds a coarse tree for AspectJ source from PsiBuilder tokens, mostly by comparing token text.
 * parse reads an optional package statement, then imports, then members until end of input. member
 * picks each declaration's kind from its modifiers and a few tokens of lookahead, and recurses
 * through classBody for nested bodies. Bodies, parameters and initializers are skipped as raw
 * tokens by rest and balanced. Names and types get reference and type nodes; inter-type targets
 * are wrapped separately so that the member's own name stays outside them.
 */
package com.intellij.lang.aspectj.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.JavaTokenType;
import com.intellij.psi.impl.source.tree.JavaElementType;
import com.intellij.psi.tree.IElementType;

import java.util.Set;

public class AjFileParser {
    private static final Set<String> MODIFIERS = Set.of("public", "protected", "private", "static", "final", "abstract", "native",
                                                        "synchronized", "transient", "volatile", "strictfp", "default", "privileged");
    private static final Set<String> CLASS_KEYWORDS = Set.of("class", "interface", "enum");

    /**
     * Package and import statements are only looked for before the first member.
     */
    public void parse(PsiBuilder builder) {
        if (at(builder, "package")) statement(builder, JavaElementType.PACKAGE_STATEMENT);
        while (at(builder, "import")) statement(builder, JavaElementType.IMPORT_STATEMENT);
        while (!builder.eof()) member(builder);
    }

    private static boolean at(PsiBuilder builder, String text) {
        return text.equals(builder.getTokenText());
    }

    /**
     * Returns the text steps significant tokens ahead by advancing and then rolling back, so the
     * position is unchanged; the result is null when this runs past the end.
     */
    private static String ahead(PsiBuilder builder, int steps) {
        final PsiBuilder.Marker start = builder.mark();
        for (int i = 0; i < steps; i++) builder.advanceLexer();
        final String text = builder.getTokenText();
        start.rollbackTo();
        return text;
    }

    /**
     * Handles package and import statements: the keyword, an optional static, and a dotted name as
     * a reference, then everything through the semicolon. For example, in import static a.B.*; a.B
     * becomes a reference and .* is skipped.
     */
    private static void statement(PsiBuilder builder, IElementType type) {
        final PsiBuilder.Marker statement = builder.mark();
        builder.advanceLexer();
        if (at(builder, "static")) builder.advanceLexer();
        if (builder.getTokenType() == JavaTokenType.IDENTIFIER) reference(builder, false);
        while (!builder.eof() && !at(builder, ";")) builder.advanceLexer();
        builder.advanceLexer();
        statement.done(type);
    }

    /**
     * Tries the kinds in this order: class-like, aspect, pointcut or declare, before/after advice,
     * initializer block, then typed members (around advice, methods, fields and their inter-type
     * forms).
     */
    private static void member(PsiBuilder builder) {
        final PsiBuilder.Marker member = builder.mark();
        final int start = builder.getCurrentOffset();
        modifierList(builder);
        // modifierList leaves the @ of @interface in place because interface is not an identifier.
        final boolean annotationType = at(builder, "@") && "interface".equals(ahead(builder, 1));
        if (annotationType || CLASS_KEYWORDS.contains(builder.getTokenText())) {
            if (annotationType) builder.advanceLexer();
            builder.advanceLexer();
            // A dotted name after the keyword marks an inter-type class, e.g. class Point.Inner.
            // The target Point is wrapped and the dot is skipped, so classBody reads Inner as the
            // name.
            final boolean interType = builder.getTokenType() == JavaTokenType.IDENTIFIER && ".".equals(ahead(builder, 1));
            if (interType) {
                interTypeReference(builder);
                builder.advanceLexer();
            }
            classBody(builder);
            member.done(interType ? AspectJElementType.INTER_TYPE_CLASS : JavaElementType.CLASS);
        } else if (builder.getTokenType() == AspectJTokenType.ASPECT_KEYWORD) {
            builder.advanceLexer();
            classBody(builder);
            member.done(AspectJElementType.ASPECT);
        } else if (builder.getTokenType() == AspectJTokenType.POINTCUT_KEYWORD || builder.getTokenType() == AspectJTokenType.DECLARE_KEYWORD) {
            final IElementType type = builder.getTokenType() == AspectJTokenType.POINTCUT_KEYWORD ? AspectJElementType.POINTCUT : AspectJElementType.DECLARE;
            rest(builder);
            member.done(type);
        } else if ((at(builder, "before") || at(builder, "after")) && "(".equals(ahead(builder, 1))) {
            rest(builder);
            member.done(AspectJElementType.ADVICE);
        } else if (at(builder, "{")) {
            rest(builder);
            member.done(JavaElementType.CLASS_INITIALIZER);
        } else {
            if (at(builder, "<")) typeParameterList(builder);
            // A name directly followed by ( has no return type, so it becomes a method without a
            // type node.
            final boolean constructor = builder.getTokenType() == JavaTokenType.IDENTIFIER && "(".equals(ahead(builder, 1));
            if (!constructor) type(builder);
            // Around advice declares its return type first, e.g. Object around(): ..., so it can
            // only be recognised after the type.
            if (at(builder, "around") && "(".equals(ahead(builder, 1))) {
                rest(builder);
                member.done(AspectJElementType.ADVICE);
            } else if (builder.getTokenType() == JavaTokenType.IDENTIFIER) {
                // A name followed by . or < is an inter-type target, e.g. Point in int Point.x or
                // Box in void Box<T>.set(T t). After its reference is built the dot is skipped, so
                // the member name comes next.
                final boolean interType = ".".equals(ahead(builder, 1)) || "<".equals(ahead(builder, 1));
                if (interType) {
                    interTypeReference(builder);
                    builder.advanceLexer();
                }
                // This is decided before the name is consumed: a ( right after the name makes a
                // method, and anything else makes a field.
                final boolean method = "(".equals(ahead(builder, 1));
                builder.advanceLexer();
                rest(builder);
                member.done(interType ? method ? AspectJElementType.INTER_TYPE_METHOD : AspectJElementType.INTER_TYPE_FIELD
                                      : method ? JavaElementType.METHOD : JavaElementType.FIELD);
            } else {
                // Dropping keeps the modifier list and any type already built, but no member node
                // wraps them.
                member.drop();
                // When nothing was consumed, one token is skipped so that member always moves
                // forward and the loops in parse and classBody cannot stall.
                if (start == builder.getCurrentOffset()) builder.advanceLexer();
            }
        }
    }

    /**
     * Modifiers are matched by text, so privileged is accepted here even though the lexer gives it
     * its own token type.
     */
    private static void modifierList(PsiBuilder builder) {
        final PsiBuilder.Marker list = builder.mark();
        while (true) {
            if (MODIFIERS.contains(builder.getTokenText())) {
                builder.advanceLexer();
            } else if (at(builder, "@") && builder.lookAhead(1) == JavaTokenType.IDENTIFIER) {
                final PsiBuilder.Marker annotation = builder.mark();
                builder.advanceLexer();
                reference(builder, false);
                if (at(builder, "(")) balanced(builder, "(", ")");
                annotation.done(JavaElementType.ANNOTATION);
            } else {
                break;
            }
        }
        list.done(JavaElementType.MODIFIER_LIST);
    }

    // Name, type parameters, supertypes and per-clauses, then the members between braces.
    private static void classBody(PsiBuilder builder) {
        if (builder.getTokenType() == JavaTokenType.IDENTIFIER) builder.advanceLexer();
        if (at(builder, "<")) typeParameterList(builder);
        // Each header token before { is handled one way: parenthesised groups such as per-clause
        // arguments are skipped whole, a name not followed by ( becomes a type (a supertype), and
        // anything else is skipped singly.
        while (!builder.eof() && !at(builder, "{")) {
            if (at(builder, "(")) balanced(builder, "(", ")");
            else if (builder.getTokenType() == JavaTokenType.IDENTIFIER && !"(".equals(ahead(builder, 1))) type(builder);
            else builder.advanceLexer();
        }
        // Consumes the opening brace; the last line consumes the closing one. At end of input both
        // are no-ops.
        builder.advanceLexer();
        while (!builder.eof() && !at(builder, "}")) member(builder);
        builder.advanceLexer();
    }

    /**
     * Parses lists such as <T extends A & B, U>. Each name becomes a type parameter with its
     * bounds as types, and the closing > is optional.
     */
    private static void typeParameterList(PsiBuilder builder) {
        final PsiBuilder.Marker list = builder.mark();
        builder.advanceLexer();
        while (builder.getTokenType() == JavaTokenType.IDENTIFIER) {
            final PsiBuilder.Marker parameter = builder.mark();
            builder.advanceLexer();
            while (at(builder, "extends") || at(builder, "&")) {
                builder.advanceLexer();
                type(builder);
            }
            parameter.done(JavaElementType.TYPE_PARAMETER);
            if (at(builder, ",")) builder.advanceLexer();
        }
        if (at(builder, ">")) builder.advanceLexer();
        list.done(JavaElementType.TYPE_PARAMETER_LIST);
    }

    private static void interTypeReference(PsiBuilder builder) {
        final PsiBuilder.Marker reference = builder.mark();
        final PsiBuilder.Marker type = builder.mark();
        reference(builder, true);
        type.done(JavaElementType.TYPE);
        reference.done(AspectJElementType.INTER_TYPE_REFERENCE);
    }

    /**
     * Accepts a wildcard with an optional extends or super bound, a qualified name, or one keyword
     * token, followed by any brackets. Any other token yields no node and consumes nothing.
     */
    private static void type(PsiBuilder builder) {
        final PsiBuilder.Marker type = builder.mark();
        if (at(builder, "?")) {
            builder.advanceLexer();
            if (at(builder, "extends") || at(builder, "super")) {
                builder.advanceLexer();
                type(builder);
            }
        } else if (builder.getTokenType() == JavaTokenType.IDENTIFIER) {
            reference(builder, false);
        } else if (builder.getTokenType() == JavaTokenType.KEYWORD) {
            builder.advanceLexer();
        } else {
            type.drop();
            return;
        }
        while (at(builder, "[") || at(builder, "]")) builder.advanceLexer();
        type.done(JavaElementType.TYPE);
    }

    // A qualified reference nests its qualifier; in an inter-type reference the last name after a dot is the member's.
    private static void reference(PsiBuilder builder, boolean interType) {
        PsiBuilder.Marker reference = builder.mark();
        builder.advanceLexer();
        typeArguments(builder);
        reference.done(JavaElementType.JAVA_CODE_REFERENCE);
        // Example in inter-type mode for p.Point.x: after p, the dot is followed by Point and then
        // another dot, so Point is added. After Point, the next name x is followed by ; so the
        // loop stops and .x is left to the caller.
        while (at(builder, ".") && builder.lookAhead(1) == JavaTokenType.IDENTIFIER
               && (!interType || ".".equals(ahead(builder, 2)) || "<".equals(ahead(builder, 2)))) {
            // precede opens a marker before the finished one, so the qualifier becomes a child of
            // the longer reference.
            reference = reference.precede();
            builder.advanceLexer();
            builder.advanceLexer();
            typeArguments(builder);
            reference.done(JavaElementType.JAVA_CODE_REFERENCE);
        }
    }

    /**
     * Any token that is not a comma, ?, name or keyword ends the loop, and a missing > is
     * tolerated.
     */
    private static void typeArguments(PsiBuilder builder) {
        if (!at(builder, "<")) return;
        final PsiBuilder.Marker list = builder.mark();
        builder.advanceLexer();
        while (!builder.eof() && !at(builder, ">")) {
            if (at(builder, ",")) builder.advanceLexer();
            else if (at(builder, "?") || builder.getTokenType() == JavaTokenType.IDENTIFIER || builder.getTokenType() == JavaTokenType.KEYWORD) type(builder);
            else break;
        }
        if (at(builder, ">")) builder.advanceLexer();
        list.done(JavaElementType.REFERENCE_PARAMETER_LIST);
    }

    /**
     * Expects to start on the open token. It counts nesting and stops right after the matching
     * close or at end of input; for example, ( a ( b ) ) ends after the outer ). The do-while
     * always consumes at least one token.
     */
    private static void balanced(PsiBuilder builder, String open, String close) {
        int depth = 0;
        do {
            if (at(builder, open)) depth++;
            else if (at(builder, close)) depth--;
            builder.advanceLexer();
        } while (depth > 0 && !builder.eof());
    }

    // Skips to the end of a declaration: a semicolon or a block outside parentheses and initializers.
    private static void rest(PsiBuilder builder) {
        // Set once an = appears, so a later block is taken as an initializer and scanning
        // continues to the semicolon. For example, int[] a = {1}; ends at ; while void m() {} ends
        // at }.
        boolean initializer = false;
        // A } is never consumed here, so a declaration with no terminator stops at its enclosing
        // body's closing brace.
        while (!builder.eof() && !at(builder, "}")) {
            if (at(builder, "{")) {
                balanced(builder, "{", "}");
                if (!initializer) return;
                continue;
            }
            initializer |= at(builder, "=");
            final boolean end = at(builder, ";");
            // Parentheses are skipped as a group, so semicolons or braces inside them, as in
            // pointcut expressions, do not end the declaration.
            if (at(builder, "(")) balanced(builder, "(", ")");
            else builder.advanceLexer();
            if (end) return;
        }
    }
}
