// Stand-in for the host IDE's JavaScript language service: a command whose answer may be cached.
package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;

public interface JSLanguageServiceCacheableCommand extends JSLanguageServiceObject {
}
