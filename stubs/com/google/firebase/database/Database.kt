// A small working replacement for Firebase Realtime Database, which is not to be had here: one
// in-memory JSON tree per process, with no server. setValue stores an object's fields as a node
// (null removes it); reads answer from what was written, and listeners are called later on the
// main thread, and again whenever a write touches their node. Gson maps objects to the tree.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

private val gson = Gson()

private fun segments(path: String) = path.split('/').filter { it.isNotEmpty() }

private fun find(node: JsonElement?, path: List<String>) = path.fold(node) { n, key -> (n as? JsonObject)?.get(key) }

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

class DatabaseError(private val message: String) {
    /**
     * Gives a plain Exception, while Firebase's toException gives a DatabaseException.
     */
    fun toException() = Exception(message)
}

class DataSnapshot internal constructor(private val value: JsonElement?) {
    val childrenCount: Long
        get() = (value as? JsonObject)?.size()?.toLong() ?: 0

    fun child(path: String) = DataSnapshot(find(value, segments(path)))

    fun hasChild(path: String) = child(path).value != null

    fun <T> getValue(valueType: Class<T>): T? = value?.let { gson.fromJson(it, valueType) }
}

open class Query internal constructor(internal val database: FirebaseDatabase, internal val path: List<String>) {
    /**
     * Listeners stay for the life of the database because there is no removeEventListener here,
     * unlike Firebase, which has one.
     */
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.listeners += path to listener
        database.post(path, listener)
        return listener
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) = database.post(path, listener)
}

class DatabaseReference internal constructor(database: FirebaseDatabase, path: List<String>) : Query(database, path) {
    fun child(pathString: String) = DatabaseReference(database, path + segments(pathString))

    /**
     * Returns nothing, while Firebase returns a Task<Void>. An object with no fields is kept as an
     * empty node, so hasChild finds it, while Firebase stores no empty nodes.
     */
    fun setValue(value: Any?) = database.write(path, gson.toJsonTree(value).takeUnless { it.isJsonNull })
}

class FirebaseDatabase private constructor() {
    private var root: JsonElement? = null
    private val main = Handler(Looper.getMainLooper())
    internal val listeners = mutableListOf<Pair<List<String>, ValueEventListener>>()

    val reference: DatabaseReference
        get() = DatabaseReference(this, emptyList())

    internal fun post(path: List<String>, listener: ValueEventListener) {
        main.post { listener.onDataChange(DataSnapshot(find(root, path))) }
    }

    internal fun write(path: List<String>, value: JsonElement?) {
        root = put(root, path, value)
        for ((at, listener) in listeners) {
            if (at.zip(path).all { (a, b) -> a == b }) post(at, listener)
        }
    }

    private fun put(node: JsonElement?, path: List<String>, value: JsonElement?): JsonElement? {
        if (path.isEmpty()) return value
        val obj = node as? JsonObject ?: JsonObject()
        val child = put(obj.get(path[0]), path.drop(1), value)
        if (child == null) obj.remove(path[0]) else obj.add(path[0], child)
        return obj.takeIf { it.size() > 0 }
    }

    companion object {
        internal var instance: FirebaseDatabase? = null

        fun getInstance() = instance ?: FirebaseDatabase().also { instance = it }
    }
}
