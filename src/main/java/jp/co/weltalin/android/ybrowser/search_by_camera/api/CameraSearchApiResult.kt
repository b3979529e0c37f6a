package jp.co.weltalin.android.ybrowser.search_by_camera.api

/**
 * The answer of one of the camera search's APIs; CameraSearchLoader hands each on as it arrives.
 */
interface CameraSearchApiResult
