/*
 * Flattens Nashorn runtime values into VariableDescriptor records that carry a type code, the raw
 * value, a display string, an array length and an element index. getProperties walks an object's
 * keys, getIndexedValues slices array elements, and evaluate runs the runtime's eval reflectively.
 * Each of them passes values to describe, which picks the type code.
 */
package org.jetbrains.nashorn;

import org.openjdk.nashorn.internal.objects.Global;
import org.openjdk.nashorn.internal.runtime.ECMAException;
import org.openjdk.nashorn.internal.runtime.JSType;
import org.openjdk.nashorn.internal.runtime.ScriptFunction;
import org.openjdk.nashorn.internal.runtime.ScriptObject;
import org.openjdk.nashorn.internal.runtime.Undefined;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

// Loaded into the debugged JVM: describes script values for the debugger and evaluates expressions in a frame's scope.
public final class NashornDebuggerSupport {
  private static final int OBJECT = 0, NUMBER = 1, STRING = 2, FUNCTION = 3, BOOLEAN = 4, ARRAY = 5, UNDEFINED = 6, NULL = 7, JAVA_VALUE = -1;

  /**
   * index is -1 for properties and evaluation results and the element position for array entries;
   * length is 0 for anything that is not an array.
   */
  public record VariableDescriptor(String name, int type, Object value, String stringValue, int length, int index) {
  }

  // For a scope also the names of the enclosing function scopes, inner names first.
  public static VariableDescriptor[] getProperties(Object object) {
    ScriptObject scriptObject = object instanceof ScriptObject ? (ScriptObject)object : null;
    // The set keeps the first occurrence, so a name in an inner scope hides the same name further
    // out, and insertion order is the listing order.
    Set<String> names = new LinkedHashSet<>();
    List<VariableDescriptor> result = new ArrayList<>();
    for (ScriptObject current = scriptObject; current != null; current = current.getProto()) {
      for (String name : current.getOwnKeys(!(current instanceof Global))) {
        if (names.add(name)) {
          Object value;
          try {
            // The value is read through the starting object rather than current, so lookup follows
            // the normal chain; a script exception from a getter is reported as its thrown value.
            value = scriptObject.get(name);
          }
          catch (ECMAException e) {
            value = e.getThrown();
          }
          result.add(describe(name, value, -1));
        }
      }
      // Only scopes climb further, and the walk stops before the global object, so globals are
      // never listed; a plain object lists only its own keys.
      if (!current.isScope() || current instanceof Global || current.getProto() instanceof Global) {
        break;
      }
    }
    return result.toArray(new VariableDescriptor[0]);
  }

  public static VariableDescriptor[] getIndexedValues(Object array, int from, int length) {
    ScriptObject scriptObject = (ScriptObject)array;
    // The long sum avoids int overflow. For example, from 2 with length 100 on a 3-element array,
    // end is 3 and one descriptor is made; a start past the end gives an empty array.
    int end = (int)Math.min(from + (long)length, scriptObject.getArray().length());
    VariableDescriptor[] result = new VariableDescriptor[Math.max(end - from, 0)];
    for (int index = from; index < end; index++) {
      result[index - from] = describe(Integer.toString(index), scriptObject.get(index), index);
    }
    return result;
  }

  public static VariableDescriptor evaluate(Object expression, Object scope, Object self) throws ReflectiveOperationException {
    Method eval = Class.forName("org.openjdk.nashorn.internal.runtime.DebuggerSupport")
      .getDeclaredMethod("eval", ScriptObject.class, Object.class, String.class, boolean.class);
    eval.setAccessible(true);
    // eval is static, so the target is null; an ECMAException result is unwrapped to its thrown
    // script value and described like any other value.
    Object result = eval.invoke(null, scope, self, expression, true);
    return describe("", result instanceof ECMAException ? ((ECMAException)result).getThrown() : result, -1);
  }

  private static VariableDescriptor describe(String name, Object value, int index) {
    int type = JAVA_VALUE;
    int length = 0;
    String stringValue = String.valueOf(value);
    if (value == null) {
      type = NULL;
    }
    else if (value instanceof Undefined) {
      type = UNDEFINED;
    }
    else if (value instanceof Boolean) {
      type = BOOLEAN;
    }
    else if (value instanceof Number) {
      type = NUMBER;
      stringValue = JSType.toString(value);
    }
    else if (value instanceof CharSequence) {
      type = STRING;
    }
    else if (value instanceof ScriptFunction) {
      type = FUNCTION;
      stringValue = ((ScriptFunction)value).toSource();
    }
    else if (value instanceof ScriptObject) {
      ScriptObject scriptObject = (ScriptObject)value;
      type = scriptObject.isArray() ? ARRAY : OBJECT;
      length = scriptObject.isArray() ? (int)JSType.toUint32(scriptObject.getLength()) : 0;
      stringValue = scriptObject.safeToString();
    }
    return new VariableDescriptor(name, type, value, stringValue, length, index);
  }
}
