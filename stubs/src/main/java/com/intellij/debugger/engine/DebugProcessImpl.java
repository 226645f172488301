// Stand-in for the host IDE's Java debug process: a JDI virtual machine running a Nashorn script, its manager thread and the context of the current pause.
package com.intellij.debugger.engine;

import com.intellij.debugger.engine.evaluation.EvaluationContext;
import com.intellij.debugger.impl.DebuggerContextImpl;
import com.intellij.debugger.jdi.ThreadReferenceProxyImpl;
import com.intellij.openapi.util.UserDataHolderBase;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.ClassType;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.LaunchingConnector;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.VMDisconnectEvent;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.EventRequestManager;
import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DebugProcessImpl extends UserDataHolderBase {
  private final VirtualMachine myVirtualMachine;
  private final DebuggerManagerThreadImpl myManagerThread = new DebuggerManagerThreadImpl();
  private volatile DebuggerContextImpl myDebuggerContext;

  private DebugProcessImpl(@NotNull VirtualMachine virtualMachine) {
    myVirtualMachine = virtualMachine;
  }

  // The debugged JVM gets only nashorn-core and asm from this JVM's class path.
  @NotNull
  public static DebugProcessImpl launch(@NotNull Path script) throws Exception {
    String classPath = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
      .filter(path -> Path.of(path).getFileName().toString().matches("(nashorn-core|asm).*\\.jar")).collect(Collectors.joining(File.pathSeparator));
    LaunchingConnector connector = Bootstrap.virtualMachineManager().defaultConnector();
    Map<String, Connector.Argument> arguments = connector.defaultArguments();
    arguments.get("options").setValue("-cp " + classPath);
    arguments.get("main").setValue("org.openjdk.nashorn.tools.Shell --debug-locals --debug-scopes -classpath " + script.getParent() + " " + script);
    return new DebugProcessImpl(connector.launch(arguments));
  }

  /**
   * Not in the IDE's class: sets a breakpoint on the line in each class prepared from a source
   * name ending in sourceName, resumes, and returns at the first hit after removing all
   * breakpoints.
   */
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
    myVirtualMachine.process().destroy();
  }

  @NotNull
  public DebuggerManagerThreadImpl getManagerThread() {
    return myManagerThread;
  }

  public DebuggerContextImpl getDebuggerContext() {
    return myDebuggerContext;
  }

  /**
   * Ignores internalEvaluate, which the IDE's version uses; with no invoke options JDI resumes
   * every thread of the VM during the call.
   */
  public Value invokeMethod(@NotNull EvaluationContext evaluationContext, @NotNull ClassType classType, @NotNull Method method,
                            @NotNull List<? extends Value> args, boolean internalEvaluate) throws Exception {
    return classType.invokeMethod(evaluationContext.getSuspendContext().getThread().getThreadReference(), method, args, 0);
  }
}
