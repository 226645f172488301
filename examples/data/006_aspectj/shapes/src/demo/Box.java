package demo;

import java.util.ArrayList;
import java.util.List;

public class Box<E> {
    List<E> items = new ArrayList<>();
}
