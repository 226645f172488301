package com.intellij.javascript.debugger.nashorn;

import com.intellij.debugger.engine.DebugProcessImpl;
import com.intellij.debugger.jdi.StackFrameProxyImpl;
import com.jetbrains.debugger.jdi.JdiSuspendContext;
import com.jetbrains.debugger.jdi.JdiValueManager;
import org.jetbrains.debugger.Variable;
import org.jetbrains.debugger.values.IndexedVariablesConsumer;
import org.jetbrains.debugger.values.Value;
import org.jetbrains.debugger.values.ValueType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class NashornDebuggerTest {
  private static final int TIMEOUT = 30_000;
  private static DebugProcessImpl debugProcess;
  private static JdiValueManager valueManager;
  private static NashornCallFrame callFrame;
  private static StackFrameProxyImpl frame;

  @BeforeAll
  static void pauseInClosure() throws Exception {
    debugProcess = DebugProcessImpl.launch(Path.of(NashornDebuggerTest.class.getResource("/closures.js").toURI()));
    // Index 0 is the top frame of the stopped thread; the value manager comes from a suspend
    // context built on the same process.
    frame = new StackFrameProxyImpl(debugProcess.runToLine("closures.js", 9).getThread(), 0);
    valueManager = new JdiSuspendContext(debugProcess, false).getValueManager();
    callFrame = new NashornCallFrame(valueManager, frame, 9, 0);
  }

  @AfterAll
  static void stop() {
    debugProcess.stop();
  }

  @Test
  void frameVariablesAreLocalsThenEnclosingScopes() throws Exception {
    Map<String, Value> variables = variables();
    // Locals come first, then the variables of enclosing function scopes, in the order
    // getProperties returns them.
    assertEquals(List.of("arguments", "step", "total", "same", "inner", "start", "items", "none"), new ArrayList<>(variables.keySet()));
    assertEquals(ValueType.NUMBER, variables.get("total").getType());
    assertEquals("3", variables.get("total").getValueString());
  }

  @Test
  void objectPropertiesAndOneWrapperPerReference() throws Exception {
    Value same = variables().get("same");
    assertEquals(Map.of("name", "demo", "size", "3"), properties(same));
    // Evaluating config yields the very wrapper held by the variable same, since both reach the
    // one cached wrapper for that reference.
    assertSame(same, evaluate("config"));
    // arguments also lists its non-enumerable caller and callee, after index 0 and length.
    assertEquals("{0=2, length=1, caller=null, callee=null}", properties(variables().get("arguments")).toString());
  }

  @Test
  void arrayElementsAreReusedUntilTheCacheStampMoves() throws Exception {
    Map<String, Value> variables = variables();
    NashornArray items = (NashornArray)variables.get("items");
    List<Variable> elements = elements(items);
    assertEquals(List.of("0", "1", "2"), elements.stream().map(Variable::getName).collect(Collectors.toList()));
    assertEquals(List.of("1", "two", "true"), elements.stream().map(each -> each.getValue().getValueString()).collect(Collectors.toList()));
    // Repeat loads return the identical element variable; after clearCaches a new one is built.
    assertSame(elements.get(0), elements(items).get(0));
    valueManager.clearCaches();
    assertNotSame(elements.get(0), elements(items).get(0));
    assertEquals(List.of(), elements((NashornArray)variables.get("none")));
  }

  @Test
  void receiverIsTheCallsThisObject() throws Exception {
    Variable receiver = callFrame.getReceiverVariable().blockingGet(TIMEOUT);
    assertEquals("this", receiver.getName());
    assertEquals(List.of("run"), new ArrayList<>(properties(receiver.getValue()).keySet()));
  }

  @Test
  void evaluateAndLoadSettleWithTheResultOrTheError() throws Exception {
    assertEquals("6", evaluate("total * 2").getValueString());
    // A reference error does not reject the promise: the result is the error object, and its
    // message property is read.
    assertEquals("\"missing\" is not defined", properties(evaluate("missing + 1")).get("message"));
    // The test expects index 99 to be unusable, so the evaluate and scope-load promises must both
    // be rejected, which blockingGet reports as ExecutionException.
    NashornCallFrame gone = new NashornCallFrame(valueManager, new StackFrameProxyImpl(frame.threadProxy(), 99), 9, 0);
    assertThrows(ExecutionException.class, () -> gone.getEvaluateContext().evaluate("1").blockingGet(TIMEOUT));
    assertThrows(ExecutionException.class, () -> gone.getVariableScopes().get(0).getVariablesHost().get().blockingGet(TIMEOUT));
  }

  private static Map<String, Value> variables() throws Exception {
    Map<String, Value> result = new LinkedHashMap<>();
    // Scope 0 is the frame's own scope; the LinkedHashMap keeps the returned order.
    for (Variable variable : callFrame.getVariableScopes().get(0).getVariablesHost().get().blockingGet(TIMEOUT)) {
      result.put(variable.getName(), variable.getValue());
    }
    return result;
  }

  private static Map<String, String> properties(Value value) throws Exception {
    Map<String, String> result = new LinkedHashMap<>();
    for (Variable variable : ((NashornObject)value).getProperties().blockingGet(TIMEOUT)) {
      result.put(variable.getName(), variable.getValue().getValueString());
    }
    return result;
  }

  private static List<Variable> elements(NashornArray array) throws Exception {
    List<Variable> result = new ArrayList<>();
    // Requests the whole range from 0 to getLength; every batch the consumer receives is appended,
    // and blockingGet waits for the load to finish.
    array.getIndexedProperties(0, array.getLength(), 100, new IndexedVariablesConsumer() {
      @Override
      public void consumeVariables(List<? extends Variable> variables) {
        result.addAll(variables);
      }
    }, null).blockingGet(TIMEOUT);
    return result;
  }

  private static Value evaluate(String expression) throws Exception {
    return callFrame.getEvaluateContext().evaluate(expression).blockingGet(TIMEOUT).getValue();
  }
}
