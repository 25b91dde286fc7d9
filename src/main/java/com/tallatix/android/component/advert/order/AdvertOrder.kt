/*
 * Carries an advert order's identifiers as mutable strings that default to empty. The Factory
 * builds either an empty order, one bound to a book and chapter, or a full one holding position,
 * order, advert and sale type. No constructor path sets both groups at once.
 */
package com.tallatix.android.component.advert.order

/**
 * 广告订单
 * @property advertId String 广告id
 */
class AdvertOrder {

    companion object Factory {
        fun newEmpty(): AdvertOrder {
            return AdvertOrder()
        }

        fun create(bookId: String, chapterId: String): AdvertOrder {
            return AdvertOrder(bookId, chapterId)
        }

        /**
         * 全量的使用方式
         */
        fun createFull(
            posId: String,
            advertOrderId: String,
            advertId: String,
            saleType: String
        ): AdvertOrder {
            // The book and chapter ids stay empty here, because only the no-argument constructor
            // runs.
            return AdvertOrder().apply {
                this.advertOrderId = advertOrderId
                this.advertId = advertId
                this.posId = posId
                this.saleType = saleType
            }
        }
    }

    /**
     * 书籍id
     */
    var bookId: String = ""

    /**
     * 章节id
     */
    var chapterId: String = ""

    /**
     * 广告订单id
     */
    var advertOrderId: String = ""

    /**
     * 广告id
     */
    var advertId: String = ""

    /**
     * 广告位id
     */
    var posId: String = ""

    /**
     * 售卖类型
     */
    var saleType: String = ""

    /**
     * Leaves every field empty, and the two-argument constructor builds on it.
     */
    constructor()

    /**
     * 构造函数
     * @param bookId 书籍id
     * @param chapterId 章节id
     */
    constructor(bookId: String, chapterId: String) : this() {
        this.bookId = bookId
        this.chapterId = chapterId
    }
}
