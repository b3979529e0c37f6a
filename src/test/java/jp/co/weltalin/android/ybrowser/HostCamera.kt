package jp.co.weltalin.android.ybrowser

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.graphics.PixelFormat
import android.graphics.Rect
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.impl.CameraMetadataNative
import android.hardware.camera2.impl.PhysicalCaptureResultInfo
import android.media.Image
import android.media.ImageReader
import android.util.Size
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import javax.imageio.ImageIO
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowImageReader
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.shadows.StreamConfigurationMapBuilder
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Stand-in for the phone's camera, which this host doesn't have: a back and a front camera (camera2, as
 * CameraX opens them) that see the same picture from a file. `HostCamera.install(context, picture)` adds
 * them to the camera service. Every capture or repeating request exposes a frame: each image reader the request
 * targets gets the picture, cut to the reader's size — as JPEG for a JPEG reader, as YUV_420_888 planes
 * for a YUV reader — and the request's callback hears the capture start and its result, stamped with
 * the frame's time as the images are. Repeating requests expose ten frames a second until stopped.
 * The screen's part: a SurfaceView asked for a fixed size (the camera preview's) gets a surface of that
 * size; nothing is drawn on it. The shadows are named in `src/test/resources/robolectric.properties`.
 */
class HostCamera private constructor() {
    companion object {
        const val CAMERA_ID = "0"
        const val FRONT_CAMERA_ID = "1"
        private const val FRAME_INTERVAL_MS = 100L
        // The sensor's output sizes, 4:3 and 16:9 (HAL formats: BLOB is JPEG, IMPLEMENTATION_DEFINED the preview's).
        private val SIZES = listOf(Size(1920, 1440), Size(1920, 1080), Size(1280, 960), Size(1280, 720),
            Size(640, 480), Size(640, 360), Size(320, 240))
        private const val HAL_PIXEL_FORMAT_BLOB = 0x21
        private const val HAL_PIXEL_FORMAT_IMPLEMENTATION_DEFINED = 0x22
        private const val HAL_PIXEL_FORMAT_YCBCR_420_888 = 0x23

        @Volatile private var picture: BufferedImage? = null
        private val planesBySize = ConcurrentHashMap<String, List<Plane>>()
        private val readers = Collections.synchronizedMap(WeakHashMap<Surface, WeakReference<ImageReader>>())
        private val timestamps = Collections.synchronizedMap(WeakHashMap<ImageReader, ArrayDeque<Long>>())

        /** Adds the back and the front camera, which see [picture] (any image file Java reads: PNG, JPEG ...). */
        fun install(context: Context, picture: File) {
            show(picture)
            addCamera(context, CAMERA_ID, CameraMetadata.LENS_FACING_BACK)
            addCamera(context, FRONT_CAMERA_ID, CameraMetadata.LENS_FACING_FRONT)
        }

        private fun addCamera(context: Context, id: String, lensFacing: Int) {
            val configurations = StreamConfigurationMapBuilder.newBuilder().apply {
                for (format in listOf(HAL_PIXEL_FORMAT_BLOB, HAL_PIXEL_FORMAT_IMPLEMENTATION_DEFINED, HAL_PIXEL_FORMAT_YCBCR_420_888)) {
                    SIZES.forEach { addOutputSize(format, it) }
                }
            }.build()
            val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
            Shadow.extract<ShadowCameraCharacteristics>(characteristics).apply {
                set(CameraCharacteristics.LENS_FACING, lensFacing)
                set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
                set(CameraCharacteristics.SENSOR_ORIENTATION, 0)
                set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, SIZES[0].width, SIZES[0].height))
                set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                    intArrayOf(CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE))
                set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, configurations)
            }
            shadowOf(context.getSystemService(CameraManager::class.java)).addCamera(id, characteristics)
        }

        /** From now on the camera sees [picture]. */
        fun show(picture: File) {
            this.picture = ImageIO.read(picture) ?: error("not a picture: $picture")
            planesBySize.clear()
        }

        /** Puts a frame taken at [timestamp] into the image reader whose surface this is (the preview's gets none). */
        private fun expose(surface: Surface, timestamp: Long) {
            val reader = readers[surface]?.get() ?: return
            synchronized(timestamps) { timestamps.getOrPut(reader) { ArrayDeque() }.add(timestamp) }
            surface.unlockCanvasAndPost(surface.lockCanvas(null))
        }

        private fun nextTimestamp(reader: ImageReader): Long? = synchronized(timestamps) { timestamps[reader]?.poll() }

        /** The picture as a frame of the reader's format and size. */
        private fun planes(format: Int, width: Int, height: Int): List<Plane> {
            // a frame being made while the picture changes is kept under the picture it was made from
            val source = picture!!
            return planesBySize.getOrPut("${System.identityHashCode(source)}/$format/${width}x$height") {
                val frame = frame(source, width, height)
                when (format) {
                    ImageFormat.JPEG -> listOf(Plane(0, 0, ByteArrayOutputStream().also { ImageIO.write(frame, "jpeg", it) }.toByteArray()))
                    ImageFormat.YUV_420_888 -> yuv(frame)
                    else -> error("the camera writes no frames of format $format")
                }
            }
        }

        /** The picture scaled to cover [width] x [height], its middle kept. */
        private fun frame(source: BufferedImage, width: Int, height: Int): BufferedImage {
            val scale = maxOf(width.toDouble() / source.width, height.toDouble() / source.height)
            val scaledWidth = Math.ceil(source.width * scale).toInt()
            val scaledHeight = Math.ceil(source.height * scale).toInt()
            return BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).also {
                it.createGraphics().apply {
                    setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
                    drawImage(source, (width - scaledWidth) / 2, (height - scaledHeight) / 2, scaledWidth, scaledHeight, null)
                    dispose()
                }
            }
        }

        /** YUV_420_888 as three planes (full-range BT.601, chroma from each 2x2 block's top-left pixel). */
        private fun yuv(frame: BufferedImage): List<Plane> {
            val width = frame.width
            val height = frame.height
            val chromaWidth = width / 2
            val y = ByteArray(width * height)
            val u = ByteArray(chromaWidth * (height / 2))
            val v = ByteArray(u.size)
            for (row in 0 until height) for (column in 0 until width) {
                val rgb = frame.getRGB(column, row)
                val r = rgb shr 16 and 0xff
                val g = rgb shr 8 and 0xff
                val b = rgb and 0xff
                y[row * width + column] = (0.299 * r + 0.587 * g + 0.114 * b).toInt().coerceIn(0, 255).toByte()
                if (row % 2 == 0 && column % 2 == 0 && row / 2 < height / 2 && column / 2 < chromaWidth) {
                    val index = row / 2 * chromaWidth + column / 2
                    u[index] = (-0.169 * r - 0.331 * g + 0.5 * b + 128).toInt().coerceIn(0, 255).toByte()
                    v[index] = (0.5 * r - 0.419 * g - 0.081 * b + 128).toInt().coerceIn(0, 255).toByte()
                }
            }
            return listOf(Plane(width, 1, y), Plane(chromaWidth, 1, u), Plane(chromaWidth, 1, v))
        }
    }

    private class Plane(val rowStride: Int, val pixelStride: Int, val bytes: ByteArray)

    /** The camera's capture session: each request exposes a frame to its targets and reports it. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    class Session {
        @field:RealObject private lateinit var session: CameraCaptureSession
        private val sensor = Executors.newSingleThreadScheduledExecutor { Thread(it, "HostCamera").apply { isDaemon = true } }
        private val sequenceIds = AtomicInteger()
        private val frameNumbers = AtomicLong()
        private var repeating: ScheduledFuture<*>? = null
        // A test's camera stops with its test: the host makes a new application for each test.
        private val application = RuntimeEnvironment.getApplication()

        @Implementation
        protected fun setSingleRepeatingRequest(request: CaptureRequest, executor: Executor, callback: CameraCaptureSession.CaptureCallback): Int {
            val sequenceId = sequenceIds.incrementAndGet()
            synchronized(this) {
                repeating?.cancel(false)
                repeating = sensor.scheduleWithFixedDelay({
                    if (RuntimeEnvironment.getApplication() !== application) stopRepeating()
                    // as on a phone, the camera shows the app nothing until the app may use it
                    else if (application.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) capture(request, sequenceId, executor, callback)
                }, 0, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS)
            }
            return sequenceId
        }

        @Implementation
        protected fun captureSingleRequest(request: CaptureRequest, executor: Executor, callback: CameraCaptureSession.CaptureCallback): Int =
            captureBurstRequests(listOf(request), executor, callback)

        @Implementation
        protected fun captureBurstRequests(requests: List<CaptureRequest>, executor: Executor, callback: CameraCaptureSession.CaptureCallback): Int {
            val sequenceId = sequenceIds.incrementAndGet()
            sensor.execute {
                val lastFrameNumber = requests.map { capture(it, sequenceId, executor, callback) }.last()
                executor.execute { callback.onCaptureSequenceCompleted(session, sequenceId, lastFrameNumber) }
            }
            return sequenceId
        }

        @Implementation
        protected fun stopRepeating() {
            synchronized(this) {
                repeating?.cancel(false)
                repeating = null
            }
        }

        @Implementation
        protected fun abortCaptures() = Unit

        @Implementation
        protected fun close() {
            stopRepeating()
            sensor.shutdown()
            ReflectionHelpers.getField<CameraCaptureSession.StateCallback>(session, "mStateCallback").onClosed(session)
        }

        /** One frame: its targets get the picture, the callback its start and result. Returns its frame number. */
        private fun capture(request: CaptureRequest, sequenceId: Int, executor: Executor, callback: CameraCaptureSession.CaptureCallback): Long {
            val frameNumber = frameNumbers.incrementAndGet()
            val timestamp = System.nanoTime()
            executor.execute { callback.onCaptureStarted(session, request, timestamp, frameNumber) }
            request.targets.forEach { expose(it, timestamp) }
            val result = TotalCaptureResult(session.device.id, CameraMetadataNative(), request, sequenceId, frameNumber,
                ArrayList<CaptureResult>(), 0, arrayOf<PhysicalCaptureResultInfo>())
            ReflectionHelpers.getField<CameraMetadataNative>(result, "mResults").set(CaptureResult.SENSOR_TIMESTAMP, timestamp)
            executor.execute { callback.onCaptureCompleted(session, request, result) }
            return frameNumber
        }
    }

    /** Image readers as Robolectric's (in either graphics mode), known by their surfaces so frames reach them. */
    @Implements(ImageReader::class)
    class Reader : ShadowImageReader() {
        @field:RealObject private lateinit var reader: ImageReader

        @Implementation
        override fun nativeGetSurface(): Surface = super.nativeGetSurface().also { readers[it] = WeakReference(reader) }

        @Implementation
        override fun close() {
            readers.remove(reader.surface)
            super.close()
        }
    }

    /** A frame in an image reader: stamped with its exposure's time, its planes hold the picture. */
    @Implements(className = "android.media.ImageReader\$SurfaceImage")
    class Frame : ShadowImageReader.ShadowSurfaceImage() {
        @field:RealObject private lateinit var image: Image

        private val reader: ImageReader get() = ReflectionHelpers.getField(image, "this$0")

        override fun setTimeStamp(timestamp: Long) = super.setTimeStamp(nextTimestamp(reader) ?: timestamp)

        @Implementation
        protected fun nativeCreatePlanes(numPlanes: Int, hardwareBufferFormat: Int, readerUsage: Long): Any {
            val planes = planes(reader.imageFormat, reader.width, reader.height)
            val type = Class.forName("android.media.ImageReader\$SurfaceImage\$SurfacePlane", false, image.javaClass.classLoader)
            return java.lang.reflect.Array.newInstance(type, planes.size).also { array ->
                planes.forEachIndexed { index, plane ->
                    java.lang.reflect.Array.set(array, index, ReflectionHelpers.callConstructor(type,
                        ClassParameter.from(image.javaClass, image), ClassParameter.from(Int::class.javaPrimitiveType, plane.rowStride),
                        ClassParameter.from(Int::class.javaPrimitiveType, plane.pixelStride), ClassParameter.from(ByteBuffer::class.java, ByteBuffer.wrap(plane.bytes.copyOf()))))
                }
            }
        }
    }

    /** The screen's compositor for SurfaceViews: one asked for a fixed size gets a surface of that size. */
    @Implements(SurfaceView::class)
    class Display : ShadowSurfaceView() {
        private val holder = object : FakeSurfaceHolder() {
            // valid in either graphics mode (CameraX refuses a preview surface that isn't), though nothing is drawn on it
            private val displaySurface by lazy { object : Surface() { override fun isValid() = true } }
            private var created = false

            override fun getSurface(): Surface = displaySurface

            override fun setFixedSize(width: Int, height: Int) {
                super.setFixedSize(width, height)
                if (!created) callbacks.toList().forEach { it.surfaceCreated(this) }
                created = true
                emitSurfaceChanged(PixelFormat.RGBA_8888, width, height)
            }
        }

        @Implementation
        override fun getHolder(): SurfaceHolder = holder
    }
}
