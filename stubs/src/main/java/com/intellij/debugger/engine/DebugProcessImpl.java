// Stand-in for the host IDE's Java debug process: a JDI virtual machine it launches, its manager thread and the context of the current pause.
package com.intellij.debugger.engine;

import com.intellij.debugger.engine.evaluation.EvaluationContext;
import com.intellij.debugger.impl.DebuggerContextImpl;
import com.intellij.debugger.jdi.ThreadReferenceProxyImpl;
import com.intellij.openapi.util.UserDataHolderBase;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.ClassType;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.ListeningConnector;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.VMDisconnectEvent;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.EventRequestManager;
import org.jetbrains.annotations.NotNull;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DebugProcessImpl extends UserDataHolderBase {
  private final VirtualMachine myVirtualMachine;
  private final DebuggerManagerThreadImpl myManagerThread = new DebuggerManagerThreadImpl();
  private volatile DebuggerContextImpl myDebuggerContext;

  public DebugProcessImpl(@NotNull VirtualMachine virtualMachine) {
    myVirtualMachine = virtualMachine;
  }

  @NotNull
  public static DebugProcessImpl launch(@NotNull List<String> javaArguments) throws Exception {
    ListeningConnector connector = Bootstrap.virtualMachineManager().listeningConnectors().stream()
      .filter(each -> each.transport().name().equals("dt_socket")).findFirst().orElseThrow();
    Map<String, Connector.Argument> arguments = connector.defaultArguments();
    String address = connector.startListening(arguments);
    List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                                                   "-agentlib:jdwp=transport=dt_socket,suspend=y,address=" + address));
    command.addAll(javaArguments);
    new ProcessBuilder(command).inheritIO().start();
    try {
      return new DebugProcessImpl(connector.accept(arguments));
    }
    finally {
      connector.stopListening(arguments);
    }
  }

  @NotNull
  public SuspendContextImpl runToLine(@NotNull String sourceName, int line) throws Exception {
    EventRequestManager requestManager = myVirtualMachine.eventRequestManager();
    ClassPrepareRequest prepareRequest = requestManager.createClassPrepareRequest();
    prepareRequest.addSourceNameFilter("*" + sourceName);
    prepareRequest.enable();
    myVirtualMachine.resume();
    while (true) {
      EventSet events = myVirtualMachine.eventQueue().remove();
      for (Event event : events) {
        if (event instanceof ClassPrepareEvent) {
          for (Location location : ((ClassPrepareEvent)event).referenceType().locationsOfLine(line)) {
            requestManager.createBreakpointRequest(location).enable();
          }
        }
        else if (event instanceof BreakpointEvent) {
          requestManager.deleteEventRequest(prepareRequest);
          requestManager.deleteAllBreakpoints();
          SuspendContextImpl suspendContext = new SuspendContextImpl(this, new ThreadReferenceProxyImpl(((BreakpointEvent)event).thread()));
          myDebuggerContext = new DebuggerContextImpl(suspendContext);
          return suspendContext;
        }
        else if (event instanceof VMDisconnectEvent) {
          throw new IllegalStateException("line " + line + " of " + sourceName + " was not reached");
        }
      }
      events.resume();
    }
  }

  public void stop() {
    try {
      myVirtualMachine.exit(0);
    }
    catch (VMDisconnectedException ignored) {
    }
  }

  @NotNull
  public DebuggerManagerThreadImpl getManagerThread() {
    return myManagerThread;
  }

  public DebuggerContextImpl getDebuggerContext() {
    return myDebuggerContext;
  }

  public Value invokeMethod(@NotNull EvaluationContext evaluationContext, @NotNull ClassType classType, @NotNull Method method,
                            @NotNull List<? extends Value> args, boolean internalEvaluate) throws Exception {
    return classType.invokeMethod(evaluationContext.getSuspendContext().getThread().getThreadReference(), method, args, 0);
  }
}
