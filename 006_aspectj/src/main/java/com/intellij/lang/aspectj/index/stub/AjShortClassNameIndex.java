/*
 * Holds the stub index key "aj.class.shortName", which maps string keys to PsiClass elements.
 */
package com.intellij.lang.aspectj.index.stub;

import com.intellij.psi.PsiClass;
import com.intellij.psi.stubs.StubIndexKey;

public class AjShortClassNameIndex {
    public static final StubIndexKey<String, PsiClass> KEY = StubIndexKey.createIndexKey("aj.class.shortName");
}
