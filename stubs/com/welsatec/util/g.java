// Stand-in for the game engine's flag table: b(int) reads a flag, which only a test sets.
package com.welsatec.util;

import java.util.HashSet;
import java.util.Set;

public class g {
    private static final Set<Integer> flags = new HashSet<>();

    public static boolean b(int flag) {
        return flags.contains(flag);
    }

    public static void set(int flag, boolean on) {
        if (on) {
            flags.add(flag);
        } else {
            flags.remove(flag);
        }
    }
}
