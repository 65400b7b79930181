/*
 * Plans a survey route over a polygon. It cuts the polygon with evenly spaced parallel lines and
 * links the resulting inside segments into a zigzag path, which detours through polygon vertices
 * wherever a straight hop would leave the polygon. load must run first: it stores the polygon, its
 * bounding rectangle and the start vertex, and the calculate entry points return early while any
 * of these is missing or hasIntersections is true. calculateRoute runs a fixed pipeline in which
 * each step reads the mutable fields filled by the step before: rectLines, mappingLines,
 * maxIntersections, mappingRoute and scoutingRoute. startCalculate2 repeats that pipeline with
 * different line counts to approach a target length, and the chosen result is kept in
 * lastKnownRoute.
 */
package com.valratec.sky.algorithms

import com.valratec.sky.models.LineSegment
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyPolygon
import com.valratec.sky.utils.MapUtils
import timber.log.Timber
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Holds every intermediate result in mutable fields, so two calculations on one instance share and
 * overwrite the same state; each calculateRoute call clears and refills it in place.
 */
class MissionAlgorithm2 {
    /**
     * Set by loadPolygon. While it is null, several steps return early or empty, and
     * checkRouteBetweenPoints throws.
     */
    private var polygon: MyPolygon? = null
    /**
     * Bounding rectangle of the polygon vertices, passed as the mbr to every point-in-polygon
     * test; reset clears it and load rebuilds it.
     */
    var rectContainer: Rectangle? = null
    var referencePoint: MyLatLng? = null
    var startVertice: StartVertice? = null
    /**
     * Largest number of distinct edge crossings on any single sweep line, counted before odd
     * counts are trimmed. Half of it is the number of zones, e.g. 4 crossings give zones 1 and 2.
     */
    private var maxIntersections = 0
    var rectLines: MutableList<LineSegment> = arrayListOf()
    /**
     * One entry per sweep line that crossed the polygon at least twice; in each list, indices 2n
     * and 2n+1 bound one inside span.
     */
    var mappingLines: MutableList<MutableList<MyLatLng>> = mutableListOf(mutableListOf())
    var mappingRoute: Route = Route()
    var scoutingRoute: Route = Route()
    /**
     * Sweep angle in degrees used for the final lines; replaced by the best tested angle when
     * optimizeAngle is true.
     */
    var angle: Int = 0
    var optimizeAngle: Boolean = false
    /**
     * Number of steps the side of the rotated square is cut into by createLines; startCalculate2
     * changes it and leaves it at the last count it tried.
     */
    var lines = 15
    /**
     * Result of the last startCalculate or startCalculate2 run; reset empties it.
     */
    var lastKnownRoute: RouteDistance = RouteDistance(route = listOf(), distance = 0.0)

    fun loadPolygon(polygonPoints: List<MyLatLng>) {
        polygon = MyPolygon(polygonPoints)
    }

    /**
     * Returns false when no polygon is loaded, otherwise whatever MyPolygon.hasIntersections
     * returns; every calculate entry point stops when it is true.
     */
    fun hasIntersections(): Boolean {
        val polygon = this.polygon
        return if (polygon == null) {
            false
        } else {
            polygon.hasIntersections()
        }
    }

    fun loadPolygonContainer(edges: List<MyLatLng>) {
        rectContainer = Rectangle.create(points = edges)
    }

    /**
     * Must run before any calculation. When the polygon has intersections it stops after reset, so
     * rectContainer stays null while referencePoint and startVertice keep their earlier values.
     * The bounding rectangle is built before the start vertex because nearestCardinalPointFrom
     * takes it as mbr.
     */
    fun load(referencePoint: MyLatLng, polygon: List<MyLatLng>) {
        reset()
        loadPolygon(polygonPoints = polygon)
        if (hasIntersections()) {
            return
        }
        this.referencePoint = referencePoint
        if (this.polygon == null) {
            return
        }
        val vertices = this.polygon!!.getVertices()
        loadPolygonContainer(edges = vertices)
        if (rectContainer == null) {
            return
        }
        this.startVertice = nearestCardinalPointFrom(
            polygon = this.polygon!!,
            origin = referencePoint,
            mbr = rectContainer!!
        )
    }

    /**
     * Runs one calculation with the current angle and line count, stores it in lastKnownRoute and
     * logs the elapsed milliseconds.
     */
    fun startCalculate() {
        if (hasIntersections()) {
            return
        }
        if (rectContainer == null) {
            return
        }
        if (startVertice == null) {
            return
        }

        val startTime = System.currentTimeMillis()
        lastKnownRoute = calculateRoute()
        val endTime = System.currentTimeMillis()

        println("lines ${lines}")
        val delta = endTime - startTime
        println("Searching time was $delta milliseconds.")
    }

    /**
     * Any exception in the pipeline is logged and turned into an empty route of distance 0, such
     * as first() failing on an empty mappingLines in flipMappingLinesForBestStart.
     */
    fun calculateRoute(): RouteDistance {
        if (startVertice == null) {
            return RouteDistance(route = listOf(), distance = 0.0)
        }
        clearCalculatedValues()
        try {
            // Tries 19 angles, 0 to 180 in steps of 10, and scores each by the summed length of
            // its inside spans times maxIntersections; the lowest score wins. For example, a total
            // of 1000 with 2 crossings scores 2000 and beats 800 with 4 crossings, which scores
            // 3200.
            if (optimizeAngle) {
                val testValues = mutableListOf<AngleDistances>()
                for (i in 0..180 step 10) {
                    createLines(angle = i.toDouble())
                    loadIntersectionPoints()
                    val distances = mutableListOf<Double>()
                    for (line in mappingLines) {
                        for (i in 1..(line.size / 2)) {
                            distances.add(
                                distanceFrom(
                                    pointA = line[(2 * i) - 2],
                                    pointB = line[(2 * i) - 1]
                                )
                            )
                        }
                    }
                    testValues.add(
                        AngleDistances(
                            angle = i,
                            distances = distances,
                            maxIntersections = maxIntersections
                        )
                    )
                    // createLines appends to rectLines, and loadIntersectionPoints appends to
                    // mappingLines and raises maxIntersections, so all three must be cleared
                    // before the next angle.
                    rectLines = arrayListOf()
                    mappingLines = arrayListOf()
                    maxIntersections = 0
                }
                if (testValues.size > 1) {
                    testValues.sortBy {
                        it.distances.reduce { acc, next -> acc + next } * it.maxIntersections
                    }
                }
                angle = testValues[0].angle
            }
            // The order matters. The flip needs the crossing pairs, the zone patterns need the
            // flipped lines, the scouting links read the patterns' from points, and the zone links
            // read the scouting patterns.
            createLines(angle = angle.toDouble())
            loadIntersectionPoints()
            flipMappingLinesForBestStart()
            createInnerPolygonLines()
            createWScouting()
            createScoutingRouteBetweenZones()
            return getScoutingRoute_2()
        } catch (e: Exception) {
            Timber.e(e)
            return RouteDistance(route = listOf(), distance = 0.0)
        }
    }

    /**
     * Searches for a line count whose route length lands near targetDistance, starting from the
     * current lines value. When the base route is shorter it adds lines until the route passes the
     * target; when it is longer it removes lines until the route falls to or below the target. If
     * the two are equal, neither loop runs.
     */
    fun startCalculate2(targetDistance: Double) {
        if (hasIntersections()) {
            return
        }
        if (rectContainer == null) {
            return
        }
        if (startVertice == null) {
            return
        }

        val startTime = System.currentTimeMillis()
        lastKnownRoute = calculateRoute()
        val baseCaseDistance = lastKnownRoute.distance
        println("Target distance is $targetDistance meters")
        println("Base case distance $baseCaseDistance meters")

        var attempts = 0
        if (baseCaseDistance < targetDistance) {
            var continueSearching = true
            while (continueSearching) {
                lines += 1
                attempts += 1
                val route = calculateRoute()
                // A zero-length route, such as one returned after a caught error, ends the upward
                // search.
                if (route.distance <= 0.0) break
                println("lines=${lines}, last=${route.distance}")
                // Far below the target, the count is scaled in proportion instead of stepped. At
                // lines = 20, a route of 3000 against a target of 9000 (limit 6000) sets lines to
                // 20 * 9000 / 3000 = 60 for the next pass.
                if (route.distance > 0.0 && route.distance < (2 * targetDistance)/3) {
                    lines = (lines * targetDistance / route.distance).toInt()
                }
                // Both branches store the route, so the loop ends with the first route longer than
                // the target in lastKnownRoute.
                if (route.distance > lastKnownRoute.distance)
                    lastKnownRoute = route
                if (route.distance > targetDistance)
                {
                    println("Iterations $attempts")
                    println("Best distance ${lastKnownRoute.distance} meters")
                    continueSearching = false
                }else{
                    lastKnownRoute = route
                }
            }
        }
        if (baseCaseDistance > targetDistance) {
            var continueSearching = true
            while (continueSearching) {
                lines -= 1
                attempts += 1
                val route = calculateRoute()
                // On the first count at or below the target, it keeps whichever of this route and
                // the previous, longer one is closer to the target. With a target of 5000, 4900
                // beats 5200.
                if (route.distance <= targetDistance)
                {
                    val newDiff = abs(route.distance - targetDistance)
                    val lastDiff = abs(lastKnownRoute.distance - targetDistance)
                    if (lastDiff > newDiff) {
                        lastKnownRoute = route
                    }
                    println("Iterations $attempts")
                    println("Best distance ${lastKnownRoute.distance} meters")
                    continueSearching = false
                }else{
                    lastKnownRoute = route
                }
            }
        }
        val endTime = System.currentTimeMillis()
        println("Iterations $attempts")
        println("lines ${lines}")
        val delta = endTime - startTime
        println("Searching time was $delta milliseconds.")
    }

    /**
     * Called by load. referencePoint and startVertice are not cleared here; load overwrites them
     * later.
     */
    private fun reset() {
        rectContainer = null
        clearCalculatedValues()
        lastKnownRoute = RouteDistance(route = listOf(), distance = 0.0)
    }

    /**
     * Fresh lists are assigned rather than cleared, so lists read earlier through the public
     * fields keep their old contents.
     */
    private fun clearCalculatedValues() {
        maxIntersections = 0
        rectLines = arrayListOf()
        mappingLines = arrayListOf()
        mappingRoute = Route()
        scoutingRoute = Route()
    }

    /**
     * Turns each sweep line into sorted crossing points. Lines with fewer than two crossings add
     * nothing, so mappingLines indices need not match rectLines indices.
     */
    private fun loadIntersectionPoints() {
        if (polygon == null) {
            return
        }
        val edges = polygon!!.edges
        for (line in rectLines) {
            // Create new line for mappingLines
            val intersections: MutableList<MyLatLng> = mutableListOf()
            for (edge in edges) {
                val point = edge.getIntersectionPoint(lineSegment = line)
                if (point != null) {
                    // Equal crossings, such as those from a line through a vertex shared by two
                    // edges, are kept once.
                    if (!intersections.contains(point)) {
                        intersections.add(point)
                    }
                }
            }

            if (intersections.size > maxIntersections) {
                maxIntersections = intersections.size
            }

            // Sort points
            if (intersections.size > 1) {
                // Sorting by distance from the line's start puts the crossings in travel order, so
                // consecutive pairs bound inside spans.
                intersections.sortWith(compareBy { distanceFrom(it, line.a) })
            }

            // Create the line for mappingLines
            if (intersections.size > 1) {
                // An odd count cannot be split into pairs, so each consecutive pair whose midpoint
                // lies inside the polygon is kept. For crossings P1, P2, P3 with only P1–P2
                // inside, the result is [P1, P2]; if both spans are inside, it is [P1, P2, P2,
                // P3].
                if (intersections.size % 2 != 0) {
                    val correctedIntersectionPoints = mutableListOf<MyLatLng>()
                    var lastPoint: MyLatLng? = null
                    for (point in intersections) {
                        if (lastPoint != null) {
                            val middlePoint = middlePoint(a = point, b = lastPoint)
                            if (polygon != null) {
                                if (pointIsInPolygon(
                                        polygon = polygon!!,
                                        point = middlePoint,
                                        mbr = rectContainer
                                    )
                                ) {
                                    correctedIntersectionPoints.add(lastPoint)
                                    correctedIntersectionPoints.add(point)
                                }
                            }
                        }
                        lastPoint = point
                    }
                    mappingLines.add(correctedIntersectionPoints)
                } else {
                    mappingLines.add(intersections)
                }
            }
        }
    }

    // Orients the mapping lines so the route begins at the line end closest to the start vertex
    private fun flipMappingLinesForBestStart() {
        // Only the four end points of the outer lines are compared. The set is then changed as a
        // whole, by reversing the line order, the direction of every line, or both. With a null
        // startVertice nothing changes.
        val startPoint = startVertice?.point ?: return

        val startLine = mappingLines.first()
        val endLine = mappingLines.last()
        val startLineStart = startLine.first()
        val startLineEnd = startLine.last()
        val endLineStart = endLine.first()
        val endLineEnd = endLine.last()
        val points = listOf(
            startLineStart,
            startLineEnd,
            endLineStart,
            endLineEnd
        )
        val sortedPoints = points.map { PointDistance(point = it, distance = distanceFrom(it, startPoint)) }.sortedBy { it.distance }
        val closestPoint = sortedPoints[0].point
        // Cases are tried in order, so equal points resolve to the earlier branch. A single
        // mapping line makes endLineStart equal to startLineStart, so no flip happens.
        when (closestPoint) {
            startLineStart -> return
            startLineEnd -> {
                mappingLines.forEach { line -> line.reverse() }
                return
            }
            endLineStart -> {
                mappingLines.reverse()
                return
            }
            endLineEnd -> {
                mappingLines.reverse()
                mappingLines.forEach { line -> line.reverse() }
                return
            }
        }
    }

    /**
     * Builds the sweep lines for one angle from the polygon's bounding box in x/y terms. maxSize
     * is half the box diagonal, so a and b lie 2*maxSize apart through the center. c and d sit at
     * radius sqrt(2)*maxSize, 90 degrees apart, so they are also 2*maxSize apart and form a square
     * side perpendicular to a→b.
     */
    private fun createLines(angle: Double) {
        val polygonPoints = this.polygon?.points ?: return
        val rect = Rectangle.create(points = polygonPoints)
        // Calculates center of the rectangle
        val center = rect.center
        val maxSize = sqrt(rect.width.pow(2) + rect.height.pow(2)) / 2

        // Extends diagonal to be sure it will intersect with all points
        val xStart = maxSize * cos(Math.toRadians(angle)) + center.getX()
        val yStart = maxSize * sin(Math.toRadians(angle)) + center.getY()
        val xEnd = maxSize * cos(Math.toRadians(angle + 180)) + center.getX()
        val yEnd = maxSize * sin(Math.toRadians(angle + 180)) + center.getY()

        // Create the rotated square
        val xA = (sqrt(2.0) * maxSize) * cos(Math.toRadians(angle - 45)) + center.getX()
        val yA = (sqrt(2.0) * maxSize) * sin(Math.toRadians(angle - 45)) + center.getY()
        val xC = (sqrt(2.0) * maxSize) * cos(Math.toRadians(angle + 45)) + center.getX()
        val yC = (sqrt(2.0) * maxSize) * sin(Math.toRadians(angle + 45)) + center.getY()

        // Defines line top
        val a = MyLatLng(xStart, yStart)
        val b = MyLatLng(xEnd, yEnd)
        // Defines line rectangle rotated
        val c = MyLatLng(xA, yA)
        val d = MyLatLng(xC, yC)

        val lineAHeading = MapUtils.computeHeading(a, b)
        val lineADistance = MapUtils.distance(a, b)
        val lineBHeading = MapUtils.computeHeading(c, d)
        val lineBDistance = MapUtils.distance(c, d)
        // With lines = 15 the side is cut into 15 steps and the inclusive loop makes up to 16
        // segments. toInt truncation can give one fewer when the division lands just below lines.
        val partialDistance = lineBDistance/lines
        val totalIterations = (lineBDistance / partialDistance).toInt()

        for (i in 0..(totalIterations)) {
            // Creating lines inside the rectangle
            val start = MapUtils.computeOffset(c, (partialDistance * i), lineBHeading)
            // Each segment starts at its step along the c→d side and runs lineADistance along
            // a→b's heading, using MapUtils for heading, distance and offset.
            val end = MapUtils.computeOffset(start, lineADistance, lineAHeading)
            rectLines.add(
                LineSegment(
                    a = start,
                    b = end
                )
            )
        }
    }

    /**
     * Groups the spans into zones: zone i uses the i-th inside span, at indices 2i-2 and 2i-1, of
     * every line long enough to have one. Within a zone, even-indexed lines run forward and
     * odd-indexed lines run backward, giving a back-and-forth order.
     */
    private fun createInnerPolygonLines() {
        val totalIterations = maxIntersections / 2
        for (i in 1..totalIterations) {
            val z = 2 * (i - 1)
            val k = z + 1
            // Alternates which point of the previous line the connection is routed to
            var connectToEnd = true
            // Every pattern after the first in a zone whose previous line has the span also gets a
            // vertex path from its start to an end point of that line. The target alternates
            // between the k and z points after each link is made.
            for ((j, line) in mappingLines.withIndex()) {
                if (line.size >= (2 * i)) {
                    val pattern = Pattern()
                    pattern.zone = i
                    if (j % 2 == 0) {
                        pattern.from = line[z]
                        pattern.to = line[k]
                    } else {
                        pattern.from = line[k]
                        pattern.to = line[z]
                    }
                    if (j != 0) {
                        val lastLine = mappingLines[j - 1]
                        if (lastLine.size >= (2 * i)) {
                            if (connectToEnd) {
                                // A routing error is printed and leaves the pattern without path
                                // points instead of stopping the zone.
                                try {
                                    correctLinesOutsidePolygon(
                                        a = pattern.from!!,
                                        b = lastLine[k],
                                        index = 0,
                                        mapping = pattern
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else {
                                try {
                                    correctLinesOutsidePolygon(
                                        a = pattern.from!!,
                                        b = lastLine[z],
                                        index = 0,
                                        mapping = pattern
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    println(e)
                                }
                            }
                            connectToEnd = !connectToEnd
                        }
                    }
                    mappingRoute.values.add(pattern)
                }
            }
        }
    }

    /**
     * Points are appended, so the pattern collects the path in the order loadGraph returns it.
     */
    private fun correctLinesOutsidePolygon(
        a: MyLatLng,
        b: MyLatLng,
        index: Int,
        mapping: Pattern
    ) {
        // Routes from a to b through the polygon vertices and appends the path to the pattern
        val values = loadAvailableVertices(pointA = a, pointB = b)
        val result = loadGraph(vertices = values, pointA = a, pointB = b)
        mapping.points.addAll(result)
    }

    /**
     * The order matters to loadGraph: pointA comes first, then the polygon vertices with any copy
     * of A or B removed, and pointB last. Returns an empty list when no polygon is loaded.
     */
    fun loadAvailableVertices(pointA: MyLatLng, pointB: MyLatLng): List<Node> {
        if (polygon == null) {
            return listOf()
        }
        val nodes = polygon!!.getVertices().map {
            val node = Node()
            node.point = it
            node
        }.toMutableList()
        nodes.removeAll { it.point == pointA || it.point == pointB }
        val nodeA = Node()
        nodeA.point = pointA
        val nodeB = Node()
        nodeB.point = pointB
        val result = mutableListOf(nodeA)
        result.addAll(nodes)
        result.add(nodeB)
        return result
    }

    // Samples checkPoints evenly spaced points between a and b and reports the first one
    // that lies outside the polygon.
    fun checkRouteBetweenPoints(a: MyLatLng, b: MyLatLng, checkPoints: Int): Inside {
        val xRange = b.getX() - a.getX()
        val yRange = b.getY() - a.getY()
        // With checkPoints = 5 each step is a sixth of the span, so the points at 1/6 through 5/6
        // are tested. The end points are never tested, and a checkPoints of 0 tests nothing and
        // reports inside.
        val xIncrement = xRange / (checkPoints + 1)
        val yIncrement = yRange / (checkPoints + 1)

        // These checks run after the increments are computed; the errors they throw are counted as
        // no connection by loadGraph.
        if (polygon == null) {
            throw MissionAlgorithmError.PolygonNotDefined()
        }

        if (rectContainer == null) {
            throw MissionAlgorithmError.PolygonContainerNotDefined()
        }

        for (i in 1..checkPoints) {
            val point = MyLatLng(
                a.getX() + (i * xIncrement),
                a.getY() + (i * yIncrement)
            )
            val inside = pointIsInPolygon(
                polygon = polygon as MyPolygon,
                point = point,
                mbr = rectContainer
            )
            if (!inside) {
                return Inside(
                    isInside = false,
                    outsidePoint = point
                )
            }
        }

        return Inside(isInside = true, outsidePoint = null)
    }

    /**
     * Builds a visibility graph. Each node except the last, pointB, gets a distance-weighted
     * connection to every other node whose straight segment passes the five-sample inside test, so
     * connections are one-way and pointB has none of its own.
     */
    fun loadGraph(vertices: List<Node>, pointA: MyLatLng, pointB: MyLatLng): List<MyLatLng> {
        val graph: MutableList<Node> = mutableListOf()
        for ((i, vertex) in vertices.dropLast(1).withIndex()) {
            for ((j, nextVertex) in vertices.withIndex()) {
                if (i != j) {
                    val inside: Boolean = try {
                        checkRouteBetweenPoints(
                            a = vertex.point,
                            b = nextVertex.point,
                            checkPoints = 5
                        ).isInside
                    } catch (e: Exception) {
                        e.printStackTrace()
                        false
                    }

                    if (inside) {
                        val distance = distance(vertex.point, nextVertex.point)
                        val connection = Connection(node = nextVertex, weight = distance)
                        vertex.connections.add(connection)
                    }
                }
            }
            graph.add(vertex)
        }

        // pointA is the first node, so find returns it. The target is a new Node carrying only
        // pointB. The Dijkstra path is reversed and reduced to points, or becomes empty when
        // shortestPath or its array is null.
        val startNode = graph.find { it.point == pointA }
        val endNode = Node()
        endNode.point = pointB
        return Dijkstra().shortestPath(
            from = startNode!!,
            to = endNode
        )?.array?.reversed()?.map { it.point } ?: listOf()
    }

    /**
     * Builds the zigzag scouting route per zone by linking the from point of each mapping pattern
     * to the from point of the next, e.g. p0 to q1 to r0 when lines alternate direction. Each link
     * is routed through vertices as needed.
     */
    private fun createWScouting() {
        val totalIterations = maxIntersections / 2
        for (i in 1..totalIterations) {
            var lastPoint: MyLatLng? = null

            mappingRoute.values.filter { it.zone == i }.forEach {
                val pattern = it
                if (lastPoint != null) {
                    val routePattern = Pattern()
                    routePattern.zone = i
                    routePattern.from = lastPoint!!
                    routePattern.to = pattern.from!!
                    try {
                        correctLinesOutsidePolygon(
                            a = lastPoint!!,
                            b = pattern.from!!,
                            index = 0,
                            mapping = routePattern
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        println(e)
                    }
                    scoutingRoute.values.add(routePattern)
                }
                lastPoint = pattern.from
            }
        }
    }

    /**
     * For each zone followed by a zone that has scouting patterns, routes from the last scouting
     * point of the zone to the first of the next one. The path is stored as point pairs, so a path
     * A, V, B becomes A, V, V, B.
     */
    private fun createScoutingRouteBetweenZones() {
        val totalIterations = maxIntersections / 2
        for (i in 1..totalIterations) {
            val zoneValues = RouteZone()
            val lastOfZone = scoutingRoute.values.filter { it.zone == i }.lastOrNull()
            val firstOfNextZone = scoutingRoute.values.filter { it.zone == (i + 1) }.firstOrNull()

            if (firstOfNextZone != null) {
                zoneValues.fromZone = i
                zoneValues.toZone = i + 1
                // Throws when zone i has no scouting pattern but zone i+1 has one; calculateRoute
                // catches it.
                val a = lastOfZone!!.to!!
                val b = firstOfNextZone.from!!
                val vertices = loadAvailableVertices(pointA = a, pointB = b)
                val points = loadGraph(vertices = vertices, pointA = a, pointB = b)
                var lastPoint: MyLatLng? = null
                for ((j, point) in points.withIndex()) {
                    if (lastPoint != null) {
                        zoneValues.values.add(lastPoint)
                        zoneValues.values.add(point)
                    }
                    lastPoint = points[j]
                }
                scoutingRoute.routeZones.add(zoneValues)
            }
        }
    }

    /**
     * Without zone links the point list comes from the patterns alone; otherwise zones and their
     * links are interleaved. The distance is summed before pruning, so points later dropped by
     * removeClosedPoints still count toward it.
     */
    fun getScoutingRoute_2(): RouteDistance {
        if (scoutingRoute.values.isEmpty()) {
            return RouteDistance(route = listOf(), distance = 0.0)
        }

        val result = mutableListOf<MyLatLng>()
        if (scoutingRoute.routeZones.isEmpty()) {
            loadScoutingConvex(result = result)
        } else {
            loadScoutingConcave(result = result)
        }
        var totalDistance = 0.0
        var previousPoint: MyLatLng? = null
        for (point in result) {
            if (previousPoint != null) {
                totalDistance += distance(previousPoint, point)
            }
            previousPoint = point
        }

        removeDuplicatedPoints(result = result)
        removeClosedPoints(result = result)

        return RouteDistance(route = result, distance = totalDistance)
    }

    /**
     * Each pattern adds its from point, then its path points with repeats removed and the path's
     * first and last dropped, then its to point. A path A, V, V, B adds only V, and paths of two
     * or fewer points add nothing between from and to.
     */
    private fun loadScoutingConvex(result: MutableList<MyLatLng>) {
        for (value in scoutingRoute.values) {
            result.add(value.from!!)
            if (value.points.size > 2) {
                val keepValues = mutableListOf<IndexedValue<MyLatLng>>()
                for ((j, point) in value.points.withIndex()) {
                    val index = value.points.indexOfFirst { it == point }
                    if (index == j) {
                        keepValues.add(IndexedValue(j, point))
                    }
                }
                keepValues.removeFirstOrNull()
                keepValues.removeLastOrNull()
                keepValues.forEach { result.add(it.value) }
            }
            result.add(value.to!!)
        }
    }

    private fun loadScoutingConcave(result: MutableList<MyLatLng>) {
        // Walks zones 1 to routeZones.size + 1. It adds each zone's patterns as loadScoutingConvex
        // does, then the link points toward the next zone; a link's end points that repeat
        // neighbors are collapsed later by removeDuplicatedPoints.
        val totalIterations = scoutingRoute.routeZones.size + 1
        for (i in 1..totalIterations) {
            val mappingValues = scoutingRoute.values.filter { it.zone == i }
            for (value in mappingValues) {
                result.add(value.from!!)
                if (value.points.size > 2) {
                    val keepValues = mutableListOf<IndexedValue<MyLatLng>>()
                    for ((j, point) in value.points.withIndex()) {
                        val index = value.points.indexOfFirst { it == point }
                        if (index == j) {
                            keepValues.add(IndexedValue(j, point))
                        }
                    }
                    keepValues.removeFirstOrNull()
                    keepValues.removeLastOrNull()
                    keepValues.forEach { result.add(it.value) }
                }
                result.add(value.to!!)
            }

            // Add the points between zones to the list
            if (i > scoutingRoute.routeZones.size) {
                return
            }
            // Reads link i - 1 as the one leaving zone i, which holds while routeZones has one
            // entry for each consecutive pair of zones.
            val currentZone = scoutingRoute.routeZones[i - 1].values
            val whiteList = mutableListOf<IndexedValue<MyLatLng>>()
            for ((j, point) in currentZone.withIndex()) {
                val index = currentZone.indexOfFirst { it == point }
                if (index == j) {
                    whiteList.add(IndexedValue(j, point))
                }
            }

            whiteList.forEach { result.add(it.value) }
        }
    }

    /**
     * Collapses only consecutive equal points: A, A, B, A becomes A, B, A.
     */
    private fun removeDuplicatedPoints(result: MutableList<MyLatLng>) {
        var lastPoint: MyLatLng? = null
        var newResult = mutableListOf<MyLatLng>()
        for (point in result) {
            if (lastPoint != point) {
                newResult.add(point)
            }
            lastPoint = point
        }
        result.clear()
        result.addAll(newResult)
    }

    /**
     * Keeps the first point, then each point more than 1.5 by distanceFrom from the point just
     * before it in the input, whether or not that point was kept. With points one unit apart, P0,
     * P1, P2 keeps only P0 even though P2 is 2 from P0.
     */
    private fun removeClosedPoints(result: MutableList<MyLatLng>) {
        var lastPoint: MyLatLng? = null
        var newResult = mutableListOf<MyLatLng>()
        for ((i, point) in result.withIndex()) {
            if (lastPoint != null && distanceFrom(point, lastPoint) > 1.5) {
                newResult.add(point)
            }
            else if (i == 0 && lastPoint == null) {
                newResult.add(point)
            }
            lastPoint = point
        }
        result.clear()
        result.addAll(newResult)
    }
}
