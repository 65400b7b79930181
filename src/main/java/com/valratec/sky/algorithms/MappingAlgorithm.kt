/*
 * Plans a back-and-forth sweep route that covers a polygon with parallel lines spaced from the
 * image width and the side overlap. load stores the polygon, builds its bounding Rectangle, picks
 * the start side and sets the line count. calculateRoute then cuts the rectangle into parallel
 * lines and clips them to the polygon edges. It turns each inside span into a Pattern grouped by
 * zone, adds detours and zone transitions found with Dijkstra over the polygon vertices, and
 * flattens everything into one point list. The intermediate results live in mutable fields shared
 * by these steps, so calculateRoute must follow load, and its steps must run in the order it calls
 * them.
 */
package com.valratec.sky.algorithms

import com.valratec.sky.models.LineSegment
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyPolygon
import com.valratec.sky.utils.MapUtils
import kotlin.math.ceil

/**
 * sideImageOverlap is the fraction of an image width shared with the neighbouring line; 0.2 means
 * each line advances 80% of imageWidth.
 */
class MappingAlgorithm(private var sideImageOverlap: Double) {
    private var imageWidth: Double = 20.0
    /**
     * Holds the last result of calculateRoute, and is empty after reset or after any failure.
     */
    var lastKnownRoute: RouteDistance = RouteDistance(emptyList(), 0.0)
    private var polygon: MyPolygon? = null
    private var maxIntersections: Int = 0
    var startVertice: StartVertice? = null
    var rectContainer: Rectangle? = null
    var rectLines: MutableList<LineSegment> = mutableListOf()
    /**
     * One entry per cut line that crossed the polygon, holding its intersection points sorted in
     * travel direction; indices 2k and 2k+1 bound the span used by zone k+1.
     */
    var mappingLines: MutableList<MutableList<MyLatLng>> = mutableListOf(mutableListOf())
    /**
     * Index 0 of values is the lead-in pattern from the start point and the rest are sweep
     * patterns; routeZones holds the transitions between zones.
     */
    var mappingRoute: Route = Route()
    var scoutingRoute: Route = Route()
    var referencePoint : MyLatLng? = null
    /**
     * Number of strips across the container; 15 is used until load or setImageWidth recomputes it,
     * and createLines makes lines-1 cut lines.
     */
    var lines : Int = 15

    /**
     * Resets all state first; a self-intersecting polygon stops here with startVertice null, so
     * calculateRoute returns an empty route.
     */
    fun load(referencePoint: MyLatLng, polygon: List<MyLatLng>) {
        reset()
        loadPolygon(polygon)
        if (hasIntersections()) {
            return
        }
        this.referencePoint = referencePoint
        val polygon = this.polygon ?: return
        loadPolygonContainer(polygon.vertices)
        val rectContainer = this.rectContainer ?: return
        val cardinalPoint =
            nearestCardinalPointFrom(
                polygon, referencePoint,
                rectContainer
            )
        startVertice = cardinalPoint
        // The line count depends on the start side, since the lines run parallel to that side.
        calculateLinesFromImageWidth(cardinalPoint!!, rectContainer)
    }

    fun calculateRoute(): RouteDistance {
        val startVertice = this.startVertice ?: return RouteDistance(listOf(), 0.0)
        // Clears only derived values; the polygon, container, start side and line count from load
        // are kept, so the route can be recomputed after setImageWidth.
        clearCalculatedValues()
        try {
            createLines()
            loadIntersectionPoints()
            createInnerPolygonLines()
            // Must run after createInnerPolygonLines because it prepends the lead-in pattern at
            // index 0, which getMappingRoute_2 treats as the start.
            createRouteToStart(startVertice, mappingLines)
            createMappingRouteBetweenZones()

            // Consecutive repeats come from patterns that share an end point; the lead-in ends at
            // the first point of the first line, which is exactly where the first pattern starts.
            val routeWithoutZigzag = removeDuplicatedPoints(getMappingRoute_2().route)
            val distance = calculateDistance(routeWithoutZigzag)
            this.lastKnownRoute = RouteDistance(
                routeWithoutZigzag,
                distance
            )
            return lastKnownRoute
        } catch (error:Exception){
            error.printStackTrace()
            println("MissionAlgorithm error")
            lastKnownRoute = RouteDistance(emptyList(),0.0)
            return lastKnownRoute
        }
    }

    /**
     * Sums distanceFrom over consecutive points, so an empty or single-point list gives 0.
     */
    private fun calculateDistance(points: List<MyLatLng>):Double{
        var distance = 0.0
        var aux: MyLatLng? = null
        points.forEach { point ->
            if (aux != null) {
                distance += distanceFrom(point, aux!!)
            }
            aux = point
        }
        return distance
    }

    private fun reset(){
        rectContainer = null
        startVertice = null
        clearCalculatedValues()
        this.lastKnownRoute = RouteDistance(emptyList(), 0.0)
    }

    private fun clearCalculatedValues() {
        maxIntersections = 0
        rectLines = mutableListOf()
        mappingLines = mutableListOf()
        mappingRoute = Route()
        scoutingRoute = Route()
    }

    fun loadPolygon(polygonPoints: List<MyLatLng>) {
        this.polygon = MyPolygon(polygonPoints)
    }

    fun hasIntersections(): Boolean {
        return this.polygon?.hasIntersections() ?: false
    }

    fun loadPolygonContainer(edges: List<MyLatLng>) {
        this.rectContainer = Rectangle.create(edges)
    }

    /**
     * Spacing is the container extent across the lines divided by lines; a height of 0.013 with 13
     * lines gives 0.001. The two branches exclude each other, and an exception inside is printed
     * and leaves rectLines as far as it got.
     */
    @Throws(MissionAlgorithmError.PolygonContainerNotDefined::class, MissionAlgorithmError.StartNotDefined::class)
    private fun createLines() {
        val startVertice = this.startVertice ?: throw MissionAlgorithmError.StartNotDefined()
        val rectContainer =
            this.rectContainer ?: throw MissionAlgorithmError.PolygonContainerNotDefined()
        if (startVertice.cardinal == CardinalPoints.north || startVertice.cardinal == CardinalPoints.south) {
            val horizontalLineSeparator:Double = (rectContainer.maxY - rectContainer.minY) / lines
            try {
                createHorizontalLines(horizontalLineSeparator, startVertice.cardinal)
            }catch (error: Exception){
                error.printStackTrace()
            }
        }
        if (startVertice.cardinal == CardinalPoints.east || startVertice.cardinal == CardinalPoints.west) {
            val verticalLineSeparator:Double = (rectContainer.maxX - rectContainer.minX) / lines
            try {
                createVerticalLines(verticalLineSeparator, startVertice.cardinal)
            }catch (error: Exception){
                error.printStackTrace()
            }
        }
    }

    /**
     * Starts one separator in from the start edge, moving down from the top for north and up from
     * the bottom for south. It adds lines-1 segments, so with 13 lines it makes 12 lines, none of
     * them on a container edge.
     */
    @Throws(MissionAlgorithmError.PolygonContainerNotDefined::class)
    private fun createHorizontalLines(
        separator: Double,
        cardinalPoint: CardinalPoints
    ) {
        var topLeft: MyLatLng = MyLatLng()
        var topRight: MyLatLng = MyLatLng()
        val rectContainer =
            this.rectContainer ?: throw MissionAlgorithmError.PolygonContainerNotDefined()
        var yCursor: Double = 0.0
        var range: IntRange? = null
        if (cardinalPoint == CardinalPoints.north) {
            topLeft = rectContainer.topLeft
            topRight = rectContainer.topRight
            yCursor = topLeft.y - separator
            range = 1 until lines
        }
        if (cardinalPoint == CardinalPoints.south) {
            topLeft = rectContainer.bottomLeft
            topRight = rectContainer.bottomRight
            yCursor = topLeft.y + separator
            range = 1 until lines
        }
        topLeft.y = yCursor
        topRight.y = yCursor
        for (element in range!!) {
            this.rectLines.add(
                LineSegment(
                    topLeft,
                    topRight
                )
            )
            if (cardinalPoint == CardinalPoints.north) {
                yCursor = topLeft.y - separator
            }
            if (cardinalPoint == CardinalPoints.south) {
                yCursor = topLeft.y + separator
            }
            // New point objects are taken before the cursor is applied, so the segment just added
            // keeps its y.
            val auxTopLeft = MyLatLng(topLeft)
            val auxTopRight = MyLatLng(topRight)
            topLeft = MyLatLng(auxTopLeft)
            topRight = MyLatLng(auxTopRight)
            topLeft.y = yCursor
            topRight.y = yCursor
        }
    }

    /**
     * West starts one separator right of the left edge and moves right; east starts left of the
     * right edge and moves left, again with lines-1 segments.
     */
    @Throws(MissionAlgorithmError.PolygonContainerNotDefined::class)
    private fun createVerticalLines(
        separator: Double,
        cardinalPoint: CardinalPoints
    ) {
        var topLeft: MyLatLng = MyLatLng()
        var bottomLeft: MyLatLng = MyLatLng()
        val rectContainer =
            this.rectContainer ?: throw MissionAlgorithmError.PolygonContainerNotDefined()
        var xCursor: Double = 0.0
        var range: IntRange? = null
        if (cardinalPoint == CardinalPoints.west) {
            topLeft = rectContainer.topLeft
            bottomLeft = rectContainer.bottomLeft
            xCursor = topLeft.x + separator
            range = 1 until lines
        }
        if (cardinalPoint == CardinalPoints.east) {
            topLeft = rectContainer.topRight
            bottomLeft = rectContainer.bottomRight
            xCursor = topLeft.x - separator
            range = 1 until lines
        }
        topLeft.x = xCursor
        bottomLeft.x = xCursor
        for (element in range!!) {
            this.rectLines.add(
                LineSegment(
                    topLeft,
                    bottomLeft
                )
            )
            if (cardinalPoint == CardinalPoints.west) {
                xCursor = topLeft.x + separator
            }
            if (cardinalPoint == CardinalPoints.east) {
                xCursor = topLeft.x - separator
            }
            val auxTopLeft = MyLatLng(topLeft)
            val auxBottomLeft = MyLatLng(bottomLeft)
            topLeft = MyLatLng(auxTopLeft)
            bottomLeft = MyLatLng(auxBottomLeft)
            topLeft.x = xCursor
            bottomLeft.x = xCursor
        }
    }

    private fun loadIntersectionPoints() {
        val polygonEdges = this.polygon?.edges ?: return
        for (line in rectLines) {
            val linePoints = mutableListOf<MyLatLng>()
            for (polygonSegment in polygonEdges) {
                val intersectionPoint = polygonSegment.getIntersectionPoint(line)

                if (intersectionPoint != null) {
                    // A line passing exactly through a polygon vertex meets both edges there, so
                    // equal points are kept once.
                    if (!linePoints.contains(intersectionPoint)) {
                        linePoints.add(intersectionPoint)
                    }
                }
            }
            // Half of the largest count becomes the number of zones in createInnerPolygonLines.
            if (linePoints.size > maxIntersections) {
                maxIntersections = linePoints.size
            }
            // Orders the points along the travel direction: vertical lines (west or east start) by
            // y, horizontal lines (north or south) by x, so indices 0,1 then 2,3 are successive
            // spans.
            when (startVertice?.cardinal) {
                CardinalPoints.west -> {
                    if (linePoints.size >1){
                        linePoints.sortWith { a, b -> a.y.compareTo(b.y) }
                    }
                }
                CardinalPoints.east -> {
                    if (linePoints.size >1){
                        linePoints.sortWith { a, b -> b.y.compareTo(a.y) }
                    }
                }
                CardinalPoints.north -> {
                    if (linePoints.size >1){
                        linePoints.sortWith { a, b -> b.x.compareTo(a.x) }
                    }
                }
                CardinalPoints.south -> {
                    if (linePoints.size >1){
                        linePoints.sortWith { a, b -> a.x.compareTo(b.x) }
                    }
                }
                else -> {}
            }
            // Lines with fewer than two points are dropped, so mappingLines indices need not match
            // rectLines indices.
            if (linePoints.size > 1) {
                if (linePoints.size % 2 != 0){
                    // Odd number of intersections: keep only the pairs whose middle point lies inside the polygon
                    val filteredLinePoints = mutableListOf<MyLatLng>()
                    var auxCoordinate : MyLatLng? = null
                    linePoints.forEach { coordinate ->
                        if (auxCoordinate != null){
                            // With points p0,p1,p2 where only the p0-p1 midpoint is inside, the
                            // result is [p0,p1]; if both midpoints were inside, p1 would appear
                            // twice, giving [p0,p1,p1,p2].
                            val middlePoint = middlePoint(coordinate, auxCoordinate!!)
                            val pointInsidePolygon = polygon?.let {
                                pointIsInPolygon(
                                    it,
                                    middlePoint,
                                    rectContainer
                                )
                            } ?: false
                            if (pointInsidePolygon){
                                filteredLinePoints.add(auxCoordinate!!)
                                filteredLinePoints.add(coordinate)
                            }
                        }
                        auxCoordinate = coordinate
                    }
                    this.mappingLines.add(filteredLinePoints)
                }else{
                    // An even count is taken as alternating entry and exit pairs as it stands.
                    this.mappingLines.add(linePoints)
                }
            }
        }
    }

    /**
     * Adds a zone 1 pattern from the start point to the first point of the first cut line, placed
     * ahead of all patterns already built.
     */
    @Throws(MissionAlgorithmError.RouteNotFound::class)
    private fun createRouteToStart(start: StartVertice, mappingLines: List<List<MyLatLng>>) {
        val mapping = Pattern()
        mapping.zone = 1
        mapping.from = start.point
        mapping.to = mappingLines.firstOrNull()?.firstOrNull() ?: throw MissionAlgorithmError.RouteNotFound()
        var mappingRoutes = mutableListOf(mapping)
        mappingRoutes.addAll(mappingRoute.values)
        this.mappingRoute.values = mappingRoutes
    }

    /**
     * Builds zones one at a time: zone elem uses the pair at indices 2*elem-2 and 2*elem-1 of
     * every line with at least 2*elem points. For example, maxIntersections 4 gives zones 1 and 2,
     * and zone 2 uses only lines with four or more points. Patterns are appended zone by zone, in
     * line order within each zone.
     */
    private fun createInnerPolygonLines() {
        val lines = maxIntersections / 2
        var linesCursor0 = 0
        var linesCursor1 = 1
        for (elem in 1..lines) {
            var linesCursor = 0
            var normalSide = true
            mappingLines.forEach { linePoints ->
                if (linePoints.size >= (2*elem)){
                    val mapping = Pattern()
                    mapping.zone = elem
                    val a = linePoints[linesCursor0]
                    val b = linePoints[linesCursor1]
                    // Alternate the direction of every line to get a zigzag route
                    if(linesCursor % 2 == 0){
                        mapping.from = a
                        mapping.to = b
                    }else {
                        mapping.from = b
                        mapping.to = a
                    }
                    // The gap from the previous line's end to this start is checked only when the
                    // previous line also has this zone's pair; the direction parity follows the
                    // mappingLines index, not the position within the zone.
                    if (linesCursor != 0){
                        val previousLinePoints = mappingLines[linesCursor - 1]
                        if (previousLinePoints.size >= (2*elem)){
                            if ((linesCursor - 1) % 2 == 0){
                                try{
                                    // Passes this pattern's start first and the previous line's
                                    // end second; any detour is stored on this pattern.
                                    correctLinesOutsidePolygon(mapping.from, previousLinePoints[linesCursor1], 0, mapping)
                                }catch (e: Exception){
                                    e.printStackTrace()
                                }
                            }else{
                                try{
                                    correctLinesOutsidePolygon(mapping.from, previousLinePoints[linesCursor0], 0, mapping)
                                }catch (e: Exception){
                                    e.printStackTrace()
                                    println(e)
                                }
                            }
                            // An even previous line ends at linesCursor1, an odd one at linesCursor0.
                            normalSide = !normalSide
                        }
                    }
                    this.mappingRoute.values.add(mapping)
                }
                linesCursor += 1
            }
            linesCursor0 += 2
            linesCursor1 += 2
        }
    }


    /**
     * Does nothing when the five sampled points between a and b are inside. Otherwise it takes the
     * shortest path over polygon vertices whose straight links stay inside, strips a and b from
     * it, and appends the rest to mapping.points in reverse order.
     */
    @Throws(MissionAlgorithmError.PolygonContainerNotDefined::class, MissionAlgorithmError.PolygonNotDefined::class)
    private fun correctLinesOutsidePolygon(a: MyLatLng, b: MyLatLng, index:Int, mapping: Pattern) {
        println("correctLinesOutsidePolygon(a=$a,b=$b, mapping=$mapping)")
        val validation = checkRouteBetweenPoints(a, b, 5)
        if (validation.isInside){
            return
        }
        val availableVertices = loadAvailableVertices(a,b)
        val path = loadGraph(availableVertices, a,b).toMutableList()
        val findZigZagPathA = path.firstOrNull{ it == a }
        if (findZigZagPathA != null){
            path.remove(findZigZagPathA)
        }
        val findZigZagPathB = path.firstOrNull{ it == b }
        if (findZigZagPathB != null){
            path.remove(findZigZagPathB)
        }
        println("path=$path")
        mapping.points.addAll(path.reversed())
    }

    /**
     * For each zone with a successor, links the last pattern of that zone to the first pattern of
     * the next through the vertex graph. A line with 2*(elem+1) points also yields a pattern in
     * zone elem, so currentPattern exists whenever nextPattern does. routeZones therefore fill
     * from zone 1 up without gaps, with index i linking zone i+1 to zone i+2.
     */
    private fun createMappingRouteBetweenZones(){
        val lines = maxIntersections / 2
        for (elem in 1..lines) {
            val currentLine = elem
            val nextLine = elem + 1
            val newZone = RouteZone()
            val currentPattern = mappingRoute.values.filter { it.zone == currentLine }.lastOrNull()
            val nextPattern = mappingRoute.values.filter { it.zone == nextLine }.firstOrNull()
            if (nextPattern != null){
                newZone.fromZone = currentLine
                val availableVertices = loadAvailableVertices(currentPattern!!.to,nextPattern.from)
                val graph = loadGraph(availableVertices, currentPattern.to,nextPattern.from)
                var cursor: MyLatLng? = null
                newZone.toZone = nextLine
                // Stores the path as consecutive pairs, so [p0,p1,p2] becomes [p0,p1,p1,p2]; a
                // missing path leaves values empty.
                graph.forEach {
                    if (cursor != null){
                        newZone.values.add(cursor!!)
                        newZone.values.add(it)
                    }
                    cursor = it
                }
                mappingRoute.routeZones.add(newZone)
            }
        }
    }

    /**
     * Builds fresh Nodes on each call, so connections from an earlier graph do not carry over;
     * vertices equal to either end are dropped so each end appears once.
     */
    fun loadAvailableVertices(pointA: MyLatLng, pointB: MyLatLng) : List<Node>{
        val polygonVertices = this.polygon?.vertices ?: return emptyList()
        var correctionPoints = polygonVertices.map { Node().apply {
            this.point = it
        } }
        correctionPoints = correctionPoints.filterNot { it.point == pointA || it.point == pointB }.toMutableList()
        val nodeA = Node().apply {
            this.point = pointA
        }
        val nodeB = Node().apply {
            this.point = pointB
        }
        // The start point goes first and the end point last
        correctionPoints = listOf(nodeA)+correctionPoints+listOf(nodeB)
        return correctionPoints
    }

    /**
     * Tests only the checkPoints points that split a-b into checkPoints+1 equal steps, not the
     * ends. For example, a=(0,0), b=(6,12) and checkPoints 5 give step (1,2), checking (1,2)
     * through (5,10) and returning the first one outside.
     */
    @Throws(MissionAlgorithmError.PolygonContainerNotDefined::class, MissionAlgorithmError.PolygonNotDefined::class)
    fun checkRouteBetweenPoints(a:MyLatLng, b:MyLatLng, checkPoints:Int): Inside {
        val distanceX = b.x - a.x
        val distanceY = b.y - a.y
        val stepX = distanceX / (checkPoints+1)
        val stepY = distanceY / (checkPoints+1)
        val polygon = this.polygon ?: throw MissionAlgorithmError.PolygonNotDefined()
        val rectContainer = this.rectContainer ?: throw MissionAlgorithmError.PolygonContainerNotDefined()
        for (point in 1..checkPoints){
            val pointToCheck = MyLatLng(
                a.x+(stepX * point),
                a.y+(stepY * point)
            )
            if (!pointIsInPolygon(polygon,pointToCheck,rectContainer)){
                return Inside(false, pointToCheck)
            }
        }
        return Inside(true,null)
    }

    /**
     * Outgoing links are made only from indices 0 to size-2, so the last node, which is the end
     * point from loadAvailableVertices, is only a target. A check that throws counts as no link.
     * Returns an empty list when Dijkstra finds no path.
     */
    fun loadGraph(vertices: List<Node>, pointA: MyLatLng, pointB:MyLatLng): List<MyLatLng> {
        val nodes = mutableListOf<Node>()
        // Connect every pair of vertices whose straight route stays inside the polygon
        (0..vertices.size-2).map {
            val nodeA = vertices[it]
            for (index in vertices.indices) {
                val nodeB = vertices[index]
                if (it != index){
                    val inside = try {
                        val inside = checkRouteBetweenPoints(nodeA.point, nodeB.point, 5)
                        inside.isInside == true
                    }catch(e : Exception){
                        e.printStackTrace()
                        false
                    }
                    if (inside){
                        val dist = distance(nodeA.point, nodeB.point)
                        val mapping = Connection(nodeB, dist)
                        nodeA.connections.add(mapping)
                    }
                }
            }
            nodes.add(nodeA)
        }
        // The start node is the one whose point equals pointA, which loadAvailableVertices places
        // first.
        val nodeA = nodes.firstOrNull{ it.point == pointA }
        val nodeB = Node()
        nodeB.point = pointB

        val path = Dijkstra().shortestPath(nodeA!!, nodeB)
        return path?.array?.reversed()?.map { it.point } ?: listOf()
    }


    /**
     * Starts with the lead-in pattern at index 0 and then appends the sweep. routeZones is empty
     * only when no zone after the first has a pattern, so the convex branch then holds zone 1
     * patterns alone. This distance is taken before repeats are removed, and calculateRoute
     * recomputes it.
     */
    fun getMappingRoute_2(): RouteDistance{
        if (mappingRoute.values.isEmpty()){
            return RouteDistance(listOf(),0.0)
        }
        var resultDistance:Double = 0.0
        val result = mutableListOf<MyLatLng>()
        val mapping = mappingRoute.values[0]
        result.add(mapping.from)
        result.add(mapping.to)
        if (mappingRoute.routeZones.isEmpty()){
            loadMappingConvex(result)
        }else{
            loadMappingConcave(result)
        }
        var auxResult : MyLatLng? = null
        result.forEach {
            if (auxResult != null){
                resultDistance += distance(auxResult!!, it)
            }
            auxResult = it
        }
        return RouteDistance(
            route = result,
            distance = resultDistance
        )
    }

    /**
     * Appends each pattern's detour points, then its from and to, in stored order, skipping the
     * lead-in.
     */
    private fun loadMappingConvex(result: MutableList<MyLatLng>){
        println("loadMappingConvex(result: $result)")
        for (index in 1 until mappingRoute.values.size) {
            val pattern = mappingRoute.values[index]
            result.addAll(pattern.points)
            result.add(pattern.from)
            result.add(pattern.to)
        }
    }

    /**
     * Walks zones 1 to routeZones.size+1, skipping the lead-in at index 0; after each zone but the
     * last it appends the transition stored in routeZones[zone-1].
     */
    private fun loadMappingConcave(result: MutableList<MyLatLng>){
        (1..mappingRoute.routeZones.size+1).forEach {
            val patterns = mappingRoute.values.drop(1).filter { pattern-> pattern.zone == it }
            patterns.forEach { pattern ->
                // The detour points hold no end points, and lead to the pattern's start.
                result.addAll(pattern.points)
                result.add(pattern.from)
                result.add(pattern.to)
            }
            if(it <= mappingRoute.routeZones.size){
                val routeZones = mappingRoute.routeZones[it - 1].values
                // Keeps the first occurrence of each point, which undoes the pairing made in
                // createMappingRouteBetweenZones.
                val routeZonesWithoutOverlaps = routeZones.filterIndexed{ index, value ->
                    routeZones.indexOfFirst { it == value } == index
                }
                result.addAll(routeZonesWithoutOverlaps.toMutableList())
            }
        }
    }

    /**
     * Drops only points equal to the one just before; [a,a,b,a] becomes [a,b,a].
     */
    private fun removeDuplicatedPoints(result: List<MyLatLng>): MutableList<MyLatLng> {
        val filteredResult = mutableListOf<MyLatLng>()
        var aux: MyLatLng? = null
        result.forEach {
            if (aux != it) {
                filteredResult.add(it)
            }
            aux = it
        }
        return filteredResult
    }

    /**
     * Recomputes lines at once only after load has set the start and the container; otherwise the
     * width is used by the next load. The route itself is not recalculated.
     */
    fun setImageWidth(imageWidth: Double){
        this.imageWidth = imageWidth
        val startVertice = this.startVertice ?: return
        val rectContainer = this.rectContainer ?: return
        calculateLinesFromImageWidth(startVertice, rectContainer)
    }

    /**
     * fieldWidth is the container extent across the lines: its width for west or east and its
     * height for north or south. For example, fieldWidth 200, imageWidth 20 and overlap 0.2 give
     * 200/16 = 12.5, rounded up to 13 lines.
     */
    private fun calculateLinesFromImageWidth(startVertice: StartVertice, container: Rectangle) {
        val fieldWidth = when (startVertice.cardinal) {
            CardinalPoints.west, CardinalPoints.east -> {
                MapUtils.distance(container.topRight, container.topLeft)
            }
            CardinalPoints.north, CardinalPoints.south -> {
                MapUtils.distance(container.topRight, container.bottomRight)
            }
        }
        lines = ceil(fieldWidth/(imageWidth * (1-sideImageOverlap))).toInt()
        println("lines=$lines")
        println("linesDouble=${fieldWidth/(imageWidth * (1-sideImageOverlap))}")
    }
}
