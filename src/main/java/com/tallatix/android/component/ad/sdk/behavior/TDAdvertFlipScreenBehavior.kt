/*
 * Tracks how many screen heights a scrolling view has reached for each registered activity or
 * fragment pair, and posts a local behavior event the first time each new screen is passed.
 * Callers register a key with add, then pass scroll offsets to scroll along with the same key from
 * createKey and a name from one of the get*BehaviorName helpers, whose trailing "_" takes the "S"
 * plus screen-number suffix. Entries leave the shared singleton map once the limit is passed, or
 * through remove or removeAll.
 */
package com.tallatix.android.component.ad.sdk.behavior

import android.app.Activity
import android.app.Fragment
import com.tallatix.android.common.account.ReadingPreferences
import com.tallatix.android.common.util.ScreenUtils
import com.tallatix.android.component.log.core.Logger

object TDAdvertFlipScreenBehavior {

    var SCREEN_INDEX_LIMIT = 2
    var mScreenData: HashMap<String, Int> = hashMapOf()
    set(value) {
        field = value
    }

    var mScreenHeight = ScreenUtils.getScreenHeight()

    @JvmOverloads
    fun add(activity: Activity, fragment: Fragment? = null) {
        // Storing 0 treats the first screen as already counted, so scroll only posts from the
        // second screen on; postFirstScreenBehavior posts "S1" separately.
        mScreenData[createKey(activity, fragment)] = 0
    }

    @JvmOverloads
    fun remove(activity: Activity, fragment: Fragment? = null) {
        mScreenData.remove(createKey(activity, fragment))
    }

    fun removeAll(activity: Activity) {
        // Iterator() 通过迭代器遍历map并在遍历时进行删除操作
        var iterator = mScreenData.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            // Every key begins with the activity hash code and "-", so this drops that activity's
            // entry and all of its fragment entries.
            if(next.key.startsWith(activity.hashCode().toString() + "-")){
                iterator.remove()
            }
        }

    }

    @JvmOverloads
    fun createKey(activity: Activity, fragment: Fragment? = null):String {
        // With no fragment the key is just the activity hash followed by "-", for example "123-".
        return activity.hashCode().toString() + "-" + (fragment?.hashCode()?.toString() ?: "")
    }


    fun postFirstScreenBehavior(behaviorName: String) {
        TDAdvertBehaviorUtils.postLocalBehavior(behaviorName + "S" + "1")
    }

    fun scroll(y: Int, key: String,behaviorName: String) {
        mScreenData[key]?.let { count ->
            val currentScreenIndex = (y / mScreenHeight)
            // With a limit of 2, index 3 removes the key, and no more events are posted for it
            // until add is called again.
            if (currentScreenIndex > SCREEN_INDEX_LIMIT) {
                mScreenData.remove(key)
                return
            }
            // The stored index only grows, so scrolling back up never posts a screen again.
            if (currentScreenIndex > count) {
                mScreenData[key] = currentScreenIndex
                TDAdvertBehaviorUtils.postLocalBehavior(behaviorName + "S" + (currentScreenIndex + 1))
                Logger.log("当前屏幕滑动索引——> 第 $currentScreenIndex 屏 打点名称 " + behaviorName + currentScreenIndex)
                return
            }
        }
    }

    // 根据男女来取不同打点用
    fun getBookStoreBehaviorName():String {
        val prefs = ReadingPreferences.getInstance()
        // Any type not listed falls back to the boy prefix.
        var prefix = when (prefs.getReadLikeType()) {
            0, 1 -> "boyShuCheng"
            2, 5 -> "publishShuCheng"
            3, 4 -> "girlShuCheng"
            else -> "boyShuCheng"
        }
        return "${prefix}_display_"
    }

    fun getRankListBehaviorName(position: Int):String {
        var prefix = when (position) {
            0 -> "paiHangList_boy" // 男生
            1 -> "paiHangList_girl"// 女生
            2 -> "paiHangList_publish"// 出版
            else -> "paiHangList_boy"
        }
        return "${prefix}_display_"
    }

    fun getCategoryListBehaviorName(id: String): String {
        return "fenLeiList" + "_" + id + "_" + "display" + "_"
    }

}
