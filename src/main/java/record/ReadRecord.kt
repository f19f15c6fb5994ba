package record

typealias ReadRecord = com.alibaba.fastjson.JSONArray
