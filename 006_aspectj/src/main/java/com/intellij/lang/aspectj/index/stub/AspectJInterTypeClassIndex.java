/*
 * Holds the stub index key "aj.interTypeClass", which maps string keys to inter-type class
 * elements.
 */
package com.intellij.lang.aspectj.index.stub;

import com.intellij.lang.aspectj.psi.PsiInterTypeClass;
import com.intellij.psi.stubs.StubIndexKey;

public class AspectJInterTypeClassIndex {
    public static final StubIndexKey<String, PsiInterTypeClass> KEY = StubIndexKey.createIndexKey("aj.interTypeClass");
}
