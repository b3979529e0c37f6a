// Stand-in for the YConnect SDK's HTTP header map (the SDK is not served): headers by name, in the
// order they were put.
package jp.co.weltalin.yconnect.core.http

class HttpHeaders : LinkedHashMap<String, String?>()
