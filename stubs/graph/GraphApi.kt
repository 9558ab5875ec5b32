// Stand-in for Facebook's Graph API server: serves the albums it is given (id to photo count),
// their photos in pages of `limit`, and an image file for each photo.
package graph

import com.google.gson.Gson
import java.io.File
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

class GraphApi(private val albums: Map<String, Int>, private val limit: Int = 2) : Dispatcher() {
    private val png = File("stubs/graph/photo.png").readBytes()

    /**
     * Requests need no access token here, unlike the real Graph API.
     */
    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl
        val path = url.pathSegments()
        return when {
            path.last() == "albums" -> json(mapOf("data" to albums.map { (id, count) ->
                mapOf("id" to id, "count" to count, "photos" to page(url, id, 0))
            }))
            path.last().endsWith(".png") -> MockResponse().setBody(Buffer().write(png))
            // after is read as a plain integer offset here, while the real Graph API's paging
            // cursors are opaque strings.
            path.last() == "photos" && path[0] in albums -> json(page(url, path[0], (url.queryParameter("after") ?: "0").toInt()))
            else -> json(mapOf("error" to mapOf("message" to "Unknown object", "code" to 100))).setResponseCode(400)
        }
    }

    private fun page(url: HttpUrl, album: String, after: Int): Map<String, Any> {
        val end = minOf(after + limit, albums.getValue(album))
        val photos = (after until end).map {
            mapOf("id" to "${album}_$it", "images" to listOf(mapOf("source" to "${url.resolve("/img/${album}_$it.png")}")))
        }
        val next = "${url.resolve("/$album/photos?limit=$limit&after=$end")}"
        return mapOf("data" to photos, "paging" to if (end < albums.getValue(album)) mapOf("next" to next) else mapOf())
    }

    private fun json(body: Any) = MockResponse().setBody(Gson().toJson(body))
}
