package app.json

typealias JsonUtil = com.alibaba.fastjson.JSON
typealias JsonObject = com.alibaba.fastjson.JSONObject
typealias ReadRecord = com.alibaba.fastjson.JSONArray
