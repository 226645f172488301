/*
 * Tests parsing and printing of method signature text, rejection of text it does not accept, and
 * the erasure of parameter types for methods read from Java source.
 */
package com.intellij.spring.integration.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class SimpleMethodSignatureTest {
  @Test
  void readsAndPrintsSignatureText() {
    SimpleMethodSignature signature = SimpleMethodSignature.get("send(java.lang.String, int)");
    assertEquals("send", signature.getMethodName());
    assertEquals(List.of("java.lang.String", "int"), signature.getErasedParameterTypes());
    // With true a space follows each comma, and with false there is none, as the next line shows.
    assertEquals("send(java.lang.String, int)", signature.toString(true));
    assertEquals("send(java.lang.String,int)", signature.toString(false));
    // With no parameters, only the method name is printed, without parentheses.
    assertEquals("send", SimpleMethodSignature.get("send()").toString(true));
  }

  @Test
  void malformedTextGivesNull() {
    // Parameter text with generics or array brackets gives null instead of a signature.
    assertNull(SimpleMethodSignature.get("send(java.util.List<String>)"));
    assertNull(SimpleMethodSignature.get("send(int[])"));
  }

  @Test
  void erasesGenericParametersOfSourceMethods(@TempDir Path dir) throws Exception {
    Path file = Files.writeString(dir.resolve("Gateway.java"),
      "package demo; import java.util.List;\n" +
      "class Gateway<T extends Number> { <M> void route(List<String> targets, T weight, M message, int[] codes) {} }");
    // Parses the file written to the temporary directory into a Java PSI file.
    PsiJavaFile javaFile = (PsiJavaFile)PsiManager.getInstance(new Project(dir)).findFile(new VirtualFile(file));
    PsiMethod method = javaFile.getClasses()[0].getMethods()[0];
    // List<String> erases to java.util.List, T to its bound java.lang.Number, the unbounded method
    // type variable M to java.lang.Object, and int[] stays as is.
    assertEquals("route(java.util.List, java.lang.Number, java.lang.Object, int[])", SimpleMethodSignature.get(method).toString(true));
  }
}
