/*
 * Presents a remote Nashorn script object, reached through JDI, as a debugger object value whose
 * child variables are loaded on demand on the debugger manager thread. When children are
 * requested, a scheduled command asks the Nashorn debugger support helper for the object's
 * property descriptions and turns each one into a named variable. createValue maps each
 * description's type index to a primitive value or to an object, array or function wrapper. A
 * wrapper already cached in the value manager for the same reference is reused.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.debugger.Variable;
import org.jetbrains.debugger.VariableImpl;
import org.jetbrains.debugger.VariablesHost;
import org.jetbrains.debugger.values.ObjectValueBase;
import org.jetbrains.debugger.values.PrimitiveValue;
import org.jetbrains.debugger.values.ValueType;

class NashornObject extends ObjectValueBase<JdiValueManager> {
  protected final ObjectReference objectReference;
  private final String valueString;
  protected final ThreadReference threadReference;

  @NotNull
  protected VariablesHost<JdiValueManager> getChildrenManager() {
    return childrenManager;
  }

  private final VariablesHost<JdiValueManager> childrenManager;

  public NashornObject(@NotNull ValueType type, @NotNull ObjectReference objectReference, @Nullable String valueString, @NotNull ThreadReference threadReference,
                       final @NotNull JdiValueManager valueManager) {
    super(type);

    this.objectReference = objectReference;
    this.threadReference = threadReference;
    this.valueString = valueString;

    // load returns its promise at once; the scheduled command settles it later with the variable
    // list, or with any exception thrown while loading.
    this.childrenManager = new VariablesHost<JdiValueManager>(valueManager) {
      @Override
      @NotNull
      protected Promise<List<Variable>> load() {
        final AsyncPromise<List<Variable>> promise = new AsyncPromise<>();
        valueManager.getManagerThread().schedule(new DebuggerContextCommandImpl(valueManager.getDebugProcess().getDebuggerContext()) {
          @Override
          public void threadAction(@NotNull SuspendContextImpl suspendContext) {
            updateCacheStamp();

            try {
              // No name set is passed, so every property of this object becomes a variable.
              promise.setResult(loadVariables(new ArrayList<>(), objectReference, threadReference, valueManager, null));
            }
            catch (Exception e) {
              promise.setError(e);
            }
          }
        });

        return promise;
      }
    };
  }

  @Nullable
  @Override
  public String getClassName() {
    return null;
  }

  @Nullable
  @Override
  public String getValueString() {
    return valueString;
  }

  /**
   * Appends one variable per property of parent to the given list, skipping names found in
   * existingVariables when that set is non-null, and returns that same list. With zero properties
   * it returns a new empty immutable list instead of the argument.
   */
  static List<Variable> loadVariables(@NotNull List<Variable> variables,
                                      @NotNull ObjectReference parent,
                                      @NotNull ThreadReference threadReference,
                                      @NotNull JdiValueManager valueManager,
                                      @Nullable Set<String> existingVariables) throws Exception {
    NashornDebuggerSupportWrapper debuggerSupport = NashornDebuggerSupportWrapper.get(threadReference, valueManager);
    ArrayReference properties = debuggerSupport.getProperties(parent, threadReference);
    if (properties.length() == 0) {
      return Collections.emptyList();
    }

    for (Value valueDescription : properties.getValues()) {
      // Each property description is cast to ObjectReference, and its field map is what the name,
      // type and value accessors below read from.
      Map<Field, Value> fieldToValue = debuggerSupport.getValues((ObjectReference) valueDescription);

      String name = debuggerSupport.getName(fieldToValue);
      if (existingVariables != null && existingVariables.contains(name)) {
        continue;
      }
      variables.add(new VariableImpl(name, createValue(threadReference, valueManager, debuggerSupport, fieldToValue), null));
    }

    return variables;
  }

  static org.jetbrains.debugger.values.Value createValue(@NotNull ThreadReference threadReference,
                                                         @NotNull JdiValueManager valueManager,
                                                         @NotNull NashornDebuggerSupportWrapper debuggerSupport,
                                                         @NotNull Map<Field, Value> fieldToValue) {
    int type = debuggerSupport.getType(fieldToValue);
    if (type == -1) {
      // no Nashorn type index, let the value manager wrap the raw value
      return valueManager.createValue(debuggerSupport.getValue(fieldToValue));
    }

    // Only the cases listed below are handled; any other type index reaches default and throws
    // IllegalArgumentException carrying the type's name.
    ValueType valueType = ValueType.Companion.fromIndex(type);
    switch (valueType) {
      case BOOLEAN:
      case NUMBER:
      case STRING:
        // Booleans, numbers and strings keep only their string form from the description.
        return new PrimitiveValue(valueType, debuggerSupport.getStringValue(fieldToValue));
      case NULL:
        return PrimitiveValue.NULL;
      case UNDEFINED:
        return PrimitiveValue.UNDEFINED;
      case OBJECT:
      case FUNCTION:
      case ARRAY:
        ObjectReference reference = debuggerSupport.getValue(fieldToValue);
        // Checking the cache first means a reference seen before keeps its existing wrapper and is
        // not built again.
        org.jetbrains.debugger.values.Value value = valueManager.getCachedValue(reference);
        if (value == null) {
          if (valueType == ValueType.OBJECT) {
            value = new NashornObject(valueType, reference, null, threadReference, valueManager);
          }
          else if (valueType == ValueType.ARRAY) {
            // Arrays take their length from the property description, not from the remote object.
            value = new NashornArray(debuggerSupport.getLength(fieldToValue), reference, null, threadReference, valueManager);
          }
          else {
            value = new NashornFunction(reference, debuggerSupport.getStringValue(fieldToValue), threadReference, valueManager);
          }
          // The value handed back is whatever getOrCacheValue returns, not necessarily the wrapper
          // built just above.
          value = valueManager.getOrCacheValue(reference, value);
        }
        return value;
      default:
        throw new IllegalArgumentException(valueType.name());
    }
  }
}
