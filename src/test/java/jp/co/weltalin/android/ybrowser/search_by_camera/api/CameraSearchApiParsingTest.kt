package jp.co.weltalin.android.ybrowser.search_by_camera.api

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.PersonResultData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class CameraSearchApiParsingTest {

    /** A product answer with a detection: the box is kept, a missing search flag reads false. */
    @Test
    fun productAnswerWithDetections() {
        val result = ShoppingByImageWithoutDetectionApiParser.invoke(
            """{"detection":[{"xmin":1,"ymin":2,"xmax":30,"ymax":40,"genre":"fashion","category":7,"score":0.9}],
               "shopping":[{"name":"bag","price":1200,"gender":2,"productCount":3,"searchCommerceUrl":"https://shop.example/c"}]}""")!!
        val detection = result.detection.single()
        assertEquals(listOf(1, 2, 30, 40), listOf(detection.xMin, detection.yMin, detection.xMax, detection.yMax))
        assertEquals(false, detection.search)
        assertEquals(1200, result.shopping.single().price)
        assertTrue(result.shopping.single().shouldShowCompare())
    }

    /** No detections is a result; no body is none; a body without products or not JSON throws (OTHERS_ERROR). */
    @Test
    fun productAnswerWithoutDetectionsOrMalformed() {
        assertEquals(0, ShoppingByImageWithoutDetectionApiParser.invoke("""{"detection":[],"shopping":[]}""")!!.detection.size)
        assertNull(ShoppingByImageWithoutDetectionApiParser.invoke(null))
        assertThrows(NullPointerException::class.java) { ShoppingByImageWithoutDetectionApiParser.invoke("""{"detection":[]}""") }
        assertThrows(JsonSyntaxException::class.java) { ShoppingByImageWithoutDetectionApiParser.invoke("<html>") }
    }

    /** The person answer splits at a score of 99: the person themself above, look-alikes below. */
    @Test
    fun personAnswerSplitsByScore() {
        val people = GsonBuilder().create().fromJson(
            """[{"tag":"A","score":99},{"tag":"B","score":98,"candidates":[{"tag":"C","score":90}]},{"tag":"D"}]""",
            Array<PersonResultData>::class.java).toList()
        val result = PersonApiResult(people)
        assertEquals(listOf("A"), result.getPersonWithEnoughScore().map { it.name })
        assertEquals(listOf("B", "D"), result.getSimilarPersonResults().map { it.name })
        assertEquals("C", people[1].getSecond()?.name)
        assertTrue(!PersonApiResult(null).hasPerson())
    }
}
