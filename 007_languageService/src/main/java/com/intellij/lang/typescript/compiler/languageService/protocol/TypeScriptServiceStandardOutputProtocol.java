/*
 * Builds the command line that starts the TypeScript service under Node.js, and passes every
 * message the service sends back to a consumer. The typescript package is found next to the
 * module's build output, and the service script is loaded from a class resource. The project and
 * compiler settings given at construction are turned into a JSON options argument for the script.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol;

import com.google.gson.JsonObject;
import com.intellij.lang.javascript.service.JSLanguageServiceProtocol;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings;
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceUtil;
import com.intellij.openapi.project.Project;
import com.intellij.util.Consumer;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Supplies the command line and receives the parsed JSON messages, which it forwards without
 * looking at them.
 */
public class TypeScriptServiceStandardOutputProtocol implements JSLanguageServiceProtocol {
  /**
   * Resource name, resolved relative to this class's package by getResourceAsStream.
   */
  private static final String SERVICE_SCRIPT = "typescript-service.js";

  @NotNull private final Project myProject;
  @NotNull private final TypeScriptCompilerSettings mySettings;
  /**
   * Receives each incoming message exactly as parsed.
   */
  @NotNull private final Consumer<JsonObject> myReadyConsumer;

  public TypeScriptServiceStandardOutputProtocol(@NotNull Project project,
                                                 @NotNull TypeScriptCompilerSettings settings,
                                                 @NotNull Consumer<JsonObject> readyConsumer) {
    myProject = project;
    mySettings = settings;
    myReadyConsumer = readyConsumer;
  }

  /**
   * The script text is passed inline after -e, followed by the typescript package directory and
   * the options JSON as the next two arguments.
   */
  @NotNull
  @Override
  public List<String> createCommandLine() throws Exception {
    // The classes or jar lie in target/ of the module, where npm ci installs typescript.
    Path typescript = Path.of(TypeScriptServiceStandardOutputProtocol.class.getProtectionDomain().getCodeSource().getLocation().toURI())
      .getParent().resolveSibling("node_modules/typescript");
    // Fails before reading the script when the package directory is missing, naming the path it
    // expected.
    if (!Files.isDirectory(typescript)) throw new IOException("no typescript package (npm ci): " + typescript);
    String script;
    // try-with-resources closes the resource stream once the whole script has been read as UTF-8.
    try (InputStream stream = TypeScriptServiceStandardOutputProtocol.class.getResourceAsStream(SERVICE_SCRIPT)) {
      script = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
    }
    // With neither optional key set, the options look like {"projectDir":"/p","useConfig":true}.
    JsonObject options = new JsonObject();
    options.addProperty("projectDir", myProject.getBasePath());
    options.addProperty("useConfig", mySettings.isUseConfigForCompiler());
    // outDir is added only when the settings report an output directory.
    if (mySettings.isHasOutDirectory()) options.addProperty("outDir", mySettings.getOutDirectory());
    if (TypeScriptLanguageServiceUtil.shouldUseMainFile(mySettings)) options.addProperty("mainFile", mySettings.getMainFilePath());
    return List.of(TypeScriptLanguageServiceUtil.getNodeInterpreterPath(myProject), "-e", script, typescript.toString(), options.toString());
  }

  /**
   * Does no filtering; each message reaches the consumer, not only the first.
   */
  @Override
  public void dataReceived(@NotNull JsonObject message) {
    myReadyConsumer.consume(message);
  }
}
