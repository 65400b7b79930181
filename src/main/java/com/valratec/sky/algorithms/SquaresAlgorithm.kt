/*
 * Lays a square grid over a polygon's bounding rectangle, keeps the centre points of the squares
 * that fall inside the polygon, and chains them into a back-and-forth route with a running
 * distance. The first load builds the polygon and its container Rectangle and picks a start
 * vertex. drawLines then fills rectLines and midRectLines, intersectionsBetweenMidPoints turns
 * crossings of mid lines into midPoints, and cleanGridOutsideThePolygon clips rectLines to the
 * polygon. createSquareScoutRoute groups midPoints into rows of equal y and walks them from the
 * highest row down. Each leg passes through correctLinesOutsidePolygon, which may detour via
 * points from nearestPointsFrom and appends to lastKnownRoute through drawLine. These steps share
 * the class's mutable fields, so they give a consistent result only in the order load calls them
 * after reset.
 */
package com.valratec.sky.algorithms

import android.graphics.Color
import com.valratec.sky.models.LineSegment
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyPolygon
import kotlin.math.abs
import kotlin.math.sqrt
import timber.log.Timber

class SquaresAlgorithm(
    metersPerPoint: Double,
    squareArea: Float
) {
    // inputs
    var referencePoint: MyLatLng? = null
    /**
     * Chosen by nearestCardinalPointFrom during load, and its point is where the route search
     * begins. drawLines overwrites its cardinal, first to north and then to west, so once the grid
     * is drawn the cardinal is west.
     */
    var startVertice: StartVertice? = null
    var rectContainer: Rectangle? = null
    var metersPerPoint: Double = 1.0
    /**
     * Area of one grid square. drawLines takes its square root as the side length, so 10000.0
     * gives squares 100 long on each side.
     */
    var squareArea = 0.0

    /**
     * Serves both as the result and as the accumulator while the route is built. drawLine appends
     * each route leg's end point and adds its length here, so it must be emptied by reset before
     * createSquareScoutRoute runs.
     */
    var lastKnownRoute = RouteDistance(emptyList(), 0.0)

    // calculated data:
    private var polygon: MyPolygon? = null
    /**
     * Largest number of distinct polygon crossings seen on one grid line by
     * loadIntersectionPoints; clearCalculatedValues sets it back to 0.
     */
    private var maxIntersections = 0
    /**
     * Full-width grid lines spanning the container, one per grid step. cleanGridOutsideThePolygon
     * clips them to the polygon, and intersectionsBetweenMidPoints uses them to reject points
     * lying on grid lines.
     */
    var rectLines: MutableList<LineSegment> = kotlin.collections.mutableListOf()
    /**
     * Lines through the centre of each grid band (the odd-indexed half-spacing lines); their
     * pairwise crossings give the square centres.
     */
    var midRectLines: MutableList<LineSegment> = kotlin.collections.mutableListOf()
    /**
     * Square centres inside the polygon, or the caller's points in the second load;
     * generatePointLevels groups them into route rows by y.
     */
    var midPoints: MutableList<MyLatLng> = kotlin.collections.mutableListOf()
    var grid = Grid(emptyList(), emptyList())
    /**
     * Line counts for the grid and mid lines. drawLines recomputes both for each direction before
     * the matching draw call, so these starting values are replaced.
     */
    private var lines = 8
    private var midLines = 20
    /**
     * When false, correctLinesOutsidePolygon joins every pair of points directly without testing
     * whether the leg leaves the polygon.
     */
    var withPolygon = true
    private var route = Route()

    /**
     * metersPerPoint comes from the constructor, while squareArea is fixed at 10000.0 here until
     * load(referencePoint, polygon, squareArea) sets it.
     */
    init {
        this.metersPerPoint = metersPerPoint
        this.squareArea = 10000.0
    }

    /**
     * Full pipeline for a polygon. The steps below read each other's fields, so their order
     * matters; reset clears all derived state first, so repeated calls do not mix grids or routes.
     */
    fun load(referencePoint: MyLatLng, polygon: List<MyLatLng>, squareArea: Double) {
        this.squareArea = squareArea
        reset()
        // A self-intersecting polygon ends the load right after this, leaving the empty route that
        // reset put in lastKnownRoute.
        loadPolygon(polygon)

        // check polygon:
        if (hasIntersections()) return

        this.referencePoint = referencePoint
        val poly = this.polygon ?: return

        val edges = poly.vertices
        // The bounding Rectangle is needed by nearestCardinalPointFrom, by drawLines for the grid
        // extents and by every pointIsInPolygon test; a null container stops the load.
        loadPolygonContainer(edges)

        val cont = rectContainer ?: return

        startVertice = nearestCardinalPointFrom(
            poly,
            referencePoint,
            cont
        )

        // drawLines must run before intersectionsBetweenMidPoints, which reads midRectLines and
        // rectLines and needs startVertice set.
        drawLines()
        intersectionsBetweenMidPoints()

        // The argument runs first: cleanGridOutsideThePolygon appends clipped segments to
        // grid.lines, which reset left empty, and the new Grid then holds those segments with the
        // current midPoints.
        grid = Grid(cleanGridOutsideThePolygon(), midPoints)

        // createSquareScoutRoute returns lastKnownRoute itself on success, so editing r below also
        // edits lastKnownRoute.
        val r = createSquareScoutRoute()
        lastKnownRoute = r

        // remove duplicates:
        val routePoints = r.route
        // Drops each point equal to the one just before it: [A, A, B, B, C] becomes [A, B, C].
        // Only neighbours are compared, so [A, B, A] is kept whole.
        r.route = routePoints.filterIndexed { i, p -> i == 0 || p != routePoints[i - 1] }
        println(lastKnownRoute.distance)

        // update distance:
        var lastPoint: MyLatLng? = null
        // The distance is rebuilt from the de-duplicated points as the sum of distance over each
        // consecutive pair, and the first point adds 0. For [A, B, C] the total is distance(A, B)
        // + distance(B, C).
        lastKnownRoute.distance = lastKnownRoute.route.fold(0.0) { acc, current ->
            val dist = acc + (lastPoint?.let { distance(it, current) } ?: 0.0)
            lastPoint = current
            dist
        }
        println(lastKnownRoute.distance)
    } // load

    /**
     * Builds a route through caller-given points instead of a computed grid. It runs no
     * self-intersection check, draws no grid lines, skips the de-duplication pass and leaves
     * squareArea unchanged.
     */
    fun load(referencePoint: MyLatLng, polygon: List<MyLatLng>, midPoints: List<MyLatLng>) {
        reset()
        loadPolygon(polygon)
        // Set after reset, which turns it back on; with it off every leg is accepted as a straight
        // segment.
        withPolygon = false

        this.referencePoint = referencePoint
        val poly = this.polygon ?: return

        val edges = poly.vertices
        loadPolygonContainer(edges)

        val cont = rectContainer ?: return

        startVertice = nearestCardinalPointFrom(
            poly,
            referencePoint,
            cont
        )

        // the given mid points are the route points, no grid is calculated:
        this.midPoints = midPoints.toMutableList()
        grid = Grid(emptyList(), midPoints)

        // drawLines is not run here, so startVertice keeps the cardinal chosen by
        // nearestCardinalPointFrom; the route's rows still come from the y values of the given
        // points.
        lastKnownRoute = createSquareScoutRoute()
    }

    /**
     * Clears the container, derived geometry, route and midPoints. polygon, referencePoint and
     * startVertice are left for load to overwrite.
     */
    private fun reset() {
        rectContainer = null
        clearCalculatedValues()
        lastKnownRoute = RouteDistance(emptyList(), 0.0)
        midPoints = kotlin.collections.mutableListOf()
        withPolygon = true
    }

    private fun clearCalculatedValues() {
        maxIntersections = 0
        rectLines = kotlin.collections.mutableListOf()
        midRectLines = kotlin.collections.mutableListOf()
        grid = Grid(emptyList(), emptyList())
        midPoints = kotlin.collections.mutableListOf()
        route = Route()
    }

    fun loadPolygon(polygonPoints: List<MyLatLng>) {
        polygon = MyPolygon(polygonPoints)
    }

    fun hasIntersections() = polygon?.hasIntersections() ?: false

    private fun loadPolygonContainer(edges: List<MyLatLng>) {
        rectContainer = Rectangle.create(edges)
    }

    /**
     * Keeps the first of any points that agree within 0.001 in both x and y, preserving input
     * order; (1.0, 2.0) followed by (1.0005, 2.0009) keeps only the first. Each point is compared
     * with all kept points, so the cost grows with the square of the count.
     */
    fun removeDuplicatePointsFromArray(points: List<MyLatLng>): List<MyLatLng> {
        val array = kotlin.collections.mutableListOf<MyLatLng>()
        points.forEach { p ->
            var exists = false
            if (array.isNotEmpty()) {
                exists = array.any { ap ->
                    abs(ap.x - p.x) < 0.001 &&
                            abs(ap.y - p.y) < 0.001
                }
            }
            if (!exists) {
                array.add(p)
            }
        }
        return array
    }

    /**
     * Same first-occurrence filter, but a point is dropped only when MyLatLng equality says it
     * matches a kept point.
     */
    fun removeDuplicatePointsFromArrayV2(points: List<MyLatLng>): List<MyLatLng> {
        val array = kotlin.collections.mutableListOf<MyLatLng>()

        points.forEach { p ->
            var exists = false
            if (array.isNotEmpty()) {
                exists = array.any { ap ->
                    ap == p
                }
            }

            if (!exists) {
                array.add(p)
            }
        }
        return array
    }

    /*************************************************************
     * intersection points between polygon and first grid lines. *
     * Only for calculate midPoints that will be a route         *
     *************************************************************/
    private fun loadIntersectionPoints() {
        // Returns without work when no polygon is loaded.
        val poly = polygon ?: return

        rectLines.forEach { rectLine ->
            // iterate each poly edge, for intersections:
            val intersectionsOnEdges = mutableListOf<MyLatLng>()
            poly.edges.forEach edges@{ edge ->
                val intersection = edge.intersection(rectLine)
                // Exact duplicates are skipped, so when the line passes through a vertex the two
                // edges meeting there yield one entry.
                if (intersection != null && intersection !in intersectionsOnEdges) {
                    intersectionsOnEdges.add(intersection)
                }
            }

            if (intersectionsOnEdges.size > maxIntersections) {
                maxIntersections = intersectionsOnEdges.size
                print(maxIntersections)
            }
            // sort points on first lines:
            when (startVertice?.cardinal) {
                // Points are ordered along the line by the start direction: ascending x for north,
                // descending x for south, descending y for east and ascending y for west; a single
                // point needs no sort.
                CardinalPoints.north -> {
                    if (intersectionsOnEdges.size > 1) {
                        intersectionsOnEdges.sortBy { it.x }
                    }
                }
                CardinalPoints.south -> {
                    if (intersectionsOnEdges.size > 1) {
                        intersectionsOnEdges.sortByDescending { it.x }
                    }
                }
                CardinalPoints.east -> {
                    if (intersectionsOnEdges.size > 1) {
                        intersectionsOnEdges.sortByDescending { it.y }
                    }
                }
                CardinalPoints.west -> {
                    if (intersectionsOnEdges.size > 1) {
                        intersectionsOnEdges.sortBy { it.y }
                    }
                }
                else -> {}
            }

            // With an odd count, consecutive points are paired only where their midpoint lies
            // inside the polygon. Each such pair is stored current point first, then the previous
            // one.
            if (intersectionsOnEdges.size % 2 != 0) {

                var previousPointOfIntersection: MyLatLng? = null
                val newOrderedPoints = mutableListOf<MyLatLng>()
                intersectionsOnEdges.forEach { intPoint ->
                    previousPointOfIntersection?.let {
                        if (pointIsInPolygon(
                                poly,
                                middlePoint(intPoint, it),
                                rectContainer
                            )
                        ) {
                            newOrderedPoints.add(intPoint)
                            newOrderedPoints.add(it)
                        }
                    }
                    previousPointOfIntersection = intPoint
                }
            }

        }
    }

    /**
     * @return a map structured like:
     * [
     *      0 -> [p0, p1],
     *      1 -> [p2, p3],
     *      2 -> [p4, p5],
     * ]
     */
    fun generatePointLevels(): Map<Int, List<MyLatLng>> {

        // Each distinct y among midPoints is one level. Equality is exact, so centres that differ
        // in y by any amount land on separate levels.
        val levels = mutableListOf<Double>()
        val pointLevels = mutableMapOf<Int, List<MyLatLng>>()

        // Example: midPoints (1, 5), (3, 5), (2, 7) give levels 5 and 7, then {0: [(3, 5), (1,
        // 5)], 1: [(2, 7)]} after the sort inside levels. Level 0 always holds the smallest y.
        midPoints.forEach { midPoint ->
            if (!(midPoint.y in levels)) {
                levels.add(midPoint.y)
            }
        }

        var level = 0

        levels.sorted()
            .forEach { sortedLev ->
                pointLevels[level] = midPoints.filter { it.y == sortedLev }
                level += 1
            }

        return sortPointsInsideLevels(pointLevels)
    }

    /**
     * @param pointLevels with structure:
     * [
     *      0 -> [p0, p1],
     *      1 -> [p2, p3],
     *      2 -> [p4, p5],
     * ]
     */
    private fun sortPointsInsideLevels(pointLevels: Map<Int, List<MyLatLng>>) = mutableMapOf<Int, List<MyLatLng>>().apply {
        // Orders each level by descending x; the level keys are copied unchanged.
        pointLevels.forEach { (level, pointsOfLevel) ->
            this[level] = pointsOfLevel.sortedByDescending { it.x }
        }
    }

    /**
     * The second sort is stable, so the result is ordered by descending y with ties by descending
     * x: (1, 0), (3, 0), (2, 1) becomes (2, 1), (3, 0), (1, 0). On one grid line all points share
     * x or y, so only the other coordinate decides.
     */
    private fun sortPointsFromLeftToRight(points: List<MyLatLng>): List<MyLatLng> {
        return points.sortedByDescending { it.x }
            .sortedByDescending { it.y }
    }

    private fun calculateNearestLevelBorderPoint(
        point: MyLatLng,
        pointsOfNextLevel: List<MyLatLng>
    ): MyLatLng? {
        // The next level's end points are the only candidates, since each row is walked from one
        // end to the other; an empty level gives null.
        val firstPointOfNextLevel = pointsOfNextLevel.firstOrNull() ?: return null
        val lastPointOfNextLevel = pointsOfNextLevel.lastOrNull() ?: return null

        // calculate nearest point (of the next level) with distance between points:
        val distanceWithFirstPointOfNextLevel = distance(point, firstPointOfNextLevel)
        val distanceWithLastPointOfNextLevel = distance(point, lastPointOfNextLevel)

        // Ties go to the first point.
        return if (distanceWithFirstPointOfNextLevel <= distanceWithLastPointOfNextLevel) {
            firstPointOfNextLevel
        } else {
            lastPointOfNextLevel
        }
    }

    /************************************************
     * create Line strings (from start to end path) *
     ************************************************/
    private fun createSquareScoutRoute(): RouteDistance {

        // Rows run from the highest y (the last level) down to level 0. Each row is walked end to
        // end and linked to the nearer end of the next row, which gives a back-and-forth sweep.
        val pointLevels = generatePointLevels()

        if (pointLevels.isEmpty()) return RouteDistance(emptyList(), 0.0)

        // Needs startVertice set; the route starts at whichever end of the top row is nearer to
        // the start vertex.
        var previousPointLevelBorderPoint: MyLatLng = calculateNearestLevelBorderPoint(
            startVertice!!.point,
            pointLevels[pointLevels.size - 1]!!
        )!!

        val arrayOfPoints = mutableListOf<MyLatLng>()

        // The first border point is put in the route directly and starts it; no leg leads to it
        // from the start vertex, which never appears in the route.
        lastKnownRoute.route = (lastKnownRoute.route + previousPointLevelBorderPoint).toMutableList()

        var level = pointLevels.size - 1
        while (level > 0) {
            // Walks this row from the border point and returns the end it finishes on, which
            // becomes the origin of the connecting leg.
            val currentLevelBorderPoint = createRouteInsideLevelAndReturnLastPoint(
                pointsOfThisLevel = pointLevels[level]!!,
                startPoint = previousPointLevelBorderPoint
            ) ?: return RouteDistance(emptyList(), 0.0)

            val nextLevelBorderPoint = calculateNearestLevelBorderPoint(
                point = currentLevelBorderPoint,
                pointsOfNextLevel = pointLevels[level - 1]!!
            ) ?: return RouteDistance(emptyList(), 0.0)

            // calculate route from last node of this level to first node of next level:
            try {
                // The connecting leg appends nextLevelBorderPoint to lastKnownRoute, possibly
                // through detour points. A failure here is only printed, and the walk still
                // continues from that border point.
                correctLinesOutsidePolygon(a = currentLevelBorderPoint, b = nextLevelBorderPoint, index = 0, array = arrayOfPoints)
            } catch (e: Exception) {
                println(e)
            }

            previousPointLevelBorderPoint = nextLevelBorderPoint
            level -= 1
        }

        // last level (0):
        createRouteInsideLevelAndReturnLastPoint(
            pointsOfThisLevel = pointLevels[0]!!,
            startPoint = previousPointLevelBorderPoint
        ) ?: return RouteDistance(emptyList(), 0.0)

        // lastKnownRoute now holds every leg that drawLine appended during the walk.
        return lastKnownRoute
    }

    private fun createRouteInsideLevelAndReturnLastPoint(pointsOfThisLevel: List<MyLatLng>, startPoint: MyLatLng): MyLatLng? {

        var a: MyLatLng? = null
        var b: MyLatLng? = null
        val arrayOfPoints = mutableListOf<MyLatLng>()

        // Only index 0 walks forward; any other index, including -1 when startPoint is not in the
        // row, walks backward from the last point. For [P0, P1, P2] started at P2 the legs are P2
        // to P1 and P1 to P0, and P0 is returned. A one-point row adds no leg and returns that
        // point.
        val startPointIndex = pointsOfThisLevel.indexOf(startPoint)
        if (startPointIndex == 0) {
            // normal forward route with index incrementing:
            for (i in 0 until pointsOfThisLevel.size - 1) {
                try {
                    a = pointsOfThisLevel[i]
                    b = pointsOfThisLevel[i + 1]
                    // Each leg appends its end point to lastKnownRoute; an exception drops only
                    // that leg.
                    correctLinesOutsidePolygon(a = a, b = b, index = 0, array = arrayOfPoints)
                } catch (e: Exception) {
                    println(e)
                }
            }
            return pointsOfThisLevel.lastOrNull()
        } else {
            // reverse route with index decrementing:
            for (i in (pointsOfThisLevel.size - 1) downTo 1) {
                try {
                    a = pointsOfThisLevel[i]
                    b = pointsOfThisLevel[i - 1]
                    correctLinesOutsidePolygon(a = a, b = b, index = 0, array = arrayOfPoints)
                } catch (e: Exception) {
                    println(e)
                }
            }
            return pointsOfThisLevel.firstOrNull()
        }
    }

    /* check route from point a to point b, and if not valid, correct it: */
    @Throws(MissionAlgorithmError.PolygonNotDefined::class)
    private fun correctLinesOutsidePolygon(a: MyLatLng, b: MyLatLng, index: Int, array: MutableList<MyLatLng>) {
        // Recursive: index counts the detour depth and also picks which nearby point is tried.
        // Throws when no polygon is loaded.
        val poly = polygon ?: throw MissionAlgorithmError.PolygonNotDefined()

        // Stops recursion past depth 2 without appending anything.
        if (index > 2) return

        // without polygon check the points are connected directly:
        if (!withPolygon) {
            array.add(a)
            array.add(b)
            drawLine(from = a, to = b, color = Color.RED, lineType = LineType.route)
            return
        }

        // Five interior samples are tested. If the test throws, inside is null and neither branch
        // below appends anything for this leg.
        val inside: Inside? = try {
            checkRouteBetweenPoints(a, b, 5)
        } catch (e: Exception) {
            null
        }
        if (inside?.isInside == true) {
            // correct line:
            array.add(a)
            array.add(b)
            drawLine(from = a, to = b, color = Color.RED, lineType = LineType.route)
        } else {
            inside?.outsidePoint?.run {

                // The leg is split at one of the points nearestPointsFrom returns for the first
                // outside sample. It goes a to nearestPoints[index], then nearestPoints[index] to
                // b, and each half is checked again one level deeper.
                val nearestPoints = nearestPointsFrom(
                    polygon = poly,
                    point = this,
                    pointsCount = 3
                )

                // With three nearest points, depth 0 tries nearestPoints[0] and depth 1 tries
                // nearestPoints[1]. At depth 2 no further split is made and the leg adds no point.
                if (index < nearestPoints.size - 1) {
                    try {
                        correctLinesOutsidePolygon(a, nearestPoints[index], index + 1, array = array)
                        correctLinesOutsidePolygon(nearestPoints[index], b, index + 1, array = array)
                    } catch (e: Exception) {
                        println(e)
                    }
                }
            }
        }
    }

    /**
     * @param checkPoints how much point of the line has to be checked
     */
    @Throws(MissionAlgorithmError.PolygonContainerNotDefined::class, MissionAlgorithmError.PolygonNotDefined::class)
    private fun checkRouteBetweenPoints(a: MyLatLng, b: MyLatLng, checkPoints: Int): Inside {
        // Splits a-to-b into checkPoints + 1 equal steps and tests only the interior points, not
        // the endpoints. For a = (0, 0), b = (6, 0) and 5 checks the step is (1, 0) and the
        // samples are x = 1 to 5. The first sample outside the polygon is returned.
        val difX = b.x - a.x
        val difY = b.y - a.y
        val distX = difX / (checkPoints + 1)
        val distY = difY / (checkPoints + 1)

        val poly = polygon ?: throw MissionAlgorithmError.PolygonNotDefined()
        val cont = rectContainer ?: throw MissionAlgorithmError.PolygonContainerNotDefined()

        for (i in 1..checkPoints) {
            val point = MyLatLng(
                a.x + distX * i.toDouble(),
                a.y + i.toDouble() * distY
            )
            if (!pointIsInPolygon(poly, point, cont)) {
                return Inside(false, point)
            }
        }
        return Inside(true, null)
    }

    private fun removeMidLines() {
        midRectLines = kotlin.collections.mutableListOf()
    }

    private fun removeRectLines() {
        rectLines = kotlin.collections.mutableListOf()
    }

    /**
     * Clips each grid line to the polygon by the even-odd rule and appends the inside pieces to
     * grid.lines, which it also returns. It reads rectLines, so drawLines must have run.
     */
    fun cleanGridOutsideThePolygon(): List<LineSegment> {
        val poly = polygon ?: return emptyList()
        rectLines.forEach { rect ->
            // iterate each poly edge, for intersections:
            val intersectionsOnEdges = mutableListOf<MyLatLng>()
            poly.edges.forEach edges@{ edge ->
                (rect.getIntersectionPoint(
                    lineSegment = edge,
                    checkIfIPIsBetweenPoints = true
                ) ?: return@edges).run { intersectionsOnEdges.add(this) }
            }

            // Near-duplicates within 0.001 are merged first, so a crossing at a shared vertex
            // counts once; then the points are ordered along the line.
            val arrayOfIntersPoints = sortPointsFromLeftToRight(
                removeDuplicatePointsFromArray(intersectionsOnEdges)
            )

            // An even count is paired as entry and exit, and an odd count skips the whole line.
            // Example: four crossings p0 to p3 yield segments p0–p1 and p2–p3, leaving out the
            // stretch between p1 and p2.
            if (arrayOfIntersPoints.size % 2 == 0) {
                arrayOfIntersPoints.withIndex()
                    .map { (i, value) -> i to value }
                    .forEach { (i, value) ->
                        // keep only the segments between pairs of intersections:
                        if (i + 1 < arrayOfIntersPoints.size && (i + 1) % 2 != 0) {
                            // Pairs start at even indices only, and each addition builds a new
                            // list from grid.lines.
                            drawLine(arrayOfIntersPoints[i], arrayOfIntersPoints[i + 1], Color.GREEN, LineType.normal)
                            grid.lines = grid.lines.toMutableList().apply {
                                add(LineSegment(
                                    arrayOfIntersPoints[i],
                                    arrayOfIntersPoints[i + 1]
                                ))
                            }
                        }
                    }
            }
        }

        return grid.lines
    }

    /**
     * True when the point lies on any full grid line, as judged by onLineSegment; scans all lines
     * even after a hit.
     */
    private fun intersectionPointsIsInGrid(point: MyLatLng): Boolean {
        var isOn = false
        rectLines.forEach {
            if (onLineSegment(point, it)) {
                isOn = true
            }
        }
        return isOn
    }

    /**
     * Exact LineSegment equality with any grid line; stops at the first match.
     */
    private fun midLineIsGridLine(line: LineSegment): Boolean {
        var isLine = false
        var i = 0
        while ((i < rectLines.count()) && !isLine) {
            isLine = line == rectLines[i]
            i += 1
        }
        return isLine
    }

    private fun intersectionsBetweenMidPoints() {
        val poly = polygon ?: return
        // calculate intersections between pair of lines, vertical lines and horizontal lines:
        // iterate every pair of lines:
        val vertical = midRectLines.filter {
            it.a.x == it.b.x
        }
        val horizontal = midRectLines.filter {
            it.a.y == it.b.y
        }
        vertical.forEach { vert ->
            val pointsOfIntersection = mutableListOf<MyLatLng>()

            horizontal.forEach { horiz ->

                val vertIsGridLine = midLineIsGridLine(vert)
                val horIsGridLine = midLineIsGridLine(horiz)

                // Mid lines equal to a grid line are skipped. When the two lines do not cross,
                // return@forEach moves on to the next horizontal line.
                if (!vertIsGridLine && !horIsGridLine) {

                    (horiz.getIntersectionPoint(
                        lineSegment = vert
                    ) ?: return@forEach).run {

                        // exclude if intersection point:
                        // is added as middle point (duplicate points)
                        // hasIntersectionPoint (contains also duplicated points)
                        // intersectionPointsIsInGrid (grid contains also duplicated points)
                        // A inside poly (is true if duplicated)
                        val outOfDuplicatedPoints = !midPoints.contains(this)
                        val furtherOutOfDuplicated = this !in pointsOfIntersection
                        val doesNotLieOnTheGridLines = !intersectionPointsIsInGrid(this)
                        val isPointInsideThePolygon = pointIsInPolygon(poly, this, rectContainer!!)
                        val conditions = listOf(outOfDuplicatedPoints,furtherOutOfDuplicated,doesNotLieOnTheGridLines,isPointInsideThePolygon)

                        // All four tests must hold; a kept point goes both to midPoints and to
                        // this vertical line's list.
                        if (conditions.all { it }) {
                            drawPoint(point = this, color = Color.BLUE)
                            midPoints.add(this)
                            pointsOfIntersection.add(this)
                        }
                    }
                }
            }

            // sort point from left to right:
            when (startVertice!!.cardinal) {
                CardinalPoints.north -> pointsOfIntersection.sortByDescending { it.x }
                CardinalPoints.south -> pointsOfIntersection.sortBy { it.x }
                CardinalPoints.east -> pointsOfIntersection.sortBy { it.y }
                CardinalPoints.west -> pointsOfIntersection.sortByDescending { it.y }
            }
        }
    }

    /*************************************************************
     * grid lines and half-square mid lines over the container   *
     *************************************************************/
    private fun drawLines() {

        val sensorPointLat: Double
        val sensorPointLng: Double

        // The cardinal is forced to north here and to west below, so both branches run and the
        // grid has horizontal and vertical lines. The direction chosen by nearestCardinalPointFrom
        // does not affect the grid.
        startVertice?.run {
            cardinal = CardinalPoints.north
        }

        // Example: squareArea 10000.0 gives sideLength 100.0.
        val sideLength = sqrt(squareArea) // square side dimension in meters

        val spl = startVertice!!.point
        sensorPointLat = spl.x
        sensorPointLng = spl.y

        if (startVertice!!.cardinal == CardinalPoints.north || startVertice!!.cardinal == CardinalPoints.south) {
            // s is the container's y span in the units of sideLength, measured along the start
            // vertex's x; distSensorRectBordY is the same span in coordinate units.
            val s = distance(
                MyLatLng(sensorPointLat, rectContainer?.maxY ?: 0.0),
                MyLatLng(sensorPointLat, rectContainer?.minY ?: 0.0)
            )
            val distSensorRectBordY = (rectContainer?.maxY ?: 0.0) -  (rectContainer?.minY ?: 0.0)
            // distPartialGrid turns whole squares back into coordinate units, so the grid reaches
            // past the container to cover it fully. Example: s = 250 and sideLength = 100 give 3
            // squares and distPartialGrid = 300 × span / 250 = 1.2 × span.
            val distPartialGrid = calculateLinesCount(s, sideLength) * sideLength * distSensorRectBordY / s

            lines = (s / sideLength).toInt()
            Timber.d("lines: $lines")
            // The truncated count above is only logged; the rounded-up count replaces it, so 250 /
            // 100 gives 3 lines.
            lines = calculateLinesCount(s, sideLength)

            Timber.d("lines: $lines")

            val half = sideLength / 2.0
            midLines = (s / half).toInt() - 1
            Timber.d("midLines: $midLines")
            // Mid lines use half the side: 250 / 50 gives 5.
            midLines = calculateLinesCount(s, half)

            Timber.d("midLines: $midLines")

            // One square in coordinate units: 1.2 × span / 3 = 0.4 × span. Mid lines step by half
            // of that, so their odd indices 1, 3 and 5 sit at 0.2, 0.6 and 1.0 × span, the centres
            // of the three bands.
            val separatorForLines = distPartialGrid / lines

            // half squares:
            drawHorizontalLines(separatorForLines / 2.0, startVertice!!.cardinal, isMidLine = true)
            drawHorizontalLines(separatorForLines, startVertice!!.cardinal, isMidLine = false)
        }

        // vertical lines:
        startVertice?.run {
            cardinal = CardinalPoints.west
        }
        if (startVertice!!.cardinal == CardinalPoints.east || startVertice!!.cardinal == CardinalPoints.west) {
            // Same computation along x, measured at the start vertex's y, for the vertical lines.
            val s = distance(
                MyLatLng(rectContainer?.maxX ?: 0.0, sensorPointLng),
                MyLatLng(rectContainer?.minX ?: 0.0, sensorPointLng)
            )
            val distSensorRectBordX = (rectContainer?.maxX ?: 0.0) - (rectContainer?.minX ?: 0.0)
            val distPartialGrid = calculateLinesCount(s, sideLength) * sideLength * distSensorRectBordX / s

            lines = (s / sideLength).toInt()
            Timber.d("lines: $lines")
            lines = calculateLinesCount(s, sideLength)

            Timber.d("lines: $lines")

            val half = sideLength / 2.0
            midLines = (s / half).toInt() - 1
            Timber.d("midLines: $midLines")

            midLines = calculateLinesCount(s, half)

            Timber.d("midLines: $midLines")

            val separatorForLines = distPartialGrid / lines

            // half squares:
            drawVerticalLines(separatorForLines / 2.0, startVertice!!.cardinal, isMidLine = true)
            drawVerticalLines(separatorForLines, startVertice!!.cardinal, isMidLine = false)
        }
    }

    private fun drawHorizontalLines(separator: Double, cardinalPoint: CardinalPoints, isMidLine: Boolean) {

        var point1: MyLatLng? = null
        var point2: MyLatLng? = null
        var y = 0.0
        var range: IntRange? = null

        // North starts from the top corners and steps y down by separator, and south starts from
        // the bottom corners and steps y up. Only these two set range, which the loop needs.
        if (cardinalPoint == CardinalPoints.north) {
            point1 = MyLatLng(rectContainer?.topLeft)
            point2 = MyLatLng(rectContainer?.topRight)
            y = point1.y
            range = 0..(if (isMidLine) midLines else lines)
        }
        if (cardinalPoint == CardinalPoints.south) {
            point1 = MyLatLng(rectContainer?.bottomLeft)
            point2 = MyLatLng(rectContainer?.bottomRight ?: null)
            y = point1.y
            range = 0..(if (isMidLine) midLines else lines)
        }

        // create valid points:
        point1?.y = y
        point2?.y = y

        for (lineIndex in range!!) {
            if (isMidLine) {
                // Only odd indices are kept as mid lines, since they fall halfway between grid
                // lines while even indices coincide with them.
                if (lineIndex % 2 == 1) {
                    midRectLines.add(LineSegment(point1!!, point2!!))
                }
            } else {
                rectLines.add(LineSegment(point1!!, point2!!))
            }

            drawLine(point1!!, point2!!, if (isMidLine) Color.RED else Color.GREEN, if (isMidLine) LineType.midLine else LineType.grid)

            if (cardinalPoint == CardinalPoints.north) {
                y = point1.y - separator
            }
            if (cardinalPoint == CardinalPoints.south) {
                y = point1.y + separator
            }
            // Fresh copies are taken before y changes, so the objects handed to the LineSegment
            // just stored are not mutated later.
            point1 = MyLatLng(point1)
            point2 = MyLatLng(point2)
            point1.y = y
            point2.y = y
        }
    }

    private fun drawVerticalLines(separator: Double, cardinalPoint: CardinalPoints, isMidLine: Boolean) {

        var point1: MyLatLng? = null
        var point2: MyLatLng? = null
        var x = 0.0
        var range: IntRange? = null

        // West starts at the left edge and steps x up, and east starts at the right edge and steps
        // x down. Other cardinals leave range null.
        if (cardinalPoint == CardinalPoints.west) {
            point1 = MyLatLng(rectContainer?.topLeft)
            point2 = MyLatLng(rectContainer?.bottomLeft)
            x = point1.x
            x = point1.x
            range = 0..(if (isMidLine) midLines else lines)
        }
        if (cardinalPoint == CardinalPoints.east) {
            point1 = MyLatLng(rectContainer?.topRight)
            point2 = MyLatLng(rectContainer?.bottomRight ?: null)
            x = point1.x
            range = 0..(if (isMidLine) midLines else lines)
        }

        // create valid points:
        point1?.x = x
        point2?.x = x

        for (lineIndex in range!!) {
            if (isMidLine) {
                if (lineIndex % 2 == 1) {
                    midRectLines.add(LineSegment(
                        point1!!,
                        point2!!
                    ))
                }
            } else {
                rectLines.add(LineSegment(
                    point1!!,
                    point2!!
                ))
            }

            drawLine(point1!!, point2!!, if (isMidLine) Color.RED else Color.GREEN, if (isMidLine) LineType.midLine else LineType.grid)

            if (cardinalPoint == CardinalPoints.west) {
                x = point1.x + separator
            }
            if (cardinalPoint == CardinalPoints.east) {
                x = point1.x - separator
            }
            point1 = MyLatLng(point1)
            point2 = MyLatLng(point2)
            point1.x = x
            point2.x = x
        }
    }

    /**
     * Only route legs change state; grid and mid-line calls do nothing. A route leg appends its
     * end point, not its start, and adds distance(from, to), so a route's first point must be
     * added separately, as createSquareScoutRoute does.
     */
    private fun drawLine(from: MyLatLng, to: MyLatLng, color: Int, lineType: LineType) {

        if (lineType == LineType.midLine || lineType == LineType.grid) {

        } else if (lineType == LineType.route) {

            lastKnownRoute.route = (lastKnownRoute.route + to).toMutableList()
            lastKnownRoute.distance += distance(from, to)
        }
    }

    private fun drawPoint(point: MyLatLng, color: Int) {
    }

    /**
     * Counts the steps of gridLinesDistance needed to reach or pass targetDistance, which is the
     * quotient rounded up: (250, 100) gives 3, (200, 100) gives 2, and a non-positive target gives
     * 0. A positive target needs a positive step for the loop to end.
     */
    private fun calculateLinesCount(targetDistance: Double, gridLinesDistance: Double): Int {
        var distance = targetDistance
        var count = 0
        while (distance > 0.0) {
            count += 1
            distance -= gridLinesDistance
        }
        return count
    }

} // class
