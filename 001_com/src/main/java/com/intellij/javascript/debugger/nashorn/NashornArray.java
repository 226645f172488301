/*
 * Represents a JavaScript array in the debuggee and loads its elements on demand for the debugger
 * UI. A request goes through the shared INDEXED_VARIABLES_LOADER, which reuses an already loaded
 * list only while the value manager's cache stamp still equals the stamp stored by this array's
 * last load. Otherwise loadIndexedVariables schedules a command on the debugger manager thread.
 * That command asks the Nashorn support wrapper for element descriptors covering 0 to length,
 * turns each one into a named Variable, and completes the promise.
 */
package com.intellij.javascript.debugger.nashorn;

import com.intellij.debugger.engine.SuspendContextImpl;
import com.intellij.debugger.engine.events.DebuggerContextCommandImpl;
import com.jetbrains.debugger.jdi.JdiValueManager;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.Field;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.PromiseManager;
import org.jetbrains.debugger.Variable;
import org.jetbrains.debugger.VariableImpl;
import org.jetbrains.debugger.values.ArrayValue;
import org.jetbrains.debugger.values.IndexedVariablesConsumer;
import org.jetbrains.debugger.values.ValueType;

final class NashornArray extends NashornObject implements ArrayValue {
  private volatile Promise<List<? extends Variable>> indexedVariables;
  /**
   * Stamp of the value-manager cache at which the list was last loaded; -1 marks an array that has
   * not finished a load yet.
   */
  private volatile int indexedVariableCacheStamp = -1;
  private final int length;

  public NashornArray(int length,
                      @NotNull ObjectReference objectReference,
                      @Nullable String valueString,
                      @NotNull ThreadReference threadReference,
                      @NotNull JdiValueManager valueManager) {
    super(ValueType.ARRAY, objectReference, valueString, threadReference, valueManager);

    this.length = length;
  }

  @Override
  public int getLength() {
    return length;
  }

  @NotNull
  @Override
  public Promise<Void> getIndexedProperties(int from, int to, int bucketThreshold, @NotNull IndexedVariablesConsumer consumer, @Nullable ValueType componentType) {
    // The consumer gets the whole loaded list, and is skipped if it has become obsolete while the
    // load was running.
    return INDEXED_VARIABLES_LOADER.get(this).done(variables -> {
      if (!consumer.isObsolete()) {
        consumer.consumeVariables(variables);
      }
    });
  }

  private static final PromiseManager<NashornArray, List<Variable>> INDEXED_VARIABLES_LOADER = new PromiseManager<NashornArray, List<Variable>>(NashornArray.class) {
    @Override
    public boolean isUpToDate(@NotNull NashornArray host, @NotNull List<Variable> data) {
      // The cached list is considered stale as soon as the value manager's stamp moves past the
      // one recorded when the list was loaded.
      return host.getChildrenManager().valueManager.getCacheStamp() == host.indexedVariableCacheStamp;
    }

    @NotNull
    @Override
    public Promise<List<Variable>> load(@NotNull NashornArray host) {
      return host.loadIndexedVariables();
    }
  };

  @NotNull
  private AsyncPromise<List<Variable>> loadIndexedVariables() {
    final AsyncPromise<List<Variable>> promise = new AsyncPromise<>();
    final JdiValueManager valueManager = getChildrenManager().valueManager;
    valueManager.getManagerThread()
      .schedule(new DebuggerContextCommandImpl(valueManager.getDebugProcess().getDebuggerContext()) {
        @Override
        public void threadAction(@NotNull SuspendContextImpl suspendContext) {
          try {
            final NashornDebuggerSupportWrapper debuggerSupport = NashornDebuggerSupportWrapper.get(threadReference, valueManager);
            final ArrayReference values = debuggerSupport.getIndexedValues(objectReference, threadReference, 0, length);
            int loadedLength = values.length();
            // An empty result also records the stamp, so the empty list is cached like a full one.
            if (loadedLength == 0) {
              indexedVariableCacheStamp = valueManager.getCacheStamp();
              promise.setResult(Collections.emptyList());
              return;
            }

            Variable[] variables = new Variable[loadedLength];
            List<Value> valueDescriptors = values.getValues();
            for (int i = 0, size = valueDescriptors.size(); i < size; i++) {
              // Each array element is cast to an object reference; any other element type throws
              // and ends in the catch below.
              final ObjectReference valueDescriptor = (ObjectReference)valueDescriptors.get(i);
              final Map<Field, Value> fieldToValue = debuggerSupport.getValues(valueDescriptor);
              final org.jetbrains.debugger.values.Value value = NashornObject.createValue(threadReference, valueManager, debuggerSupport, fieldToValue);
              // The variable's name is the index read from the descriptor's fields, not the loop
              // position i.
              variables[i] = new VariableImpl(Integer.toString(debuggerSupport.getIndex(fieldToValue)), value, null);
            }

            // The stamp is stored before the promise completes, so the new list counts as current
            // by the time callers see it.
            indexedVariableCacheStamp = valueManager.getCacheStamp();
            promise.setResult(Arrays.asList(variables));
          }
          catch (Exception e) {
            // Any failure rejects the promise and leaves the stamp unchanged, so the cache is not
            // marked current.
            promise.setError(e);
          }
        }
      });
    return promise;
  }
}
