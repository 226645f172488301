package demo;

import java.util.List;

/** @deprecated use the debugger */
privileged aspect Tracing {
    pointcut moves(): call(void Point.move(..));

    before(): moves() {
        System.out.println("moving");
    }

    public int Point.moves = 0;

    public void Point.moveBack(int dx, int dy) {
        move(-dx, -dy);
    }

    public List<T> Box<T>.all() {
        return items;
    }

    static class Point.Memo {
    }

    static aspect Counting {
    }

    static class Cache {
    }

    void log(String text) {
    }
}
