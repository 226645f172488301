/*
 * Generic container keeping its elements in a package-private ArrayList.
 */
package demo;

import java.util.*;

public class Box<E> {
    List<E> items = new ArrayList<>();
}
