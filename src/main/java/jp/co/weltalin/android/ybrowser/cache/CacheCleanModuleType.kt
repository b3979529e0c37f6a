/*
 * Chooses which module the cache-clean screen shows. select draws a number from 0 to 99, and any
 * value above 50 (49 of the 100 values) gives BuzzTweet. Otherwise it picks AppPromo if any app
 * promo is eligible, then FunctionPromo if any feature promo is available, and falls back to
 * BuzzTweet. For example, random = 50 with no eligible app promos but one available feature gives
 * FunctionPromo. Passing random in forces a branch.
 */
package jp.co.weltalin.android.ybrowser.cache

import kotlin.random.Random

enum class CacheCleanModuleType {
    BuzzTweet,
    AppPromo,
    FunctionPromo;

    companion object {
        private fun randomPercent(): Int = Random.nextInt(0, 100)

        fun select(
            appPromoUseCase: AppPromoUseCase,
            functionPromoUseCase: FunctionPromoUseCase,
            random: Int = randomPercent()
        ): CacheCleanModuleType = when {
            random > 50 -> BuzzTweet
            appPromoUseCase.getEligiblePromos().isNotEmpty() -> AppPromo
            functionPromoUseCase.getAvailablePromos().isNotEmpty() -> FunctionPromo
            else -> BuzzTweet
        }
    }
}
