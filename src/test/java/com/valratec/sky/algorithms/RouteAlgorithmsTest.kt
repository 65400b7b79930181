package com.valratec.sky.algorithms

import com.google.maps.android.PolyUtil
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyPolygon
import com.valratec.sky.utils.MapUtils
import com.valratec.sky.utils.PolygonBufferUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.tan

class RouteAlgorithmsTest {

    private val origin = MyLatLng(32.2, 35.1)

    /** The point so many meters north and east of origin. */
    private fun at(north: Double, east: Double) =
        MapUtils.computeOffset(MapUtils.computeOffset(origin, north, 0.0), east, 90.0)

    private val takeoff = at(-50.0, -50.0)

    /** 250 m north to south, 400 m west to east. */
    private val rectangle = listOf(at(0.0, 0.0), at(0.0, 400.0), at(250.0, 400.0), at(250.0, 0.0))

    /** 400 m by 400 m less its north-east quarter. */
    private val lShape = listOf(
        at(0.0, 0.0), at(0.0, 400.0), at(200.0, 400.0), at(200.0, 200.0), at(400.0, 200.0), at(400.0, 0.0)
    )

    /** 300 m by 300 m less a notch 100 m wide and 200 m deep from the north. */
    private val uShape = listOf(
        at(0.0, 0.0), at(0.0, 300.0), at(300.0, 300.0), at(300.0, 200.0),
        at(100.0, 200.0), at(100.0, 100.0), at(300.0, 100.0), at(300.0, 0.0)
    )

    /** 300 m by 300 m less a notch 100 m wide and 200 m deep from the east. */
    private val cShape = listOf(
        at(0.0, 0.0), at(0.0, 300.0), at(100.0, 300.0), at(100.0, 100.0),
        at(200.0, 100.0), at(200.0, 300.0), at(300.0, 300.0), at(300.0, 0.0)
    )

    private fun isInside(field: List<MyLatLng>, point: MyLatLng) =
        PolyUtil.containsLocation(point.locationGoogle, MyPolygon(field).pointsGoogle, false)

    /** Nine points along each leg of the route. */
    private fun alongLegs(route: List<MyLatLng>) = route.zipWithNext().flatMap { (a, b) ->
        (1..9).map { MyLatLng(a.x + (b.x - a.x) * it / 10, a.y + (b.y - a.y) * it / 10) }
    }

    @Test
    fun scoutingRouteCoversTheFieldWithLinesInsideItAndGivesPicturesToTake() {
        // At 135 degrees the lines cross both arms of the L, and the route passes from one arm to
        // the other.
        for ((field, angle) in listOf(rectangle to 0, lShape to 135)) {
            val algorithm = MissionAlgorithm2()
            // As the scouting view model does: the route is planned 5 m inside the field.
            algorithm.load(takeoff, PolygonBufferUtil().makeBuffer2(MyPolygon(field), -5.0).points)
            algorithm.lines = 10
            algorithm.angle = angle
            algorithm.startCalculate()

            val route = algorithm.lastKnownRoute.route
            assertTrue(route.size >= 5)
            assertEquals(MapUtils.computeLength(route), algorithm.lastKnownRoute.distance, 5.0)
            assertEquals(field == lShape, algorithm.scoutingRoute.routeZones.isNotEmpty())
            // It starts at the end of a line nearest the drone.
            assertEquals(route.minBy { distance(it, takeoff) }, route.first())
            // Its points lie in the field shrunk by 5 m, and its legs in the field.
            for (point in route) {
                assertFalse(PolyUtil.isLocationOnEdge(point.locationGoogle, MyPolygon(field).pointsGoogle, false, 4.9))
            }
            assertTrue((route + alongLegs(route)).all { isInside(field, it) })
            // The route spans the field both ways, less margins narrower than the lines' spacing.
            assertTrue((route.maxOf { it.x } - route.minOf { it.x }) / (field.maxOf { it.x } - field.minOf { it.x }) > 0.8)
            assertTrue((route.maxOf { it.y } - route.minOf { it.y }) / (field.maxOf { it.y } - field.minOf { it.y }) > 0.8)

            val mission = ScoutingMission()
            mission.missionPoints = route
            assertTrue(mission.calculatePictureToTakeCount() > 0)
        }
    }

    @Test
    fun mappingRouteFollowsTheGivenAngleAndTheOptimiserPicksTheShortest() {
        val algorithm = MappingAlgorithm2(sideImageOverlap = 0.7, optimizeAngle = false)
        algorithm.load(takeoff, rectangle)
        // Pictures 60 m wide that overlap by 70 % put the passes 18 m apart.
        algorithm.setImageWidth(60.0)
        for (angle in listOf(0, 30, 90)) {
            algorithm.angle = angle
            val route = algorithm.calculateRoute().route
            assertEquals(route, algorithm.lastKnownRoute.route)
            val passes = route.zipWithNext().filter { (a, b) -> distance(a, b) > 100 }
            assertTrue(passes.size > 5)
            for ((a, b) in passes) {
                // On the algorithms' plane (x the latitude, y the longitude).
                val offAngle = ((Math.toDegrees(atan2(b.y - a.y, b.x - a.x)) - angle) % 180 + 180) % 180
                assertTrue(offAngle < 0.5 || offAngle > 179.5)
            }
            if (angle == 0) {
                // North-south passes, one every 18 m from west to east.
                val easts = passes.map { distance(MyLatLng(origin.x, rectangle[0].y), MyLatLng(origin.x, it.first.y)) }
                easts.zipWithNext().forEach { (a, b) -> assertEquals(18.0, abs(b - a), 0.1) }
            }
        }

        for (field in listOf(lShape, cShape)) {
            algorithm.optimizeAngle = false
            algorithm.load(takeoff, field)
            val distances = (0..180 step 10).associateWith {
                algorithm.angle = it
                algorithm.calculateRoute().distance
            }
            algorithm.optimizeAngle = true
            val optimised = algorithm.calculateRoute()
            assertEquals(distances.minBy { it.value }.key, algorithm.angle)
            assertEquals(distances.values.min(), optimised.distance, 1e-6)
        }
    }

    @Test
    fun mappingRouteOverAConcaveFieldFliesEachPassOnceAndStaysInside() {
        val algorithm = MappingAlgorithm2(sideImageOverlap = 0.7, optimizeAngle = false)
        // As the mapping view model does: the route is planned 10 m inside the field.
        algorithm.load(takeoff, PolygonBufferUtil().makeBuffer2(MyPolygon(uShape), -10.0).points)
        algorithm.setImageWidth(60.0)
        algorithm.angle = 130
        val route = algorithm.calculateRoute().route

        assertTrue(algorithm.mappingRoute.routeZones.isNotEmpty())
        val legs = route.zipWithNext()
        for (pass in algorithm.mappingRoute.values) {
            assertEquals(1, legs.count { it == (pass.from to pass.to) || it == (pass.to to pass.from) })
        }
        assertTrue(alongLegs(route).all { isInside(uShape, it) })
    }

    @Test
    fun squaresRouteGoesThroughGridPointsInsideTheField() {
        val algorithm = SquaresAlgorithm(1.0, 10f)
        // Squares of 2500 m², 50 m a side: the L's 120,000 m² hold 48 of them.
        algorithm.load(takeoff, lShape, 2500.0)

        val points = algorithm.grid.points
        assertEquals(48, points.size)
        assertTrue(points.all { isInside(lShape, it) })
        assertTrue(algorithm.grid.lines.isNotEmpty())
        val route = algorithm.lastKnownRoute.route
        assertEquals(points.size, route.size)
        assertTrue(route.containsAll(points))
        // From each square to the one beside it.
        route.zipWithNext().forEach { (a, b) -> assertEquals(50.0, distance(a, b), 0.5) }
        assertEquals(47 * 50.0, algorithm.lastKnownRoute.distance, 20.0)
        assertTrue(alongLegs(route).all { isInside(lShape, it) })

        // From beyond the inner corner the route still starts at a square and visits each once.
        val beyondTheCorner = SquaresAlgorithm(1.0, 10f)
        beyondTheCorner.load(at(450.0, -50.0), lShape, 2500.0)
        assertEquals(48, beyondTheCorner.lastKnownRoute.route.size)
        assertTrue(beyondTheCorner.lastKnownRoute.route.containsAll(beyondTheCorner.grid.points))

        // Over a field notched from the east, legs between squares go round the notch.
        val notched = listOf(
            at(0.0, 0.0), at(0.0, 400.0), at(150.0, 400.0), at(150.0, 100.0),
            at(250.0, 100.0), at(250.0, 400.0), at(400.0, 400.0), at(400.0, 0.0)
        )
        val aroundTheNotch = SquaresAlgorithm(1.0, 10f)
        aroundTheNotch.load(takeoff, notched, 2500.0)
        val squares = aroundTheNotch.grid.points
        aroundTheNotch.lastKnownRoute.route.zipWithNext().filter { (a, b) -> a in squares && b in squares }
            .forEach { (a, b) -> assertTrue(alongLegs(listOf(a, b)).all { isInside(notched, it) }) }
    }

    @Test
    fun corridorAroundALineGivesAZigzagPathAndAnOutsidePolygonOfTheWidth() {
        val line = listOf(at(0.0, 0.0), at(0.0, 300.0), at(200.0, 300.0))
        val algorithm = CorridorAlgorithm(20.0, 30)
        algorithm.calculateAlgorithm(line)

        val polygon = algorithm.outsidePolygon
        assertEquals(500 * 20.0, MapUtils.calculatePolygonAreaInSquareMeter(polygon), 50.0)
        for (point in alongLegs(line)) {
            assertTrue(isInside(polygon.points, point))
        }
        val path = algorithm.path
        // Legs at 30 degrees to the line move 20 / tan(30°) = 34.6 m along it.
        assertEquals(ceil(500 / (20 / tan(Math.toRadians(30.0)))).toInt() + 1, path.size)
        assertEquals(10.0, distance(path.first(), line.first()), 0.1)
        assertEquals(10.0, distance(path.last(), line.last()), 0.1)
        assertTrue(path.all { PolyUtil.isLocationOnPath(it.locationGoogle, MyPolygon(line).pointsGoogle, false, 10.1) })
        // Each leg crosses the line from one side to the other.
        val leftOfFirstLeg = path.take(6).map { MapUtils.computeHeading(line[0], it) < 90 }
        assertEquals(listOf(true, false, true, false, true, false), leftOfFirstLeg)
    }

    @Test
    fun withoutAPolygonThereIsNoRoute() {
        val scouting = MissionAlgorithm2()
        scouting.startCalculate()
        assertTrue(scouting.lastKnownRoute.route.isEmpty())
        assertThrows(MissionAlgorithmError.PolygonNotDefined::class.java) {
            scouting.checkRouteBetweenPoints(rectangle[0], rectangle[2], 5)
        }
        assertThrows(MissionAlgorithmError.PolygonNotDefined::class.java) {
            MappingAlgorithm2().checkRouteBetweenPoints(rectangle[0], rectangle[2], 5)
        }
    }

    @Test
    fun withoutAStartPointTheRouteIsEmpty() {
        // A field whose sides cross stops loading before a start vertex is chosen.
        val bowTie = listOf(rectangle[0], rectangle[2], rectangle[1], rectangle[3])
        val scouting = MissionAlgorithm2()
        scouting.load(takeoff, bowTie)
        scouting.startCalculate()
        assertTrue(scouting.startVertice == null && scouting.lastKnownRoute.route.isEmpty())

        val mapping = MappingAlgorithm2()
        mapping.load(takeoff, bowTie)
        assertTrue(mapping.calculateRoute().route.isEmpty())

        val squares = SquaresAlgorithm(1.0, 10f)
        squares.load(takeoff, bowTie, 2500.0)
        assertTrue(squares.startVertice == null && squares.lastKnownRoute.route.isEmpty())
    }

    @Test
    fun whenNoRouteIsFoundTheRouteIsEmpty() {
        // Passes wider than the field cross none of it.
        val mapping = MappingAlgorithm2(sideImageOverlap = 0.0, optimizeAngle = false)
        mapping.load(takeoff, rectangle)
        mapping.setImageWidth(10_000.0)
        val route = mapping.calculateRoute()
        assertTrue(route.route.isEmpty())
        assertEquals(0.0, route.distance, 0.0)

        // No way inside the L leads into its missing quarter.
        val scouting = MissionAlgorithm2()
        scouting.load(takeoff, lShape)
        val inField = at(100.0, 100.0)
        val inMissingQuarter = at(300.0, 300.0)
        val vertices = scouting.loadAvailableVertices(inField, inMissingQuarter)
        assertTrue(scouting.loadGraph(vertices, inField, inMissingQuarter).isEmpty())
        // While one around the inner corner is found through it.
        val inOtherArm = at(350.0, 100.0)
        val otherArm = at(100.0, 350.0)
        val around = scouting.loadGraph(scouting.loadAvailableVertices(inOtherArm, otherArm), inOtherArm, otherArm)
        assertEquals(listOf(inOtherArm, lShape[3], otherArm), around)
    }
}
