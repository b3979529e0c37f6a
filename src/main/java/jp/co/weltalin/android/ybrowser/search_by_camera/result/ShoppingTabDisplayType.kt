/*
 * Lists the display states of the shopping tab: product content, three image-category variants,
 * and two error states.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result

enum class ShoppingTabDisplayType {
    /** 商品表示 **/
    CONTENTS,

    /** 人物の画像をイメージした表示 **/
    CONTENTS_PERSON,

    /** 建造物(ランドマーク)の画像をイメージした表示 **/
    CONTENTS_LANDMARK,

    /** 車の画像をイメージした表示 **/
    CONTENTS_CAR,

    /** 接続エラーの時の表示 **/
    CONNECTION_ERROR,

    /** 検索エラーの時の表示（0件の場合を含む） **/
    NOT_FOUND_ERROR
}
