// Stand-in for the host IDE's stub input stream.
package com.intellij.psi.stubs;

import com.intellij.util.io.StringRef;

import java.io.*;

public class StubInputStream extends DataInputStream {
  public StubInputStream(InputStream in) {
    super(in);
  }

  public StringRef readName() throws IOException {
    return readBoolean() ? StringRef.fromString(readUTF()) : null;
  }
}
