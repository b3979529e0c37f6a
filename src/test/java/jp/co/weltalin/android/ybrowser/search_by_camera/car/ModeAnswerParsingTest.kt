package jp.co.weltalin.android.ybrowser.search_by_camera.car

import com.google.gson.JsonSyntaxException
import jp.co.weltalin.android.ybrowser.search_by_camera.landmark.LandmarkApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data.AsagiEntity
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data.AsagiType
import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data.WashingMarkApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data.WashingMarkWeatherIndexApiResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class ModeAnswerParsingTest {

    /** A car answer names the car and keeps only the look-alikes with all three names. */
    @Test
    fun carAnswer() {
        val car = CarApiResult.fromJson("""{"brand":"Make","model":"Model","fullModelChange":"3rd","candidates":[
            {"brand":"Make","model":"Other","fullModelChange":"1st","nowOn":1,"distance":0.5},
            {"brand":"Make","model":"","fullModelChange":"2nd","nowOn":0,"distance":0.7}]}""")
        assertEquals("Make Model 3rd", car.createFullName())
        assertEquals(listOf("Other"), car.getFilteredCandidates().map { it.model })
    }

    /** A look-alike whose answer lacks one of its names is left out, and the car result still shows. */
    @Test
    fun carCandidateWithoutANameIsLeftOut() {
        val car = CarApiResult.fromJson("""{"brand":"Make","model":"Model","fullModelChange":"3rd","candidates":[
            {"model":"Other","fullModelChange":"1st","nowOn":1,"distance":0.5},
            {"brand":"Make","model":"Kept","fullModelChange":"2nd","nowOn":0,"distance":0.7}]}""")
        assertEquals(listOf("Kept"), car.getFilteredCandidates().map { it.model })
    }

    /** An empty answer is the error result with no contents; a malformed one throws. */
    @Test
    fun emptyOrMalformedAnswers() {
        assertFalse(CarApiResult.fromJson(null).hasContents())
        assertFalse(CarApiResult.fromJson("").hasContents())
        assertFalse(LandmarkApiResult.fromJson("").hasContents())
        assertThrows(JsonSyntaxException::class.java) { CarApiResult.fromJson("[1]") }
    }

    /** A landmark answer is shown by its name; blank second and third candidates are dropped. */
    @Test
    fun landmarkAnswer() {
        val landmark = LandmarkApiResult.fromJson("""{"name":"Tower","name_2nd_candidate":" ","name_3rd_candidate":"Bridge"}""")
        assertEquals("Tower", landmark.name)
        assertEquals(listOf("Bridge"), landmark.similarNames())
    }

    /** A web address read by OCR that already has its scheme opens as it is. */
    @Test
    fun ocrWebAddressWithSchemeOpensAsItIs() {
        val entity = AsagiEntity(arrayListOf(), AsagiType.URL, "https://www.example.com/", 24, 0)
        assertEquals("https://www.example.com/", entity.makeUrl())
    }

    /** Washing marks below a reliability of 0.1 are dropped; an answer without results is the error one. */
    @Test
    fun washingMarkAnswers() {
        val marks = WashingMarkApiResult.fromJson("""{"results":[{"symbol":101,"reliability":0.1},{"symbol":102,"reliability":0.09}]}""")
        assertEquals(listOf(101), marks.results?.map { it.symbol })
        assertNull(WashingMarkApiResult.fromJson("{}").results)
        assertEquals(true, WashingMarkWeatherIndexApiResult.fromJson("""{"ResultSet":{"Result":[]}}""").isError())
        assertNull(WashingMarkWeatherIndexApiResult.fromJson(null).isError())
    }
}
