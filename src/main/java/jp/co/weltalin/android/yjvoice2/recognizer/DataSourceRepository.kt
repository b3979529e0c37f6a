package jp.co.weltalin.android.yjvoice2.recognizer

import jp.co.weltalin.android.yjvoice2.recognizer.upstream.DataSource
import jp.co.weltalin.android.yjvoice2.recognizer.upstream.DataSourceFactory

/**
 * [DataSource] を管理する。
 *
 * @param dataSourceFactory [DataSource] を生成する際に使用する [DataSourceFactory] 。
 */
class DataSourceRepository(private val dataSourceFactory: DataSourceFactory) {
    private var dataSource: DataSource? = null

    /**
     * [DataSource] を取得する。
     *
     * [register] で登録されたインスタンスを返す。[register] でのインスタンスの登録がない場合
     * は [dataSourceFactory] により生成し、[register] に登録してから返す。
     *
     * @return [DataSource] のインスタンス。
     */
    fun getOrCreate(): DataSource {
        // The factory runs only when nothing is registered, and its result is kept until
        // unregister.
        return dataSource ?: dataSourceFactory.create().also {
            register(it)
        }
    }

    /**
     * [DataSource] をレポジトリに登録する。
     *
     * @param dataSource 登録するインスタンス。
     */
    fun register(dataSource: DataSource) {
        // This replaces any earlier registration, so later getOrCreate calls return this instance.
        this.dataSource = dataSource
    }

    /**
     * 登録済みの [DataSource] の登録を破棄する。
     */
    fun unregister() {
        // The next getOrCreate builds a new instance with the factory.
        dataSource = null
    }
}
