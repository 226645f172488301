// Stand-in for the host IDE's stub output stream.
package com.intellij.psi.stubs;

import java.io.*;

public class StubOutputStream extends DataOutputStream {
  public StubOutputStream(OutputStream out) {
    super(out);
  }

  public void writeName(String name) throws IOException {
    writeBoolean(name != null);
    if (name != null) writeUTF(name);
  }
}
