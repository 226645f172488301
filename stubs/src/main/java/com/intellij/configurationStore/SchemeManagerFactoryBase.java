// Stand-in for the host IDE's factory of scheme managers: keeps every manager it made.
package com.intellij.configurationStore;

import com.intellij.openapi.options.Scheme;
import com.intellij.openapi.options.SchemeManagerFactory;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

public class SchemeManagerFactoryBase extends SchemeManagerFactory {
  private final List<SchemeManagerImpl<Scheme, Scheme>> myManagers = new ArrayList<>();

  @Override
  public SchemeManagerImpl<Scheme, Scheme> create(String directoryName, String fileExtension) {
    SchemeManagerImpl<Scheme, Scheme> manager = new SchemeManagerImpl<>(directoryName, fileExtension);
    myManagers.add(manager);
    return manager;
  }

  public void process(Function1<SchemeManagerImpl<Scheme, ? extends Scheme>, Unit> processor) {
    for (SchemeManagerImpl<Scheme, Scheme> manager : myManagers) processor.invoke(manager);
  }
}
