/*
 * Keeps the speed dial list for the UI. `items` holds the list loaded from the database with
 * favicons, and `pendingItems` holds an edited list that has not been saved yet. currentItems
 * prefers the pending list. saveSpeedDialList promotes the pending list to `items` and writes each
 * entry back on the IO dispatcher.
 */
package jp.co.weltalin.android.ybrowser.baum.speed_dial

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

class SpeedDialViewModel : ViewModel() {
    val items = MutableLiveData<MutableList<SpeedDialItem>>()
    val pendingItems = MutableLiveData<MutableList<SpeedDialItem>>()

    val currentItems: MutableList<SpeedDialItem>
        get() = pendingItems.value ?: items.value ?: ArrayList()

    fun loadSpeedDialItemsWithFavicon(context: Context, forceReload: Boolean) {
        // A null or empty list always reloads, even when forceReload is false.
        if (!forceReload && items.value?.isNotEmpty() == true) {
            return
        }

        viewModelScope.launch {
            val itemsData = try {
                withContext(Dispatchers.IO) {
                    SpeedDialDBHelper.getInstance(context).speedDialItems
                }
            } catch (e: Exception) {
                // If reading fails, the error is logged and `items` keeps its previous value.
                ErrorLogger.d(e)
                return@launch
            }

            val result = withContext(Dispatchers.IO) {
                SpeedDialDBHelper.getInstance(context).loadFavicons(itemsData)
            }

            items.postValue(result)
        }
    }

    fun saveSpeedDialList(context: Context) {
        val list = pendingItems.value ?: return
        // The UI sees the saved list immediately, before the database writes finish; because this
        // uses setValue, the caller must be on the main thread.
        items.value = list
        pendingItems.value = null

        val dbHelper = SpeedDialDBHelper.getInstance(context)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                list.forEach {
                    dbHelper.updateSpeedDial(it)
                }
            }
        }
    }
}
