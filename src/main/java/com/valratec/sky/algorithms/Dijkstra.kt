package com.valratec.sky.algorithms

import java.util.PriorityQueue

/**
 * Shortest paths over the nodes' connections, weighted by their weight.
 */
class Dijkstra {

    class Path(val array: List<Node>)

    /**
     * The shortest way from from to the first node reached at to's point (to itself may be a
     * stand-in that carries only the point), or null when no connection leads there. Its array
     * runs backwards: that node first, from last.
     */
    fun shortestPath(from: Node, to: Node): Path? {
        val distances = hashMapOf(from to 0.0)
        val previous = hashMapOf<Node, Node>()
        val queue = PriorityQueue<Pair<Double, Node>>(compareBy { it.first })
        queue.add(0.0 to from)
        while (queue.isNotEmpty()) {
            val (distance, node) = queue.poll()!!
            if (distance > distances.getValue(node)) continue
            if (node.point == to.point) {
                return Path(generateSequence(node) { previous[it] }.toList())
            }
            for (connection in node.connections) {
                val next = distance + connection.weight
                if (next < (distances[connection.node] ?: Double.POSITIVE_INFINITY)) {
                    distances[connection.node] = next
                    previous[connection.node] = node
                    queue.add(next to connection.node)
                }
            }
        }
        return null
    }
}
