/*
 * Loads a helper class into the debugged JVM and calls it over JDI to list and evaluate Nashorn
 * script values. get creates a URLClassLoader inside the target VM once per debug process,
 * pointing at the support jar or a development output directory. It then resolves the support
 * class and its descriptor class through Class.forName and caches the resulting wrapper.
 * getProperties, getIndexedValues and evaluate invoke the remote helper methods and return remote
 * descriptor arrays or objects. getValues reads one descriptor's fields into a map, which the
 * getName, getType and other accessors then decode, so getValues must run before any accessor.
 */
package com.intellij.javascript.debugger.nashorn;

import com.intellij.debugger.engine.DebugProcessImpl;
import com.intellij.debugger.engine.evaluation.EvaluationContext;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.util.SmartList;
import com.jetbrains.debugger.jdi.JdiValueManager;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassLoaderReference;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.IntegerValue;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.InvocationException;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class NashornDebuggerSupportWrapper {
  private static final Logger LOG = Logger.getInstance(NashornObject.class);

  /**
   * Caches the wrapper in the process-level cache, so the remote class loader and class lookups
   * happen at most once per debug process while a wrapper is stored.
   */
  private static final Key<NashornDebuggerSupportWrapper> DEBUGGER_SUPPORT = Key.create("nashornDebuggerSupport");

  private final ClassType classType;

  private final Method getPropertiesMethod;
  private final Method getIndexedValuesMethod;

  /**
   * The descriptor fields are assigned only in the constructor, by matching field names; any that
   * the descriptor class lacks stay null.
   */
  private Field nameField;

  private Field typeField;
  private Field vmValueField;
  private Field stringValueField;

  private Field lengthField;

  private Field indexField;

  /**
   * Holds every field of the descriptor class, so getValues can fetch all of them from the target
   * VM in one call.
   */
  private final List<Field> fields;

  private final Method evaluateMethod;

  /**
   * Methods are looked up by exact JVM signature; concreteMethodByName returns null when nothing
   * matches, and the asserts at the end report that.
   */
  NashornDebuggerSupportWrapper(@NotNull ClassType classType, @NotNull List<Field> fields) {
    this.classType = classType;
    getPropertiesMethod = classType.concreteMethodByName("getProperties", "(Ljava/lang/Object;)[Lorg/jetbrains/nashorn/NashornDebuggerSupport$VariableDescriptor;");
    getIndexedValuesMethod = classType.concreteMethodByName("getIndexedValues", "(Ljava/lang/Object;II)[Lorg/jetbrains/nashorn/NashornDebuggerSupport$VariableDescriptor;");

    this.fields = fields;
    // Names other than the six listed are ignored; if two fields share a name, the later one in
    // the list wins.
    for (Field field : fields) {
      String name = field.name();
      //noinspection IfCanBeSwitch
      if (name.equals("name")) {
        nameField = field;
      }
      else if (name.equals("type")) {
        typeField = field;
      }
      else if (name.equals("value")) {
        vmValueField = field;
      }
      else if (name.equals("stringValue")) {
        stringValueField = field;
      }
      else if (name.equals("length")) {
        lengthField = field;
      }
      else if (name.equals("index")) {
        indexField = field;
      }
    }

    evaluateMethod = classType.concreteMethodByName("evaluate", "(Ljava/lang/Object;Ljava/lang/Object;Ljava/lang/Object;)Lorg/jetbrains/nashorn/NashornDebuggerSupport$VariableDescriptor;");

    LOG.assertTrue(evaluateMethod != null);
    LOG.assertTrue(getPropertiesMethod != null);
    LOG.assertTrue(getIndexedValuesMethod != null);
  }

  /**
   * Builds a java.net.URL inside the target VM by calling its String constructor with
   * value.toString(). classesByName only lists loaded classes, so get(0) throws if URL is not yet
   * loaded there.
   */
  private static Value mirrorOf(@NotNull URL value, @NotNull ThreadReference threadReference) throws Exception {
    String typeName = value.getClass().getCanonicalName();
    ClassType type = (ClassType) threadReference.virtualMachine().classesByName(typeName).get(0);
    List<StringReference> args = new ArrayList<StringReference>();
    args.add(threadReference.virtualMachine().mirrorOf(value.toString()));
    return type.newInstance(threadReference, type.concreteMethodByName("<init>", "(Ljava/lang/String;)V"), args, ClassType.INVOKE_SINGLE_THREADED);
  }

  /**
   * Creates a target-VM array of the same array type as value and fills each slot with a new
   * remote URL; a one-element local URL[] becomes a remote URL[1].
   */
  private static ObjectReference mirrorOf(@NotNull URL[] value, @NotNull ThreadReference threadReference) throws Exception {
    int valueCount = value.length;

    String typeName = value.getClass().getCanonicalName();
    ArrayType arrayType = (ArrayType) threadReference.virtualMachine().classesByName(typeName).get(0);
    ArrayReference reference = arrayType.newInstance(valueCount);
    for (int i = 0, n = value.length; i < n; i++) {
      reference.setValue(i, mirrorOf(value[i], threadReference));
    }

    return reference;
  }

  /**
   * Runs Class.forName(name, true, classLoader) on the given thread, so the class is also
   * initialized there; returns null when the call yields anything other than a class object.
   */
  private static ReferenceType getClass(@NotNull ThreadReference threadReference, @NotNull String name, @NotNull ClassLoaderReference classLoader) throws Exception {
    ReferenceType refType = null;
    VirtualMachine virtualMachine = threadReference.virtualMachine();
    ClassType classClassType = (ClassType)virtualMachine.classesByName("java.lang.Class").get(0);
    Method forNameMethod = classClassType.concreteMethodByName("forName", "(Ljava/lang/String;ZLjava/lang/ClassLoader;)Ljava/lang/Class;");
    List<Value> args = new ArrayList<Value>();
    args.add(virtualMachine.mirrorOf(name));
    args.add(virtualMachine.mirrorOf(true));
    args.add(classLoader);
    Value value = classClassType.invokeMethod(threadReference, forNameMethod, args, ClassType.INVOKE_SINGLE_THREADED);
    if (value instanceof ClassObjectReference) {
      refType = ((ClassObjectReference)value).reflectedType();
    }
    return refType;
  }

  /**
   * On a cache miss, builds the remote class loader and both class mirrors, then stores the
   * wrapper; later calls for the same process return the cached instance.
   */
  static NashornDebuggerSupportWrapper get(@NotNull ThreadReference threadReference, @NotNull JdiValueManager valueManager) throws Exception {
    NashornDebuggerSupportWrapper wrapper = DEBUGGER_SUPPORT.get(valueManager.getProcessLevelCache());
    if (wrapper == null) {
      ClassType urlClassLoaderClass = (ClassType) threadReference.virtualMachine().classesByName("java.net.URLClassLoader").get(0);
      File file = new File(PathManager.getPreInstalledPluginsPath(), FileUtil.toSystemDependentName("JavaScriptDebugger/lib/nashorn-debugger-support.jar"));
      if (!file.exists()) {
        // dev mode
        file = new File(PathManager.getHomePath(), FileUtil.toSystemDependentName("out/classes/production/nashorn-debugger-support/"));
        LOG.assertTrue(file.exists());
      }

      List<ObjectReference> args = new SmartList<ObjectReference>();
      // File.toURI adds a trailing slash for an existing directory, which URLClassLoader needs to
      // treat the development output directory as a class root rather than a jar.
      args.add(mirrorOf(new URL[] {file.toURI().toURL()}, threadReference));
      // The URL[] constructor is used, so the new loader gets the class loader the constructor
      // chooses by default and sees nothing beyond that and the one support location.
      Method ctorMethod = urlClassLoaderClass.concreteMethodByName("<init>", "([Ljava/net/URL;)V");
      ClassLoaderReference classLoader = (ClassLoaderReference)urlClassLoaderClass.newInstance(threadReference, ctorMethod, args, ClassType.INVOKE_SINGLE_THREADED);
      wrapper = new NashornDebuggerSupportWrapper((ClassType)getClass(threadReference, "org.jetbrains.nashorn.NashornDebuggerSupport", classLoader),
                                                  getClass(threadReference, "org.jetbrains.nashorn.NashornDebuggerSupport$VariableDescriptor", classLoader).fields());
      DEBUGGER_SUPPORT.set(valueManager.getProcessLevelCache(), wrapper);
    }
    return wrapper;
  }

  @NotNull
  public ArrayReference getProperties(@NotNull ObjectReference parent, @NotNull ThreadReference threadReference) throws InvocationException, InvalidTypeException, ClassNotLoadedException, IncompatibleThreadStateException {
    List<Value> args = new SmartList<Value>();
    args.add(parent);
    // Options 0 lets all threads run during the invocation, unlike the single-threaded option used
    // while bootstrapping the class loader.
    return (ArrayReference)classType.invokeMethod(threadReference, getPropertiesMethod, args, 0);
  }

  @NotNull
  public ArrayReference getIndexedValues(@NotNull ObjectReference parent, @NotNull ThreadReference threadReference, int index, int length) throws InvocationException, InvalidTypeException, ClassNotLoadedException, IncompatibleThreadStateException {
    // The parent object, index and length are passed to the helper's (Object, int, int) method,
    // with both ints mirrored as remote int values.
    List<Value> args = new ArrayList<Value>();
    args.add(parent);
    args.add(threadReference.virtualMachine().mirrorOf(index));
    args.add(threadReference.virtualMachine().mirrorOf(length));
    return (ArrayReference)classType.invokeMethod(threadReference, getIndexedValuesMethod, args, 0);
  }

  @NotNull
  public String getName(@NotNull Map<Field, Value> fieldToValue) {
    // Each accessor casts the map entry for its field; a null entry makes the cast yield null and
    // the following value() call throw NullPointerException.
    return ((StringReference)fieldToValue.get(nameField)).value();
  }

  public int getType(@NotNull Map<Field, Value> fieldToValue) {
    // The int from the descriptor's type field is returned as is; its meaning is defined by the
    // remote helper.
    return ((IntegerValue)fieldToValue.get(typeField)).value();
  }

  @NotNull
  public ObjectReference getValue(@NotNull Map<Field, Value> fieldToValue) {
    // Unlike the other accessors, this returns the remote object reference itself rather than a
    // local copy of its value.
    return ((ObjectReference)fieldToValue.get(vmValueField));
  }

  public String getStringValue(@NotNull Map<Field, Value> fieldToValue) {
    return ((StringReference)fieldToValue.get(stringValueField)).value();
  }

  public int getLength(@NotNull Map<Field, Value> fieldToValue) {
    return ((IntegerValue)fieldToValue.get(lengthField)).value();
  }

  public int getIndex(@NotNull Map<Field, Value> fieldToValue) {
    return ((IntegerValue)fieldToValue.get(indexField)).value();
  }

  @NotNull
  public ObjectReference evaluate(@NotNull String expression, @Nullable ObjectReference scope, @Nullable ObjectReference self, @NotNull EvaluationContext context) throws Exception {
    // The expression is mirrored as a remote String, while scope and self are passed unchanged, so
    // null reaches the helper as a null argument.
    List<Value> args = new ArrayList<Value>();
    args.add(context.getSuspendContext().getThread().getThreadReference().virtualMachine().mirrorOf(expression));
    args.add(scope);
    args.add(self);
    // The call goes through the debug process's invokeMethod with the evaluation context, rather
    // than calling classType.invokeMethod directly as the other methods do.
    return (ObjectReference)((DebugProcessImpl)context.getDebugProcess()).invokeMethod(context, classType, evaluateMethod, args, true);
  }

  @NotNull
  public Map<Field, Value> getValues(@NotNull ObjectReference objectDescriptor) {
    return objectDescriptor.getValues(fields);
  }
}
