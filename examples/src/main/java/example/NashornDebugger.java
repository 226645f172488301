/*
 * Launches a debug process on the script, runs it to the given line and wraps the top stack frame
 * as a call frame. From that frame it prints the variables of the first scope, the receiver, and
 * the value of each extra argument evaluated as an expression. print expands top-level objects and
 * arrays one level deep. An IllegalStateException is reported by its message, and the process is
 * stopped in every case.
 */
package example;

import com.intellij.debugger.engine.DebugProcessImpl;
import com.intellij.debugger.jdi.StackFrameProxyImpl;
import com.intellij.javascript.debugger.nashorn.NashornCallFrame;
import com.jetbrains.debugger.jdi.JdiSuspendContext;
import com.jetbrains.debugger.jdi.JdiValueManager;
import org.jetbrains.debugger.Variable;
import org.jetbrains.debugger.values.ArrayValue;
import org.jetbrains.debugger.values.IndexedVariablesConsumer;
import org.jetbrains.debugger.values.ObjectValueBase;
import org.jetbrains.debugger.values.Value;
import org.jetbrains.debugger.values.ValueType;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

// Debugs a script under JDI and prints the frame at a line: NashornDebugger <script.js> <line> [expression…]
public class NashornDebugger {
  /**
   * Wait limit passed to every blockingGet call.
   */
  private static final int TIMEOUT = 30_000;

  public static void main(String[] args) throws Exception {
    Path script = Path.of(args[0]).toAbsolutePath();
    int line = Integer.parseInt(args[1]);
    // The host's home: the plug-in's build directory, where its build put the helper for the debugged JVM.
    System.setProperty("idea.home.path", Path.of(JdiValueManager.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent().toString());
    DebugProcessImpl debugProcess = DebugProcessImpl.launch(script);
    try {
      // Frame index 0 is the top frame of the thread stopped at the requested line.
      StackFrameProxyImpl frameProxy = new StackFrameProxyImpl(debugProcess.runToLine(script.getFileName().toString(), line).getThread(), 0);
      NashornCallFrame frame = new NashornCallFrame(new JdiSuspendContext(debugProcess, false).getValueManager(), frameProxy, line, 0);
      // Only the first variable scope is printed.
      for (Variable variable : frame.getVariableScopes().get(0).getVariablesHost().get().blockingGet(TIMEOUT)) {
        print("", variable.getName(), variable.getValue());
      }
      print("", "this", frame.getReceiverVariable().blockingGet(TIMEOUT).getValue());
      for (int i = 2; i < args.length; i++) {
        print("", args[i], frame.getEvaluateContext().evaluate(args[i]).blockingGet(TIMEOUT).getValue());
      }
    }
    catch (IllegalStateException e) {
      System.out.println(e.getMessage());
    }
    finally {
      debugProcess.stop();
    }
  }

  private static void print(String indent, String name, Value value) throws Exception {
    // Strings are quoted and arrays print as their length, for example "array[3]". Objects without
    // a value string print their class name, a null text prints "object", and only the first line
    // of the text is kept.
    String text = value.getType() == ValueType.STRING ? '"' + value.getValueString() + '"' : value.getValueString();
    if (value instanceof ArrayValue) {
      text = "array[" + ((ArrayValue)value).getLength() + "]";
    }
    else if (value instanceof ObjectValueBase && text == null) {
      text = ((ObjectValueBase<?>)value).getClassName();
    }
    System.out.println(indent + name + " = " + (text == null ? "object" : text.lines().findFirst().orElse("")));
    // Only top-level values are expanded, and only objects that are not functions; children get a
    // non-empty indent, so they are never expanded further.
    if (!indent.isEmpty() || !(value instanceof ObjectValueBase) || value.getType() == ValueType.FUNCTION) return;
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
      // Children are indented four spaces under their parent.
      print(indent + "    ", child.getName(), child.getValue());
    }
  }
}
