package com.intellij.websocket.highlighting;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class WebSocketInspectionsTest {
  /**
   * Three lines of package and imports put in front of every class text, which shifts reported
   * line numbers by three.
   */
  private static final String HEADER = "package ws;\nimport javax.websocket.*;\nimport javax.websocket.server.*;\n";

  @TempDir
  Path myDir;

  private List<String> problems(LocalInspectionTool tool, String... classes) throws Exception {
    Project project = new Project(myDir);
    Module module = new Module(project, "ws", myDir);
    module.addSourceRoot(myDir);
    // The jar containing javax.websocket.Endpoint, so the base inspection finds the websocket API
    // in this module.
    module.addLibrary(Path.of(javax.websocket.Endpoint.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
    Files.createDirectories(myDir.resolve("ws"));
    // Plain custom type used as a parameter and return type in several tests.
    Files.writeString(myDir.resolve("ws/Item.java"), "package ws;\npublic class Item {}");
    List<String> result = new ArrayList<>();
    for (String text : classes) {
      // Takes the name after the first "class " or "interface " in the text; (?s) lets . span
      // lines, and "Decode.class}" does not match because no space follows, so the D text yields
      // D.
      String name = text.replaceAll("(?s).*?(class|interface) (\\w+).*", "$2");
      Path path = myDir.resolve("ws/" + name + ".java");
      // Each file is written just before it is inspected, so classes listed earlier, such as
      // decoders, already exist when a later class uses them.
      Files.writeString(path, HEADER + text);
      PsiFile file = PsiManager.getInstance(project).findFile(new VirtualFile(path));
      for (ProblemDescriptor problem : tool.processFile(file)) {
        String before = file.getText().substring(0, problem.getPsiElement().getTextOffset());
        // Counting the pieces of the text before the problem offset, empty trailing pieces kept by
        // -1, gives the 1-based line number.
        result.add(before.split("\n", -1).length + ": " + problem.getDescriptionTemplate());
      }
    }
    // Sorting makes the comparison independent of the order in which problems are reported.
    result.sort(null);
    return result;
  }

  @Test
  void onMessageMethods() throws Exception {
    assertEquals(List.of("5: @OnMessage method must have a message parameter",
                         "6: @OnMessage method may have only one text parameter",
                         "6: @OnMessage method may have only one text parameter",
                         "7: Parameter type is not allowed in an @OnMessage method",
                         "7: Return type is neither a primitive, a wrapper, String, ByteBuffer, byte[] nor a type that an endpoint encoder encodes",
                         "8: @OnMessage method may have only one Session parameter",
                         "8: @OnMessage method may have only one Session parameter"),
                 problems(new IncorrectOnMessageMethodsInspection(),
                          "@ServerEndpoint(\"/a\") public class A {\n" +
                          " @OnMessage void none() {}\n" +
                          " @OnMessage void two(String a, int b) {}\n" +
                          " @OnMessage Item unknown(Thread t) { return null; }\n" +
                          " @OnMessage byte[] sessions(byte[] b, Session s, Session t) { return b; }\n" +
                          " @OnMessage java.nio.ByteBuffer fine(String s, PongMessage p, Session t) { return null; }\n}"));
  }

  @Test
  void endpointInconsistency() throws Exception {
    // Both @OnOpen methods and both binary handlers are flagged, while the single text, pong and
    // close methods are not.
    assertEquals(List.of("5: Endpoint may have only one @OnOpen method",
                         "6: Endpoint may have only one @OnOpen method",
                         "7: Endpoint may have only one @OnMessage method for binary messages",
                         "8: Endpoint may have only one @OnMessage method for binary messages"),
                 problems(new ServerEndpointInconsistencyInspection(),
                          "@ClientEndpoint public class B {\n" +
                          " @OnOpen void open() {}\n" +
                          " @OnOpen void again() {}\n" +
                          " @OnMessage void bytes(byte[] b) {}\n" +
                          " @OnMessage void buffer(java.nio.ByteBuffer b) {}\n" +
                          " @OnMessage void text(String s) {}\n" +
                          " @OnMessage void pong(PongMessage p) {}\n" +
                          " @OnClose void close() {}\n}"));
  }

  @Test
  void pathParamMustBeStringPrimitiveOrWrapper() throws Exception {
    assertEquals(List.of("6: @PathParam parameter must be a String, a primitive or a primitive wrapper"),
                 problems(new IncorrectOnMessageMethodsInspection(),
                          "@ServerEndpoint(\"/c/{id}\") public class C {\n" +
                          " @OnMessage void number(String s, @PathParam(\"id\") Integer id) {}\n" +
                          " @OnMessage void object(String s, @PathParam(\"id\") Object id) {}\n}"));
  }

  @Test
  void decoderAndEncoderMakeCustomTypesValid() throws Exception {
    // No problems are expected, because Decode binds Item through Base and Encode encodes Item, so
    // the Item parameter and return type are allowed.
    assertEquals(List.of(), problems(new IncorrectOnMessageMethodsInspection(), "public abstract class Base<T> implements Decoder.Text<T> {}",
                                     "public class Decode extends Base<Item> {}",
                                     "public class Encode implements Encoder.Text<Item> {}", "@ServerEndpoint(value = \"/d\", " +
                                     "decoders = {Decode.class}, encoders = Encode.class) public class D {\n @OnMessage Item item(Item item) { return null; }\n}"));
  }

  @Test
  void singleLifecycleMethodInEndpointSubclassIsFlagged() throws Exception {
    // A plain onOpen override is not flagged; the annotated @OnError method in the Endpoint
    // subclass is.
    assertEquals(List.of("6: @OnError methods are not allowed in a subclass of javax.websocket.Endpoint"),
                 problems(new ServerEndpointInconsistencyInspection(),
                          "public class F extends Endpoint {\n" +
                          " public void onOpen(Session s, EndpointConfig c) {}\n" +
                          " @OnError void failed(Throwable t) {}\n}"));
  }
}
