package example;

import com.intellij.debugger.engine.DebugProcessImpl;
import com.intellij.debugger.engine.SuspendContextImpl;
import com.intellij.debugger.jdi.StackFrameProxyImpl;
import com.intellij.javascript.debugger.nashorn.NashornCallFrame;
import com.jetbrains.debugger.jdi.JdiSuspendContext;
import com.jetbrains.debugger.jdi.JdiValueManager;
import org.jetbrains.debugger.Scope;
import org.jetbrains.debugger.Variable;
import org.jetbrains.debugger.values.ArrayValue;
import org.jetbrains.debugger.values.IndexedVariablesConsumer;
import org.jetbrains.debugger.values.ObjectValueBase;
import org.jetbrains.debugger.values.Value;
import org.jetbrains.debugger.values.ValueType;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

// Runs a script with Nashorn in a second JVM under JDI, stops at a line, prints the frame's variables, `this`,
// the first level of each object and array, and the value of each expression: NashornDebugger <script.js> <line> [expression…]
public class NashornDebugger {
  private static final int TIMEOUT = 30_000;

  public static void main(String[] args) throws Exception {
    Path script = Path.of(args[0]).toAbsolutePath();
    int line = Integer.parseInt(args[1]);
    // The host's home: the plug-in's build directory, where its build put the helper for the debugged JVM.
    System.setProperty("idea.home.path", Path.of(JdiValueManager.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent().toString());
    String classPath = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
      .filter(path -> Path.of(path).getFileName().toString().matches("(nashorn-core|asm).*\\.jar")).collect(Collectors.joining(File.pathSeparator));
    // Nashorn's -classpath has the debugged JVM load URLClassLoader, which the helper's loader is made from.
    DebugProcessImpl debugProcess = DebugProcessImpl.launch(List.of("-cp", classPath, "org.openjdk.nashorn.tools.Shell", "--debug-locals", "--debug-scopes", "-classpath", script.getParent().toString(), script.toString()));
    try {
      SuspendContextImpl suspendContext = debugProcess.runToLine(script.getFileName().toString(), line);
      JdiSuspendContext context = new JdiSuspendContext(debugProcess, false);
      NashornCallFrame frame = new NashornCallFrame(context.getValueManager(), new StackFrameProxyImpl(suspendContext.getThread(), 0), line, 0);
      System.out.println("paused at " + script.getFileName() + ":" + line);
      for (Scope scope : frame.getVariableScopes()) {
        System.out.println(scope.getType() + " variables:");
        for (Variable variable : scope.getVariablesHost().get().blockingGet(TIMEOUT)) {
          print("  ", variable.getName(), variable.getValue(), true);
        }
      }
      Variable receiver = frame.getReceiverVariable().blockingGet(TIMEOUT);
      print("", "this", receiver == null ? null : receiver.getValue(), true);
      for (int i = 2; i < args.length; i++) {
        print("", args[i], frame.getEvaluateContext().evaluate(args[i]).blockingGet(TIMEOUT).getValue(), true);
      }
    }
    catch (IllegalStateException e) {
      System.out.println(e.getMessage());
    }
    finally {
      debugProcess.stop();
    }
  }

  private static void print(String indent, String name, Value value, boolean expand) throws Exception {
    System.out.println(indent + name + " = " + describe(value));
    if (!expand || !(value instanceof ObjectValueBase) || value.getType() == ValueType.FUNCTION) return;
    List<Variable> children = new ArrayList<>();
    if (value instanceof ArrayValue) {
      ((ArrayValue)value).getIndexedProperties(0, ((ArrayValue)value).getLength(), 100, new IndexedVariablesConsumer() {
        @Override
        public void consumeVariables(List<? extends Variable> variables) {
          children.addAll(variables);
        }
      }, null).blockingGet(TIMEOUT);
    }
    else {
      children.addAll(((ObjectValueBase<?>)value).getProperties().blockingGet(TIMEOUT));
    }
    for (Variable child : children) {
      print(indent + "    ", child.getName(), child.getValue(), false);
    }
  }

  private static String describe(Value value) {
    if (value == null) return "(none)";
    switch (value.getType()) {
      case STRING: return '"' + value.getValueString() + '"';
      case ARRAY: return "array[" + ((ArrayValue)value).getLength() + "]";
      case FUNCTION: return value.getValueString().lines().findFirst().orElse("function");
      case OBJECT:
        String className = ((ObjectValueBase<?>)value).getClassName();
        return className == null ? "object" : "Java " + className;
      default: return value.getValueString();
    }
  }
}
