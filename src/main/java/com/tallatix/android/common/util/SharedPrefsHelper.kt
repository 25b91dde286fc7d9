/*
 * Wraps SharedPreferences so that each read or write first expands the key with buildKey. It then
 * picks a storage file from the separators in that expanded key via getPrefsFile, and uses the
 * same expanded key as the entry name. Writes go through put and putStringSet, reads go through
 * typed getters with fallback defaults, and getPrefs exposes the chosen file. No state is held:
 * the username and the file are looked up again on every call.
 */
package com.tallatix.android.common.util

import android.content.Context
import android.content.SharedPreferences
import com.tallatix.android.common.application.ApplicationData
import com.tallatix.android.component.log.core.Logger

object SharedPrefsHelper {
    /**
     * Lets Java callers reach the object as SharedPrefsHelper.instance.
     */
    @JvmField
    val instance: SharedPrefsHelper = this

    // 根据键的前缀选择存储文件
    private fun getPrefsFile(key: String): SharedPreferences {
        var prefsFile = ""
        // For "book_setting:42" the file is "book_setting:td_sp"; only the part before the first
        // colon counts.
        if (key.contains(":")) {
            prefsFile = key.split(":")[0] + ":" + "td_sp"
        }
        // Checked second, so it overrides the colon result: "a:b#c" yields the file "a:b".
        if (key.contains("#")) {
            prefsFile = key.split("#")[0]
        }
        return ApplicationData.instance.getSharedPreferences(prefsFile, Context.MODE_PRIVATE)
    }

    fun put(key: String, value: Any?) {
        val key_temp = buildKey(key)
        // Each branch opens its own editor and calls apply(), so the value shows in memory at once
        // and reaches disk later. A null value, or any other type such as Double, is only logged.
        // Read values back with the matching getter, because SharedPreferences throws
        // ClassCastException on a type mismatch.
        when (value) {
            is String -> getPrefsFile(key_temp).edit().putString(key_temp, value).apply()
            is Long -> getPrefsFile(key_temp).edit().putLong(key_temp, value).apply()
            is Int -> getPrefsFile(key_temp).edit().putInt(key_temp, value).apply()
            is Boolean -> getPrefsFile(key_temp).edit().putBoolean(key_temp, value).apply()
            is Float -> getPrefsFile(key_temp).edit().putFloat(key_temp, value).apply()
            else -> Logger.error("请输入合法类型参数")
        }
    }

    fun putStringSet(key: String, value: MutableSet<String>) {
        val key_temp = buildKey(key)
        getPrefsFile(key_temp).edit().putStringSet(key_temp, value).apply()
    }

    fun getString(key: String): String {
        return getString(key, "")
    }


    fun getString(key: String, defaultValue: String): String {
        val key_temp = buildKey(key)
        // The elvis operator covers a stored null, so callers always get a non-null String.
        return getPrefsFile(key_temp).getString(key_temp, defaultValue) ?: defaultValue
    }

    fun getInt(key: String): Int {
        return getInt(key, 0)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        val key_temp = buildKey(key)
        return getPrefsFile(key_temp).getInt(key_temp, defaultValue)
    }

    fun getLong(key: String): Long {
        return getLong(key, 0L)
    }

    fun getLong(key: String, defaultValue: Long): Long {
        val key_temp = buildKey(key)
        return getPrefsFile(key_temp).getLong(key_temp, defaultValue)
    }

    fun getFloat(key: String): Float {
        return getFloat(key, 0f)
    }

    fun getFloat(key: String, v: Float): Float {
        val key_temp = buildKey(key)
        return getPrefsFile(key_temp).getFloat(key_temp, v)
    }

    fun getBoolean(key: String): Boolean {
        return getBoolean(key, false)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        val key_temp = buildKey(key)
        return getPrefsFile(key_temp).getBoolean(key_temp, defaultValue)
    }

    fun getStringSet(key: String): Set<String> {
        return getStringSet(key, HashSet<String>())
    }

    fun getStringSet(key: String, set: Set<String>): Set<String> {
        val key_temp = buildKey(key)
        return getPrefsFile(key_temp).getStringSet(key_temp, set) ?: set
    }

    /**
     * These aliases behave exactly like getString, getInt and getLong with their default
     * fallbacks.
     */
    fun getString3(key: String): String = getString(key)
    fun getInt2(key: String): Int = getInt(key)
    fun getLong2(key: String): Long = getLong(key)

    // 用户相关的键追加当前用户名
    private fun buildKey(k:String):String{
        var key=k
        if (key.contains(PrefKeys.userSuffix)) {
            var username = ""
            // Any failure while reading the username is swallowed. The key then gets no user part,
            // and its value falls back to one shared entry.
            try {
                username =
                    ApplicationData.instance.dataManager.userInfo.username
            }catch (e:Exception){}
            key += username
        }
        return key
    }

    fun getPrefs(key: String):SharedPreferences{
        return getPrefsFile(buildKey(key))
    }

}
