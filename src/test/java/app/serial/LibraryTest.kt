/*
 * Robolectric checks of small library pieces: the null serializer's text and cached serializer,
 * the provider's shared default serializer, and an insets builder started from existing
 * WindowInsets.
 */
package app.serial

import android.graphics.Insets
import android.view.WindowInsets
import app.splash.PlatformInsets
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    @Test
    fun nullSerializerDescribesNullAndBuildsItsSerializerOnce() {
        assertEquals("null", NullSerializer.INSTANCE.describe())
        // assertSame needs one object, so a second serializer() call must not build a new one.
        assertSame(NullSerializer.INSTANCE.serializer(), NullSerializer.INSTANCE.serializer())
    }

    @Test
    fun providerGivesTheSharedDefaultSerializer() {
        assertSame(DefaultSerializer.INSTANCE, SerializerProvider().serializer())
    }

    @Test
    fun insetsBuilderKeepsGivenInsetsAndReplacesOnlyTheSetKind() {
        val system = Insets.of(1, 2, 3, 4)
        val builder = PlatformInsets.newInsetsBuilderFrom(
            WindowInsets.Builder().setSystemWindowInsets(system).setTappableElementInsets(system).build())
        // Both kinds start at 1, 2, 3, 4; only the tappable ones become 5, 6, 7, 8.
        PlatformInsets.setTappableInsets(builder, Insets.of(5, 6, 7, 8))
        val insets = builder.build()
        assertEquals(system, insets.systemWindowInsets)
        assertEquals(Insets.of(5, 6, 7, 8), insets.tappableElementInsets)
    }
}
