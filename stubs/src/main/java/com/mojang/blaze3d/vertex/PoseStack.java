// Stand-in for the game's pose stack, reduced to a stack of 2D translations.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<double[]> stack = new ArrayDeque<>();
    private double[] current = {0, 0};

    public void pushPose() {
        stack.push(current.clone());
    }

    public void popPose() {
        current = stack.pop();
    }

    public void translate(double x, double y, double z) {
        current[0] += x;
        current[1] += y;
    }

    public int x() {
        return (int) Math.round(current[0]);
    }

    public int y() {
        return (int) Math.round(current[1]);
    }
}
