package com.dalvidex.droidvoicemail.data

import java.util.ArrayList

/**
 * Named concrete list type for DiversionCodeEntity items. Every override only forwards to
 * ArrayList, so the behaviour matches a plain ArrayList.
 */
class DiversionCodeInfo : ArrayList<DiversionCodeEntity>() {
    override val size: Int
        get() = super.size

    override fun contains(entity: DiversionCodeEntity) = super.contains(entity)

    override fun indexOf(entity: DiversionCodeEntity) = super.indexOf(entity)

    override fun lastIndexOf(entity: DiversionCodeEntity) = super.lastIndexOf(entity)

    override fun remove(entity: DiversionCodeEntity) = super.remove(entity)

    /**
     * Removes by position and returns the removed entity.
     */
    override fun removeAt(index: Int) = super.removeAt(index)
}
