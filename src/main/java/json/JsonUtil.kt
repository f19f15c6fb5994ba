/*
 * Wraps fastjson so that a null result from JSON.parseObject becomes a JSONException, and callers
 * meet one exception type for every failure.
 */
package json

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject

object JsonUtil {
    /** Parses a JSON object; empty or missing text fails like malformed text. */
    fun parse(text: String?): JSONObject =
        JSON.parseObject(text) ?: throw JSONException("no JSON object in: $text")
}
