/*
 * Checks that CreateFormOptions and EditFormOptions carry record introspection data naming their
 * own class, a single RecordAnnotation and no properties. It also checks that their property
 * accessors reject index 0 with IndexOutOfBoundsException. Runs as a plain JUnit test without
 * Robolectric.
 */
package expo.modules.favlinemedia

import annotations.RecordAnnotation
import expo.modules.contacts.next.records.form.CreateFormOptions
import expo.modules.contacts.next.records.form.EditFormOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class RecordsTest {
    @Test
    fun formOptionsAreRecordsWithoutProperties() {
        listOf(CreateFormOptions() to CreateFormOptions.CreateFormIntrospection,
            EditFormOptions() to EditFormOptions.EditFormIntrospection).forEach { (options, accessor) ->
            val data = options.introspectionData
            assertEquals(options.javaClass, data.type)
            assertEquals(RecordAnnotation::class.java, data.annotations.single().type)
            assertEquals(0, data.properties.size)
            assertThrows(IndexOutOfBoundsException::class.java) { accessor.`__pika$PropertyGet`(options, 0) }
            assertThrows(IndexOutOfBoundsException::class.java) { accessor.`__pika$PropertySet`(options, 0, 1) }
        }
    }
}
