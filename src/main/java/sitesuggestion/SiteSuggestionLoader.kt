package sitesuggestion

import android.content.res.AssetManager
import java.io.IOException

/**
 * Reads the sites the search screen offers for a typed name from `site_suggestion.tsv` in the
 * assets: one site a line, its name and its URL separated by a tab. A missing file gives none.
 */
class SiteSuggestionLoader {
    fun load(assets: AssetManager): List<SiteSuggestionIndex.Site> = try {
        assets.open(FILE_NAME).bufferedReader().useLines { lines ->
            lines.mapNotNull { line ->
                val fields = line.split('\t')
                if (fields.size < 2 || fields[0].isBlank() || fields[1].isBlank()) null
                else SiteSuggestionIndex.Site(fields[0].trim(), fields[1].trim())
            }.toList()
        }
    } catch (e: IOException) {
        emptyList()
    }

    companion object {
        private const val FILE_NAME = "site_suggestion.tsv"
    }
}
