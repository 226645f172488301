// Stand-in for the host IDE's method reference search: calls in the scope's sources that javaparser's symbol solver resolves to the method or an override.
package com.intellij.psi.search.searches;

import com.github.javaparser.ast.expr.MethodCallExpr;
import com.github.javaparser.resolution.declarations.ResolvedMethodDeclaration;
import com.github.javaparser.symbolsolver.JavaSymbolSolver;
import com.github.javaparser.symbolsolver.resolution.typesolvers.CombinedTypeSolver;
import com.github.javaparser.symbolsolver.resolution.typesolvers.JarTypeSolver;
import com.github.javaparser.symbolsolver.resolution.typesolvers.JavaParserTypeSolver;
import com.github.javaparser.symbolsolver.resolution.typesolvers.ReflectionTypeSolver;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.java.JavaClassFinder;
import com.intellij.psi.impl.java.JavaParserFile;
import com.intellij.psi.impl.java.JavaParserMethodCallExpression;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.util.TypeConversionUtil;
import com.intellij.util.Query;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

public class MethodReferencesSearch {
  private static final Map<Module, JavaSymbolSolver> ourSolvers = new ConcurrentHashMap<>();

  /**
   * The search runs fully before the query is returned, unlike the IDE, whose query searches only
   * when it is processed.
   */
  public static Query<PsiReference> search(PsiMethod method, GlobalSearchScope scope, boolean strictSignatureSearch) {
    Module module = scope.getModule();
    JavaSymbolSolver solver = ourSolvers.computeIfAbsent(module, MethodReferencesSearch::createSolver);
    List<PsiReference> result = new ArrayList<>();
    for (PsiJavaFile file : JavaClassFinder.findFiles(module.getProject(), scope)) {
      solver.inject(((JavaParserFile)file).getUnit());
      // Only method calls match, so method references such as Foo::bar are missed, unlike the IDE
      // search.
      for (MethodCallExpr call : ((JavaParserFile)file).getUnit().findAll(MethodCallExpr.class)) {
        if (call.getNameAsString().equals(method.getName()) && resolvesTo(call, method, module)) {
          result.add(new JavaParserMethodCallExpression(call, file).getReference());
        }
      }
    }
    return processor -> result.stream().allMatch(processor::process);
  }

  private static boolean resolvesTo(MethodCallExpr call, PsiMethod method, Module module) {
    try {
      ResolvedMethodDeclaration resolved = call.resolve();
      PsiParameter[] parameters = method.getParameters();
      if (resolved.getNumberOfParams() != parameters.length) return false;
      for (int i = 0; i < parameters.length; i++) {
        String expected = TypeConversionUtil.erasure(parameters[i].getType()).getCanonicalText();
        if (!resolved.getParam(i).getType().erasure().describe().equals(expected)) return false;
      }
      String declaringClass = resolved.declaringType().getQualifiedName();
      return InheritanceUtil.isInheritor(JavaClassFinder.findInModule(module.getProject(), module, declaringClass),
                                         method.getContainingClass().getQualifiedName());
    }
    catch (RuntimeException e) {
      return false;
    }
  }

  private static JavaSymbolSolver createSolver(Module module) {
    CombinedTypeSolver solver = new CombinedTypeSolver(new ReflectionTypeSolver());
    try {
      for (Module each : Stream.concat(Stream.of(module), module.getDependencies().stream()).toList()) {
        for (Path root : each.getSourceRoots()) solver.add(new JavaParserTypeSolver(root));
        for (Path library : each.getLibraries()) solver.add(new JarTypeSolver(library));
      }
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return new JavaSymbolSolver(solver);
  }
}
