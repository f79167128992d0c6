/*
 * Helpers for 2D screen geometry on android.graphics.Point: the distance between points, the
 * direction angle between two points, and a point at a given radius along that direction.
 */
package com.yc;

import android.graphics.Point;

public class MathUtils {

    /**
     * 获得从圆心朝pNearBorder方向、离圆心距离为radius的点的坐标
     * @param pCenter               圆心坐标
     * @param pNearBorder           决定方向的点
     * @param radius                圆的半径
     */
    public static Point getBorderPoint(Point pCenter, Point pNearBorder, int radius) {
        float direction = getRadian(pCenter, pNearBorder);
        return new Point(
                pCenter.x + (int) (radius * Math.cos(direction)),
                pCenter.y + (int) (radius * Math.sin(direction))
        );
    }

    // 两点间的距离
    public static int getLength(float x1, float y1, float x2, float y2) {
        // The result is truncated toward zero to an int.
        return (int) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    // 从pCenter指向point的方向的角度
    public static float getRadian(Point pCenter, Point point) {
        float xDelta = point.x - pCenter.x;
        float yDelta = point.y - pCenter.y;
        float length = (float) Math.sqrt(xDelta * xDelta + yDelta * yDelta);
        // acos yields 0 to pi, and the sign flips when point lies above the center on screen,
        // giving -pi to pi. Equal points divide by a zero length and give NaN.
        float radian = (float) Math.acos(xDelta / length);
        return radian * ((point.y < pCenter.y)?-1:1);
    }
}
