/*
 * Converts two key-value sources into MultiMap<String, String>. StringMultiValues keeps every
 * value for each key. An ObjectNode must hold only primitive members, each contributing its
 * content as the key's value, and any other member type is reported through
 * OrgDao.throwUnexpectedType.
 */
package com.twilio.twilsock.util

import jsonmodel.ObjectNode
import jsonmodel.PrimitiveNode
import o4.OrgDao
import valuemaps.StringMultiValues

internal fun StringMultiValues.toMultiMap(): MultiMap<String, String> {
    val result = MultiMap<String, String>()
    entries().forEach { (key, values) ->
        result.putAll(key, values)
    }

    return result
}

internal fun ObjectNode.toMultiMap(): MultiMap<String, String> {
    val result = MultiMap<String, String>()
    entries.forEach { (key, jsonElement) ->
        val primitive = jsonElement as? PrimitiveNode
            ?: OrgDao.throwUnexpectedType("JsonPrimitive", jsonElement)
        result[key] = primitive.content()
    }
    return result
}
