package json

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject

typealias JSON = com.alibaba.fastjson.JSON
typealias JsonException = JSONException
typealias JsonObject = JSONObject
/** A book's chapter array, `[{key, link, title}, …]`. */
typealias ReadRecord = JSONArray

object JsonUtil {
    /** Parses a JSON object; empty or missing text fails like malformed text. */
    fun parse(text: String?): JsonObject =
        com.alibaba.fastjson.JSON.parseObject(text) ?: throw JsonException("no JSON object in: $text")
}
