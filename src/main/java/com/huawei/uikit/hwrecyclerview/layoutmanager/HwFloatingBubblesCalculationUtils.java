package com.huawei.uikit.hwrecyclerview.layoutmanager;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Calculates the radius and center positions of floating bubbles.
 */
public class HwFloatingBubblesCalculationUtils {
    private static final String TAG = "HwFloatingBubblesCalculationUtils";

    private static final float TWO_F = 2;

    /**
     * Scales the required center distance: radii 50 and 50 with a margin of 50 must be 0.8 × 150 =
     * 120 apart.
     */
    private static final float OVERLAP_THRESHOLD = 0.8f;

    // Minimum spacing between each circle (compress redundant space between blocks)
    private static final int MIN_OFFSET = 50;

    /**
     * Calculate bubble overlap center coordinate position
     *
     * @param childCount childCount
     * @param viewWidth viewWidth
     * @param viewHeight viewHeight
     * @param childSize childSize
     * @param minChildSize minChildSize
     *
     * @return List of floating bubble positions
     */
    public static List<FloatingBubble> calculateViewLocations(int childCount, int viewWidth, int viewHeight,
        int childSize, int minChildSize) {
        // Only the width bounds diameter and margin. With width 300, diameter 200 and margin 150,
        // the margin drops to 100. A diameter of 400 becomes 300 with margin 0.
        int size = viewWidth;
        int diameter = childSize;
        int size1 = minChildSize;
        // If there is insufficient layout
        if (size1 + diameter >= size) {
            // If the diameter is larger than the view width, clamp it to the view width
            if (diameter > size) {
                Log.w(TAG, "calculateViewLocations: the diameter is invalid");
                size1 = 0;
                diameter = size;
            } else {
                Log.w(TAG, "calculateViewLocations: the margin is invalid");
                size1 = size - diameter;
            }
        }

        // Generate bubble positions
        List<FloatingBubble> floatingBubbles = generateLocations(childCount, viewWidth, viewHeight, diameter, size1);

        // Top of the first bubble
        int top = floatingBubbles.size() > 0
                ? floatingBubbles.get(0).getCenterY() - floatingBubbles.get(0).getRadius() : 0;

        // The sentinel marks that there is no previous bubble, so the first one is never shifted.
        // Each stored top is center Y minus the first bubble's upper edge: center 500 and radius
        // 100 give setTop(100).
        int preTop = Integer.MIN_VALUE;

        for (int i = 0; i < floatingBubbles.size(); i++) {
            FloatingBubble floatingBubble = floatingBubbles.get(i);
            int floatingBubbleTop = floatingBubble.getCenterY() - top;

            // If the minimum distance difference is not met, make up
            if (preTop != Integer.MIN_VALUE && floatingBubbleTop - preTop < MIN_OFFSET) {
                // This relies on the list being sorted by center Y. It raises the gap to exactly
                // MIN_OFFSET, so preTop 100 and current 120 become 150. Later gaps measure from
                // the raised value.
                floatingBubbleTop += preTop + MIN_OFFSET - floatingBubbleTop;
            }
            preTop = floatingBubbleTop;
            floatingBubble.setTop(floatingBubbleTop);
        }

        return floatingBubbles;
    }

    /**
     * Traverse the algorithm BFS
     *
     * @param childCount    childCount
     * @param viewWidth     viewWidth
     * @param viewHeight    viewHeight
     * @param childSize     childSize
     * @param minChildSize  minChildSize
     * @return bubbles sorted from top to bottom
     */
    public static List<FloatingBubble> generateLocations(int childCount, int viewWidth, int viewHeight,
        int childSize, int minChildSize) {
        // Random number of nodes generated at present
        List<FloatingBubble> nodes = new ArrayList<>();

        // Neighborhood to be explored
        Queue<FloatingBubble> queue = new LinkedList<>();

        // The seed is centered in the view. The result holds childCount bubbles (at least the seed)
        // because the loop runs while size < childCount.
        FloatingBubble startNode = new FloatingBubble(
                (int) (viewWidth / TWO_F), (int) (viewHeight / TWO_F), (int) (childSize / TWO_F));
        nodes.add(startNode);
        queue.add(startNode);

        while (nodes.size() < childCount) {
            // An empty queue means every anchor failed. The loop reseeds below the most recently
            // added bubble, which is still at the list end because sorting happens later, and
            // retries until a candidate is valid.
            if (queue.isEmpty()) {
                FloatingBubble node = createRandomCandidate(
                        viewWidth, viewHeight, childSize, nodes, minChildSize);
                if (isValidPosition(node, nodes, viewWidth, minChildSize)) {
                    nodes.add(node);
                    queue.add(node);
                }
            } else {
                FloatingBubble frontNode = queue.peek();
                // Same-size neighbors sit childSize + minChildSize from the anchor, beyond the 0.8
                // overlap limit, so only other bubbles can reject them.
                FloatingBubble newNode =
                    findNonOverlappingNeighbor(nodes, frontNode, minChildSize, viewWidth, childSize + minChildSize);

                if (newNode == null) {
                    // The anchor found no valid neighbor in 20 tries and is dropped from further
                    // expansion.
                    queue.poll();
                } else {
                    nodes.add(newNode);
                    queue.add(newNode);
                }
            }
        }

        // Sorted from top to bottom
        Collections.sort(nodes, (top1, top2) -> {
            // Sorts by ascending center Y. Collections.sort is stable, so bubbles with equal Y
            // keep their insertion order.
            return comparePosition(top1, top2);
        });

        return nodes;
    }

    /**
     * compare positions
     *
     * @param top1  top1
     * @param top2  top2
     * @return positionOffset
     */
    public static int comparePosition(FloatingBubble top1, FloatingBubble top2) {
        int topPosition1 = top1.getCenterY();
        int topPosition2 = top2.getCenterY();
        return topPosition1 - topPosition2;
    }

    /**
     * Randomly find non-overlapping templates
     * Retry the current anchor point a fixed number of times, and return null if no solution is found
     *
     * @param bubbles    circle list
     * @param anchor     anchor point
     * @param minChildSize  minChildSize
     * @param viewWidth viewWidth
     * @param tolerantDistance tolerant distance
     * @return bubble
     */
    public static FloatingBubble findNonOverlappingNeighbor(List<FloatingBubble> bubbles, FloatingBubble anchor,
        int minChildSize, int viewWidth, int tolerantDistance) {
        int tryTime = 20;
        for (int i = 0; i < tryTime; i++) {
            FloatingBubble newCircle = randomNeighbor(anchor, tolerantDistance);
            if (isValidPosition(newCircle, bubbles, viewWidth, minChildSize)) {
                return newCircle;
            }
        }
        return null;
    }

    /**
     * Create a random point
     *
     * @param viewWidth    viewWidth
     * @param viewHeight   viewHeight
     * @param childSize   childSize
     * @param bubbles      circle list
     * @param minChildSize minChildSize
     * @return bubble
     */
    public static FloatingBubble createRandomCandidate(int viewWidth, int viewHeight, int childSize,
        List<FloatingBubble> bubbles, int minChildSize) {
        int radius = (int) (childSize / TWO_F);
        if (bubbles.size() == 0) {
            // X falls in [radius, viewWidth - childSize + radius): width 300 and size 100 give 50
            // to 249.
            int randomX = (int) (Math.random() * (viewWidth - childSize)) + radius;
            int randomY = (int) (Math.random() * (viewHeight - childSize)) + radius;
            return new FloatingBubble(randomX, randomY, radius);
        } else {
            FloatingBubble lastItem = bubbles.get(bubbles.size() - 1);
            // A step of childSize + minChildSize keeps the candidate clear of the last bubble; the
            // caller still checks all the others.
            int newY = lastItem.getCenterY() + childSize + minChildSize;
            int randomX = (int) (Math.random() * (viewWidth - childSize)) + radius;
            return new FloatingBubble(randomX, newY, radius);
        }
    }

    /**
     * Get a random point near the current node for certain detection
     *
     * @param anchor          anchor point
     * @param tolerantDistance tolerantDistance
     * @return bubble
     */
    public static FloatingBubble randomNeighbor(FloatingBubble anchor, int tolerantDistance) {
        // The point lies on a circle of radius tolerantDistance around the anchor, up to int
        // truncation, with an independent random sign per axis.
        int xOffSet = (int) (Math.random() * tolerantDistance);
        int positionX = (Double.compare(Math.random(), 0.5) == 1 ? 1 : -1) * xOffSet + anchor.getCenterX();
        int positionY = (Double.compare(Math.random(), 0.5) == 1 ? 1 : -1)
                * (int) Math.sqrt(tolerantDistance * tolerantDistance - xOffSet * xOffSet) + anchor.getCenterY();
        FloatingBubble randomNeighbor =
            new FloatingBubble(positionX, positionY, anchor.getRadius());
        return randomNeighbor;
    }

    /**
     * Calculate whether two circles overlap
     *
     * @param bubble1     Bubble1
     * @param bubble2     Bubble2
     * @param minChildSize  minChildSize
     * @return true if the circles overlap
     */
    public static boolean overlaps(FloatingBubble bubble1, FloatingBubble bubble2, int minChildSize) {
        // Long keeps the squared sums within range. The strict < lets bubbles at exactly the
        // required distance pass.
        long distX = Math.abs(bubble1.getCenterX() - bubble2.getCenterX());
        long distY = Math.abs(bubble1.getCenterY() - bubble2.getCenterY());
        long requiredDist = (long) ((bubble1.getRadius() + bubble2.getRadius() + minChildSize) * OVERLAP_THRESHOLD);

        return distX * distX + distY * distY < requiredDist * requiredDist;
    }

    /**
     * Check if the center of the circle is within the view width, below the top and non-overlapping
     *
     * @param newCandidate newCandidate
     * @param bubbles      circle list
     * @param viewWidth    viewWidth
     * @param minChildSize minChildSize
     * @return true or false
     */
    public static boolean isValidPosition(FloatingBubble newCandidate, List<FloatingBubble> bubbles,
        int viewWidth, int minChildSize) {
        // viewHeight is not used, so accepted bubbles can lie below the bottom of the view.
        int newX = newCandidate.getCenterX();
        int newY = newCandidate.getCenterY();
        int radius = newCandidate.getRadius();

        // Left, right and top are not out of the view
        if (newX < radius || newX > viewWidth - radius || newY < radius) {
            return false;
        }
        // No overlap
        Iterator<FloatingBubble> iterator = bubbles.iterator();
        while (iterator.hasNext()) {
            if (overlaps(iterator.next(), newCandidate, minChildSize)) {
                return false;
            }
        }
        return true;
    }
}
