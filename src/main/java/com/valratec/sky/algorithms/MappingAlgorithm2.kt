/*
 * Plans a back-and-forth survey route over a polygon: parallel sweep lines are laid across it at a
 * fixed or searched angle, clipped to the polygon, and joined into one ordered point list. load
 * must run first: it stores the polygon, its containing rectangle and a start vertice, and without
 * a start vertice calculateRoute returns an empty route. calculateRoute then runs a fixed pipeline
 * over shared mutable fields: rectLines feed mappingLines, which feed the Pattern list and
 * RouteZone links in mappingRoute, which are flattened, stripped of consecutive repeats and
 * measured. Where a straight link between two points leaves the polygon, a path through polygon
 * vertices from Dijkstra().shortestPath is inserted instead. Any exception in the pipeline yields
 * an empty route stored in lastKnownRoute.
 */
package com.valratec.sky.algorithms

import com.valratec.sky.models.LineSegment
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyPolygon
import com.valratec.sky.utils.MapUtils
import timber.log.Timber
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Holds the inputs and every intermediate result of one calculation, so the instance is stateful.
 * sideImageOverlap is the fraction of imageWidth shared by neighbouring passes, and optimizeAngle
 * makes calculateRoute search for the sweep angle instead of using angle.
 */
class MappingAlgorithm2(
    var sideImageOverlap: Double = 0.7,
    var optimizeAngle: Boolean = true
) {

    val lines = 15

    /**
     * Largest number of distinct crossings any sweep line had with the polygon edges, counted
     * before odd hit lists are filtered; half of it is the zone count, so 4 crossings give zones 1
     * and 2.
     */
    private var maxIntersections = 0

    private var polygon: MyPolygon? = null

    /**
     * checkRouteBetweenPoints throws PolygonContainerNotDefined while this is null.
     */
    private var rectContainer: Rectangle? = null

    /**
     * createLines only appends, so this list must be emptied before each new angle or lines from
     * earlier angles get clipped too.
     */
    var rectLines: MutableList<LineSegment> = emptyList<LineSegment>().toMutableList()
        private set

    /**
     * Sweep direction in degrees; calculateRoute replaces it with the best tested multiple of 10
     * when optimizeAngle is true.
     */
    var angle: Int = 0

    /**
     * One list per sweep line with two or more crossings, ordered along the line, so points 2k and
     * 2k+1 bound one inside segment.
     */
    var mappingLines: MutableList<MutableList<MyLatLng>> =
        mutableListOf(ArrayList<MyLatLng>())
        private set

    var mappingRoute: Route = Route()
        private set

    /**
     * Set in load; calculateRoute returns an empty route while it is null, and the route is
     * started at the sweep end closest to it.
     */
    private var startVertice: StartVertice? = null

    /**
     * Pass spacing is imageWidth * (1 - sideImageOverlap), compared against MapUtils.distance
     * values in createLines.
     */
    private var imageWidth = 20.0

    var lastKnownRoute = RouteDistance(route = emptyList(), distance = 0.0)

    /**
     * Clears previous state, stores the polygon and, unless its edges cross each other, its
     * containing rectangle and start vertice. A self-intersecting polygon stays stored but leaves
     * startVertice null, so a later calculateRoute returns an empty route.
     */
    fun load(referencePoint: MyLatLng, polygon: List<MyLatLng>) {

        reset()

        loadPolygon(polygon)

        if (hasIntersections()) {
            return
        }

        val currentPolygon = this.polygon ?: return

        loadPolygonContainer(
            getVertices(currentPolygon)
        )

        val container = rectContainer ?: return

        startVertice = nearestCardinalPointFrom(
            currentPolygon,
            origin = referencePoint,
            mbr = container
        )

    }

    /**
     * Clears everything load derives, while clearCalculatedValues alone keeps the loaded polygon
     * and start vertice.
     */
    private fun reset(){
        rectContainer = null
        startVertice = null
        clearCalculatedValues()
        lastKnownRoute = RouteDistance(
            route = emptyList(),
            distance = 0.0
        )
    }

    /**
     * Clears only what calculateRoute produces, so a new calculation starts from the polygon
     * loaded by load.
     */
    private fun clearCalculatedValues() {
        maxIntersections = 0
        rectLines = mutableListOf<LineSegment>()
        mappingLines = mutableListOf<MutableList<MyLatLng>>()
        mappingRoute = Route()
    }

    fun loadPolygon(polygonPoints: List<MyLatLng>) {
        polygon = MyPolygon(polygonPoints)
    }

    /**
     * False when no polygon is loaded.
     */
    fun hasIntersections(): Boolean {
        return polygon?.hasIntersections() ?: false
    }

    fun loadPolygonContainer(edges: List<MyLatLng>) {
        rectContainer = Rectangle.create(edges)
    }

    /**
     * Takes effect at the next calculateRoute, because createLines reads it.
     */
    fun setImageWidth(imageWidth: Double) {
        this.imageWidth = imageWidth
    }

    // Builds parallel sweep lines at the given angle covering the polygon's bounding rectangle
    private fun createLines(angle: Double) {

        // Without a polygon no lines are added, which leaves mappingLines empty for the later
        // steps.
        val polygon = polygon?.points ?: return
        val polygonRect = Rectangle.create(polygon)


        val center = polygonRect.center

        // Half the diagonal, so a circle of this radius around the center encloses the whole
        // rectangle and each sweep line is long enough to cross it.
        val radius: Double = sqrt(polygonRect.width.pow(2) + polygonRect.height.pow(2)) / 2

        // A and B lie on that circle at angle and angle + 180 degrees, giving each sweep line its
        // direction and length.
        var aX: Double = getX(center) + radius * cos(Math.toRadians(angle / 1.0))
        var aY: Double = getY(center) + radius * sin(Math.toRadians(angle / 1.0))

        var bX: Double = getX(center) + radius * cos(Math.toRadians(angle + 180 / 1.0))
        var bY: Double = getY(center) + radius * sin(Math.toRadians(angle + 180 / 1.0))


        // TL and BR lie sqrt(2) * radius away at angle - 45 and angle + 45; in these x/y values
        // their midpoint is A and the segment between them is perpendicular to the sweep direction
        // with length 2 * radius, so it is the baseline along which lines start.
        var TLX: Double =
            getX(center) + sqrt(2.0) * radius * cos(Math.toRadians((angle - 45) / 1.0))
        var TLY: Double =
            getY(center) + sqrt(2.0) * radius * sin(Math.toRadians((angle - 45) / 1.0))


        var BRX: Double =
            getX(center) + sqrt(2.0) * radius * cos(Math.toRadians((angle + 45) / 1.0))
        var BRY: Double =
            getY(center) + sqrt(2.0) * radius * sin(Math.toRadians((angle + 45) / 1.0))


        var heading = MapUtils.computeHeading(MyLatLng(aX, aY), MyLatLng(bX, bY))
        var nextHeading = MapUtils.computeHeading(MyLatLng(TLX, TLY), MyLatLng(BRX, BRY))

        var distanceBetweenCenters = MapUtils.distance(MyLatLng(aX, aY), MyLatLng(bX, bY))

        var distanceWidth = MapUtils.distance(MyLatLng(TLX, TLY), MyLatLng(BRX, BRY))


        // For imageWidth 20 and overlap 0.7 the spacing is about 6; a baseline of 100 gives (100 /
        // 6).toInt() = 16, so i runs 0..16, making 17 lines with the last 96 from TL. Overlap must
        // stay below 1 to keep the spacing positive.
        var overlapDistance: Double =
            imageWidth * (1 - sideImageOverlap)

        for (i in 0..(distanceWidth / overlapDistance).toInt()) {
            // Each line starts at its offset along the baseline and runs the A-to-B distance along
            // the A-to-B heading.
            val point = MapUtils.computeOffset(MyLatLng(TLX, TLY), (i) * overlapDistance, nextHeading)
            var point2 = MapUtils.computeOffset(point, distanceBetweenCenters, heading)
            rectLines.add(LineSegment(a = point, b = point2))
        }

    }


    private fun createLines2(angle: Double) {

        val polygon = polygon?.points ?: return

        var rotated = mutableListOf<MyLatLng>()

        var radianAngle = toRadians(angle)

        for (point in polygon) {
            var x2 = cos(atan2(getY(point), getX(point)) + radianAngle) * ecludianDistance(
                getX(point),
                getY(point)
            )
            var y2 = sin(atan2(getY(point), getX(point)) + radianAngle) * ecludianDistance(
                getX(point),
                getY(point)
            )

            println(ecludianDistance(getX(point), getY(point)))
            rotated.add(MyLatLng(x2, y2))
        }

        val polygonRect = Rectangle.create(rotated)
        val rotatedRect = listOf(
            polygonRect.topLeft,
            polygonRect.topRight,
            polygonRect.bottomRight,
            polygonRect.bottomLeft,
        )

        var rotated2 = mutableListOf<MyLatLng>()


        for (point in rotatedRect) {
            var x2 = cos(atan2(getY(point), getX(point)) - radianAngle) * ecludianDistance(
                getX(point),
                getY(point)
            )
            var y2 = sin(atan2(getY(point), getX(point)) - radianAngle) * ecludianDistance(
                getX(point),
                getY(point)
            )

            println(ecludianDistance(getX(point), getY(point)))
            rotated2.add(MyLatLng(x2, y2))
        }

        val cutLine1 = LineSegment(rotated2[0], rotated2[1])
        val cutLine2 = LineSegment(rotated2[2], rotated2[3])

        var distance = distanceFrom(polygonRect.topLeft, polygonRect.bottomLeft)

        var heading = MapUtils.computeHeading(cutLine1.a, cutLine1.b)
        var heading2 = heading - 90
        var height = (distanceFrom(cutLine1.a, cutLine1.b) / imageWidth).toInt()

        for (i in 1..height) {
            var point = MapUtils.computeOffset(cutLine1.a, i * imageWidth, heading)
            var point2 = MapUtils.computeOffset(point, distance + 20, heading2)

            rectLines.add(LineSegment(a = point, b = point2))

        }

    }

    fun toRadians(angle: Double): Double {
        return Math.toRadians(angle)
    }

    fun ecludianDistance(x: Double, y: Double): Double {
        return sqrt(x.pow(2) + y.pow(2))
    }

    /**
     * Clips each sweep line to the polygon: collects its distinct edge crossings, orders them from
     * the line's start and stores them in mappingLines, updating maxIntersections on the way.
     */
    private fun loadIntersectionPoints() {

        val edges = polygon?.edges ?: return

        for (line in rectLines) {
            val intersections = mutableListOf<MyLatLng>()


            for (edge in edges) {
                val intersection = edge.getIntersectionPoint(line)


                if (intersection == null) continue

                // A crossing at a shared vertex can be reported by both adjacent edges; equal
                // points are kept once.
                if (!intersections.contains(intersection)) {
                    intersections.add(intersection)
                }
            }

            if (intersections.size > maxIntersections) {
                maxIntersections = intersections.size
            }


            if (intersections.size > 1) {
                // Ordering by distance from the line start lets consecutive points bound inside
                // segments; hits at 2, 5, 9 and 12 along a line through a concave polygon give
                // segments 2-5 and 9-12.
                intersections.sortBy { distanceFrom(it, line.a) }
            }

            if (intersections.size > 1) {
                // An odd count means one pair is not inside the polygon. Each kept pair is stored
                // as (earlier, later) point. Lines with fewer than two hits add nothing.
                if (intersections.size % 2 != 0) {

                    // Keep only the segments whose middle point lies inside the polygon
                    val points = mutableListOf<MyLatLng>()

                    // For hits at 2, 5 and 9 the midpoints 3.5 and 7 are tested; a point shared by
                    // two kept pairs is added twice.
                    var previousPoint: MyLatLng? = null

                    for (point in intersections) {
                        if (previousPoint != null) {
                            val middlePoint = middlePoint(point, previousPoint)
                            val polygon = polygon

                            if (polygon != null && pointIsInPolygon(
                                    polygon,
                                    middlePoint,
                                    rectContainer
                                )
                            ) {
                                points.add(previousPoint)
                                points.add(point)

                            }
                        }

                        previousPoint = point
                    }

                    mappingLines.add(
                        points
                    )

                } else {
                    // An even count is taken as alternating entry and exit points without a
                    // midpoint check.
                    mappingLines.add(
                        intersections
                    )
                }


            }


        }


    }

    /**
     * Turns mappingLines into Patterns zone by zone: zone i uses points 2i-2 and 2i-1 of each line
     * that has them, so zone 1 is the first inside segment of every line, zone 2 the second, and
     * so on. With maxIntersections 5 only zones 1 and 2 are built.
     */
    private fun createInnerPolygonLines() {


        var point1 = 0
        var point2 = 1

        for (i in 1..(maxIntersections / 2)) {

            var iteration = 0
            var direction = true

            // iteration is the index in mappingLines and advances for every line, even ones too
            // short for this zone, so direction follows the line's position rather than the
            // pattern count.
            for (mapping in mappingLines) {

                if (mapping.size >= i * 2) {

                    val pattern = Pattern()
                    pattern.zone = i

                    var pointA = mapping[point1]
                    var pointB = mapping[point2]

                    // Even lines run pointA to pointB and odd lines the other way, giving the
                    // back-and-forth order.
                    if (iteration % 2 == 0) {
                        pattern.from = pointA
                        pattern.to = pointB
                    } else {
                        pattern.from = pointB
                        pattern.to = pointA
                    }

                    // Links this start to where the previous line's segment in this zone ended: an
                    // odd previous line ended at its point1, an even one at its point2. Only done
                    // when that previous line reaches this zone; on an exception the pattern is
                    // still added, without detour points.
                    if (iteration != 0) {
                        val previousLinePoints = mappingLines[iteration - 1]
                        if (previousLinePoints.size >= i * 2) {
                            if ((iteration - 1) % 2 != 0) {
                                try {
                                    correctLinesOutsidePolygon(
                                        pattern.from,
                                        previousLinePoints[point1],
                                        0,
                                        pattern
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    println(e)
                                }
                            } else {
                                try {
                                    correctLinesOutsidePolygon(
                                        pattern.from,
                                        previousLinePoints[point2],
                                        0,
                                        pattern
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            direction = !direction
                        }
                    }

                    mappingRoute.values.add(
                        pattern
                    )
                }

                iteration++

            }

            point1 += 2
            point2 += 2
        }



    }


    /**
     * Adds detour points when the straight link from a to b leaves the polygon. If any of five
     * samples falls outside, loadGraph finds a path through polygon vertices; the first a and
     * first b are removed and the rest is stored reversed in mapping.points, which the output
     * places before mapping.from.
     */
    @Throws(
        MissionAlgorithmError.PolygonContainerNotDefined::class,
        MissionAlgorithmError.PolygonNotDefined::class
    )
    private fun correctLinesOutsidePolygon(
        a: MyLatLng,
        b: MyLatLng,
        index: Int,
        mapping: Pattern
    ) {

        println("correctLinesOutsidePolygon(a=$a,b=$b, mapping=$mapping)")

        val check = checkRouteBetweenPoints(a, b, 5)

        if (check.isInside) return


        val graph = loadGraph(
            vertices = loadAvailableVertices(a, b), a, b
        )

        val path = graph.toMutableList()


        var index: Int = path.indexOfFirst { i -> i == a }
        if (index != -1) {
            path.removeAt(index)
        }

        index = path.indexOfFirst { i -> i == b }
        if (index != -1) {
            path.removeAt(index)
        }

        println("path=$path")

        mapping.points.addAll(
            path.reversed()
        )

    }

    /**
     * Links neighbouring zones, from the last pattern of zone i to the first of zone i + 1, via a
     * path from loadGraph. The last zone has no successor and is skipped, so with maxIntersections
     * below 4 routeZones stays empty.
     */
    private fun createMappingRouteBetweenZones() {

        for (i in 1..(maxIntersections / 2)) {

            val a = i
            val b = i + 1

            val routeZone = RouteZone()

            val fromMapping = mappingRoute.values.findLast { pattern -> pattern.zone == a }
            val toMapping = mappingRoute.values.find { pattern -> pattern.zone == b }

            if (toMapping == null) continue

            routeZone.fromZone = a
            routeZone.toZone = b

            val graph = loadGraph(
                vertices = loadAvailableVertices(fromMapping!!.to, toMapping.from),
                fromMapping.to,
                toMapping.from
            )


            // Each path step is stored as a start and end pair, so inner points appear twice: path
            // P, Q, R gives P, Q, Q, R.
            var previousPoint: MyLatLng? = null

            for (point in graph) {

                if (previousPoint != null) {
                    routeZone.values.add(previousPoint)
                    routeZone.values.add(point)
                }

                previousPoint = point

            }

            mappingRoute.routeZones.add(
                routeZone
            )

        }
    }

    /**
     * Orders nodes as pointA, then polygon vertices other than the two endpoints, then pointB.
     * loadGraph relies on this: it looks up pointA as source and gives the last node no outgoing
     * connections.
     */
    fun loadAvailableVertices(pointA: MyLatLng, pointB: MyLatLng): List<Node> {
        val polygon = polygon ?: return emptyList()

        val points = getVertices(polygon)

        val list = mutableListOf<Node>()

        for (point in points) {

            val node = Node()
            node.point = point

            list.add(node)

        }

        list.removeAll { i -> i.point == pointA || i.point == pointB }

        val a = Node()
        a.point = pointA

        val b = Node()
        b.point = pointB

        val vertices = mutableListOf<Node>()

        vertices.add(a)
        vertices.addAll(list)
        vertices.add(b)

        return vertices
    }


    /**
     * Checks checkPoints evenly spaced interior points, not the endpoints, and reports the first
     * one outside. With 5 the segment is split into 6 steps, so a = (0, 0) and b = (6, 12) tests
     * (1, 2), (2, 4) up to (5, 10). Throws before any test when the polygon or container is
     * missing.
     */
    @Throws(
        MissionAlgorithmError.PolygonContainerNotDefined::class,
        MissionAlgorithmError.PolygonNotDefined::class
    )
    fun checkRouteBetweenPoints(a: MyLatLng, b: MyLatLng, checkPoints: Int): Inside {

        val distanceX = getX(b) - getX(a)
        val distanceY = getY(b) - getY(a)

        val intervalX = (distanceX / (checkPoints + 1))
        val intervalY = (distanceY / (checkPoints + 1))

        val polygon = polygon ?: throw MissionAlgorithmError.PolygonNotDefined()
        val polygonContainer =
            rectContainer ?: throw MissionAlgorithmError.PolygonContainerNotDefined()

        for (i in 1..checkPoints) {

            val intermediatePoint =
                MyLatLng(getX(a) + intervalX * i * 1.0, getY(a) + intervalY * i * 1.0)


            if (!pointIsInPolygon(polygon, intermediatePoint, polygonContainer)) {
                return Inside(
                    isInside = false,
                    outsidePoint = intermediatePoint
                )
            }
        }

        return Inside(
            isInside = true,
            outsidePoint = null
        )

    }


    /**
     * Builds a directed visibility graph: each node but the last connects to every other node
     * whose straight link passes checkRouteBetweenPoints, weighted by distance, and a failed check
     * counts as blocked. With n nodes that is (n - 1) * (n - 1) checks, 25 for 6 nodes. Returns
     * the points of path.array reversed, or an empty list when no path comes back.
     */
    fun loadGraph(vertices: List<Node>, pointA: MyLatLng, pointB: MyLatLng): List<MyLatLng> {
        val connectedVertices = mutableListOf<Node>()
        for (i in 0..vertices.size - 2) {

            val vertice = vertices[i]

            for (j in 0..vertices.size - 1) {

                if (i == j) {
                    continue
                }

                val neighbor = vertices[j]


                val isInside = try {
                    checkRouteBetweenPoints(vertice.point, neighbor.point, 5).isInside
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }

                if (isInside) {
                    val distance2 = distance(vertice.point, neighbor.point)
                    val edge = Connection(node = neighbor, weight = distance2)
                    vertice.connections.add(edge)
                }

            }

            connectedVertices.add(vertice)

        }


        val sourceVertice = connectedVertices.find { vertice -> vertice.point == pointA }


        val endVertice = Node()
        endVertice.point = pointB
        val path = Dijkstra().shortestPath(sourceVertice!!, endVertice)
        return path?.array?.reversed()?.map { it.point } ?: emptyList()
    }


    /**
     * Runs the whole pipeline and stores the result in lastKnownRoute; any exception is logged and
     * gives an empty route with distance 0.
     */
    fun calculateRoute(): RouteDistance {

        if (startVertice == null) return RouteDistance(route = emptyList(), distance = 0.0)

        clearCalculatedValues()

        return try {


            // Tries 19 angles, every tenth degree from 0 to 180, building and clipping lines for
            // each and recording inside segment lengths.
            if (optimizeAngle) {
                var angles = mutableListOf<AngleDistances>()

                for (angle in 0..180 step 10) {
                    createLines(angle.toDouble())
                    loadIntersectionPoints()
                    var distances = mutableListOf<Double>()

                    for (mappingLine in mappingLines) {
                        for (i in 1..mappingLine.size / 2) {
                            distances.add(distanceFrom(mappingLine[i * 2 - 2], mappingLine[i * 2 - 1]))
                        }
                    }



                    angles.add(
                        AngleDistances(angle, distances, maxIntersections)
                    )


                    // Emptied after each trial so angles do not mix; the chosen angle is rebuilt
                    // below.
                    rectLines = mutableListOf<LineSegment>()
                    mappingLines = mutableListOf<MutableList<MyLatLng>>()
                    maxIntersections = 0
                }

                if(angles.size > 1) {
                    // Score is total inside length times maxIntersections, lowest first: lengths
                    // 100 and 80 with 2 crossings score 360 and beat 50, 50 and 50 with 4
                    // crossings at 600. sortBy is stable, so equal scores keep the smaller angle.
                    angles.sortBy { it.distances.reduce { acc, d -> acc + d } * it.maxIntersections }
                }

                angle = angles[0].angle

            }

            // Each step reads what the previous one left in the fields, so this order must hold.
            createLines(angle.toDouble())
            loadIntersectionPoints()
            flipMappingLinesForBestStart()
            createInnerPolygonLines()
            createMappingRouteBetweenZones()

            val route = getMappingRoute_2().route
            // The length is measured again with distanceFrom after repeats are removed, not taken
            // from getMappingRoute_2.
            val list = removeDuplicatedPoints(route)

            val distance = calculateDistance(list)

            lastKnownRoute = RouteDistance(
                route = list,
                distance = distance
            )

            lastKnownRoute
        } catch (e: Exception) {

            Timber.e(e)
            println("MissionAlgorithm error")

            lastKnownRoute = RouteDistance(route = emptyList(), distance = 0.0)
            lastKnownRoute
        }


    }

    // Reorders the mapping lines so the route starts at the end point closest to the start vertice
    private fun flipMappingLinesForBestStart() {
        val reference = startVertice?.point ?: return

        val first = mappingLines[0]
        val last = mappingLines[mappingLines.size - 1]

        // Reversing every line makes first.last() the start, reversing the line order makes
        // last.first() the start, and both make last.last() the start. Reversing a line with
        // several pairs also changes which segment is zone 1. Equal distances keep the earlier
        // candidate.
        val values = listOf(first.first(), first.last(), last.first(), last.last())
        val bestPoint = values.map { PointDistance(it, distanceFrom(it, reference)) }
            .sortedBy { it.distance }[0].point

        if(bestPoint != first.first())
        {
            if (bestPoint == first.last())
            {
                mappingLines.forEach { it.reverse() }
            }
            else if (bestPoint == last.first())
            {
                mappingLines.reverse()
            }
            else if (bestPoint == last.last())
            {
                mappingLines.reverse()
                mappingLines.forEach { it.reverse() }
            }
        }
    }

    /**
     * Sum of distanceFrom between neighbours; 0 for an empty or single-point list.
     */
    private fun calculateDistance(points: List<MyLatLng>): Double {
        var totalDistance = 0.0
        var previousPoint: MyLatLng? = null

        for (point in points) {
            if (previousPoint != null) {
                totalDistance += distanceFrom(point, previousPoint)
            }

            previousPoint = point
        }

        return totalDistance
    }

    /**
     * Flattens mappingRoute into one point list and sums distance between neighbours. Non-empty
     * routeZones selects the concave layout, which rebuilds the list from scratch, so the seeded
     * first pattern is cleared.
     */
    fun getMappingRoute_2(): RouteDistance {
        var list = mutableListOf<MyLatLng>()

        var totalDistance = 0.0

        if (mappingRoute.values.isEmpty()) {
            return RouteDistance(route = emptyList(), distance = 0.0)

        }

        // With no zone links, the first pattern seeds the route and the remaining patterns are
        // chained in order.
        val firstConvexPattern = mappingRoute.values[0];

        list.add(firstConvexPattern.from)
        list.add(firstConvexPattern.to)


        if (mappingRoute.routeZones.isEmpty()) {
            loadMappingConvex(list)
        } else {
            list.clear()
            loadMappingConcave(list)
        }

        var previousPoint: MyLatLng? = null

        for (point in list) {


            if (previousPoint != null) {
                totalDistance += distance(previousPoint, point)
            }

            previousPoint = point

        }

        return RouteDistance(route = list, distance = totalDistance)

    }

    /**
     * Each pattern from index 1 on adds its detour points, then from, then to, so the detour leads
     * from the previous end to this start.
     */
    private fun loadMappingConvex(result: MutableList<MyLatLng>) {

        println("loadMappingConvex(result: $result)")


        for (i in 1..mappingRoute.values.size - 1) {

            val mapping: Pattern = mappingRoute.values[i];

            result.addAll(mapping.points);

            result.add(mapping.from);

            result.add(mapping.to);

        }

    }

    /**
     * Emits all patterns of zone i in order, then routeZones[i - 1], the link to zone i + 1, since
     * links are appended in zone order. With one link, i runs 1..2: zone 1, the link, then zone 2.
     */
    private fun loadMappingConcave(result: MutableList<MyLatLng>) {
        for (i in 1..mappingRoute.routeZones.size + 1) {
            val patterns = mappingRoute.values.filter { pattern -> pattern.zone == i }

            for (pattern in patterns) {
                // Repeated points are dropped, keeping the first occurrence.
                if (pattern.points.isNotEmpty()) {
                    val list =
                        pattern.points.filterIndexed { index, value -> pattern.points.indexOf(value) == index }
                            .toMutableList()

                    for (point in list) {
                        result.add(point)
                    }

                }
                result.add(pattern.from)
                result.add(pattern.to)
            }

            if (i <= mappingRoute.routeZones.size) {
                val routeZone = mappingRoute.routeZones[i - 1]
                // Keeping first occurrences turns link values P, Q, Q, R into P, Q, R.
                val valuesToAdd = routeZone.values.filterIndexed { index, value ->
                    routeZone.values.indexOf(value) == index
                }

                result.addAll(
                    valuesToAdd
                )
            }

        }
    }

    /**
     * Drops only repeats next to each other, so [p, p, q, p] becomes [p, q, p].
     */
    private fun removeDuplicatedPoints(result: List<MyLatLng>): List<MyLatLng> {
        val list = mutableListOf<MyLatLng>()
        var previous: MyLatLng? = null
        for(point in result) {
            if(previous != point) {
                list.add(point)
            }

            previous = point
        }

        return list
    }
}
