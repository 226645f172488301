package com.intellij.lang.typescript.compiler.languageService.protocol;

import com.google.gson.JsonObject;
import com.intellij.lang.javascript.service.JSLanguageServiceProtocol;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings;
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceUtil;
import com.intellij.openapi.project.Project;
import com.intellij.util.Consumer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class TypeScriptServiceStandardOutputProtocol implements JSLanguageServiceProtocol {
  private static final String SERVICE_SCRIPT = "typescript-service.js";

  @NotNull private final Project myProject;
  @NotNull private final TypeScriptCompilerSettings mySettings;
  @NotNull private final Consumer<JsonObject> myReadyConsumer;

  public TypeScriptServiceStandardOutputProtocol(@NotNull Project project,
                                                 @NotNull TypeScriptCompilerSettings settings,
                                                 @NotNull Consumer<JsonObject> readyConsumer) {
    myProject = project;
    mySettings = settings;
    myReadyConsumer = readyConsumer;
  }

  @NotNull
  @Override
  public List<String> createCommandLine() throws Exception {
    Path typescript = findTypeScriptPackage(Path.of(TypeScriptServiceStandardOutputProtocol.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
    if (typescript == null) throw new IOException("the typescript package is not found in node_modules of the service");
    String script;
    try (InputStream stream = TypeScriptServiceStandardOutputProtocol.class.getResourceAsStream(SERVICE_SCRIPT)) {
      script = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
    }
    JsonObject options = new JsonObject();
    options.addProperty("projectDir", myProject.getBasePath());
    options.addProperty("useConfig", mySettings.isUseConfigForCompiler());
    if (mySettings.isHasOutDirectory()) options.addProperty("outDir", mySettings.getOutDirectory());
    if (TypeScriptLanguageServiceUtil.shouldUseMainFile(mySettings)) options.addProperty("mainFile", mySettings.getMainFilePath());
    return List.of(TypeScriptLanguageServiceUtil.getNodeInterpreterPath(myProject), "-e", script, typescript.toString(), options.toString());
  }

  @Override
  public void dataReceived(@NotNull JsonObject message) {
    myReadyConsumer.consume(message);
  }

  @Nullable
  private static Path findTypeScriptPackage(@Nullable Path dir) {
    for (; dir != null; dir = dir.getParent()) {
      Path typescript = dir.resolve("node_modules/typescript");
      if (Files.isRegularFile(typescript.resolve("package.json"))) return typescript;
    }
    return null;
  }
}
