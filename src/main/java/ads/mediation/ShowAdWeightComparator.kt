/*
 * Sorts ShowAdType items by ascending weight, and equal weights compare as zero.
 */
package ads.mediation

import com.tool.optimizer.dnschange.entity.ShowAdType

/**
 * 按权重升序排列 [ShowAdType]
 */
class ShowAdWeightComparator : Comparator<ShowAdType> {
    override fun compare(o: ShowAdType, o1: ShowAdType): Int {
        return compareValues(o.weight, o1.weight)
    }
}
