package com.intellij.batch.model.batch;

import com.intellij.util.xml.DomElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Root of {@code META-INF/batch.xml}: the artifacts named by {@code <ref id=... class=...>}.
 */
public interface BatchArtifacts extends DomElement {
  @NotNull
  List<Ref> getRefs();
}
